/*
 * Handles the exit ad for place "9". hasExitAd decides whether a fresh preload is needed.
 * preloadExitAd requests places "9" and "16". showExitAd adds a new LinearLayout to the activity's
 * content view, shows place "9" in it, and then sets LynxUtils.isShowInt.
 */
package com.dradavan.newlynx.ad.manager;

import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.library.ad.AdManager;
import com.library.ad.core.OnAdEventListener;
import com.library.ad.core.OnRequestListener;
import com.dradavan.newlynx.util.LynxPreferences;
import com.dradavan.newlynx.util.LynxUtils;
import com.dradavan.newlynx.view.AlbumMainActivity;

public class ExitAdManager {
    public static boolean hasExitAd(){
        // True only when place "9" has a cached ad and the stored quit request time for the
        // current user is less than 1000*60*60 ms, one hour, old; for example, a time stored 61
        // minutes ago gives false, so the preload runs again.
        return AdManager.hasCache("9")&& ( System.currentTimeMillis() - LynxPreferences.getInstance()
                .getQuitGoogleRequestTime(LynxPreferences.getInstance().getUserNamePreferences()) < 1000 * 60 * 60);
    }
    public static void preloadExitAd(OnRequestListener listener){
        if(hasExitAd()){
            return;
        }
        new AdManager("9").setRequestListener(listener).load();
        new AdManager("16").setRequestListener(listener).load();
    }
    public static void showExitAd(AlbumMainActivity activity, OnAdEventListener adEventListener){
        LinearLayout linearLayout = new LinearLayout(activity);
        ViewGroup contentView = activity.findViewById(android.R.id.content);
        contentView.addView(linearLayout);
        new AdManager("9").setAdEventListener(adEventListener).show(linearLayout);
        LynxUtils.isShowInt = true;
    }
}
