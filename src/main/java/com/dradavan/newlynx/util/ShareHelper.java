/*
 * Builds Android share intents for one or more content Uris, and also holds helpers that assemble
 * a chooser limited to the activities that can handle such an intent. Intents are built through
 * the IntentCreator callback, so each resolved activity can get its own fresh intent. The chooser
 * path queries the package manager, sorts the matches by label, drops excluded packages, pins one
 * intent to each remaining activity and wraps them in a chooser. It also reports, through
 * ShopUtil, whether the apps named by the two package constants are installed.
 */
package com.dradavan.newlynx.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Parcelable;

import androidx.annotation.Nullable;

import com.dradavan.newlynx.LynxApplication;
import com.dradavan.newlynx.shop.util.ShopUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class ShareHelper {
    public static final String facebook_package_name = "com.facebook.katana";
    public static final String twitter_package_name = "com.twitter.android";


    static Intent createShareIntent(ArrayList<Uri> uriArrayList)
    {
        return createBasicShareMediaIntent(uriArrayList);
    }

    @Nullable
    private static Intent createBasicShareMediaIntent(ArrayList<Uri> uriArrayList)
    {
        if (uriArrayList.size() > 1) {
            Intent imageIntent = new Intent();
            imageIntent.setAction(Intent.ACTION_SEND_MULTIPLE);
            imageIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uriArrayList);
            imageIntent.setType("image/*");
            imageIntent.putExtra("EXTRA_KEY_SHARE_SELF", false);
            return imageIntent;
        } else if (uriArrayList.size() == 1) {
            Intent imageIntent = new Intent();
            imageIntent.setAction(Intent.ACTION_SEND);
            imageIntent.putExtra(Intent.EXTRA_STREAM, uriArrayList.get(0));
            imageIntent.setType("image/*");
            imageIntent.putExtra("EXTRA_KEY_SHARE_SELF", false);
            return imageIntent;
        }

        return null;
    }

    public static Intent createShareMediaIntent(final CharSequence dialogTitle, final ArrayList<Uri> uriArrayList)
    {
        IntentCreator intentCreator = new IntentCreator() {
            @Override
            public Intent createIntent() {
                return createShareIntent(uriArrayList);
            }
        };

        Intent intent = intentCreator.createIntent();
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // On API 24 and later these flags let the receiving app read and write the shared
            // content Uris; setFlags replaces any flags already on the intent instead of adding to
            // them.
            intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        }
        return intent;
    }

    private static Intent getChooserIntent(CharSequence dialogTitle, List<Intent> intentList) {
        Intent chooserIntent;
        if (intentList != null && !intentList.isEmpty()) {
            // The last intent is removed from the caller's list and becomes the chooser target,
            // and the remaining intents are offered as extra initial entries. With intents A, B
            // and C, the chooser wraps C and lists A and B first, so the list passed in is
            // modified.
            chooserIntent = Intent.createChooser(intentList.remove(intentList.size() - 1), dialogTitle);
            chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, intentList.toArray(new Parcelable[0]));
            return chooserIntent;
        } else {
            return null;
        }
    }

    private static Context getContext()
    {
        return LynxApplication.getApp();
    }

    private static List<ResolveInfo> getResolveInfoListSortByName(IntentCreator intentCreator) {
        // Lists the activities that can handle a fresh intent from the creator, passing the flag
        // value as given, then orders them by the label each one shows the user.
        List<ResolveInfo> list = getContext().getPackageManager().queryIntentActivities(intentCreator.createIntent(), 65600);
        Collections.sort(list, new ResolveInfo.DisplayNameComparator(getContext().getPackageManager()));
        return list;
    }

    private static Intent getShareIntent(IntentCreator intentCreator, CharSequence dialogTitle, ArrayList<String> exceptPackageList)
    {
        List<ResolveInfo> resolveInfoList = getResolveInfoListSortByName(intentCreator);

        List<Intent> shareIntentList = getShareIntents(resolveInfoList, intentCreator, exceptPackageList);

        return getChooserIntent(dialogTitle, shareIntentList);
    }

    private static List<Intent> getShareIntents(List<ResolveInfo> resolveInfoList, IntentCreator creator, ArrayList<String> exceptPackageList)
    {
        List<Intent> intentList = new ArrayList<>();

        if (resolveInfoList != null && !resolveInfoList.isEmpty())
        {
            Iterator iterator = resolveInfoList.iterator();

            while (iterator.hasNext())
            {
                ResolveInfo resolveInfo = (ResolveInfo)iterator.next();

                if (infoNeedToBeFiltered(resolveInfo, exceptPackageList))
                {
                    continue;
                }

                // Creating a new intent for each activity keeps the setPackage and setClassName of
                // one entry from carrying over into another.
                Intent intent = creator.createIntent();
                intent.setPackage(resolveInfo.activityInfo.packageName);
                intent.setClassName(resolveInfo.activityInfo.packageName, resolveInfo.activityInfo.name);

                intentList.add(intent);
            }
        }

        return intentList;
    }

    /**
     * exceptPackage must be non-null because contains is called on it; packages are matched by
     * exact name.
     */
    private static boolean infoNeedToBeFiltered(ResolveInfo resolveInfo, ArrayList<String> exceptPackage)
    {
        return exceptPackage.contains(resolveInfo.activityInfo.packageName);
    }

    public static boolean isFacebookInstalled() {
        PackageManager packageManager = LynxApplication.getApp().getPackageManager();
        return ShopUtil.isPackageInstall(facebook_package_name, packageManager);
    }

    public static boolean isTwitterInstalled() {
        PackageManager packageManager = LynxApplication.getApp().getPackageManager();
        return ShopUtil.isPackageInstall(twitter_package_name, packageManager);
    }

    private interface IntentCreator {
        Intent createIntent();
    }
}
