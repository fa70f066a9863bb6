/*
 * Runs on each broadcast it receives and does nothing for members. For other users it checks three
 * stored start times, for intrusion detection, the fake album and the calculator theme. When more
 * than seven whole days have passed since a recorded time, it turns that feature off for the
 * current user name. The first time this happens for a feature, it posts a notification that opens
 * MemberActivity. A flag per feature, stored through PreferencesHelper, keeps each notification
 * from being posted again.
 */
package com.dradavan.newlynx.util.broadcastmonitor;

import android.Manifest;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.util.Log;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;

import com.dradavan.newlynx.R;
import com.dradavan.newlynx.ad.PreferencesHelper;
import com.dradavan.newlynx.boostbilling.IabPreference;
import com.dradavan.newlynx.util.LynxPreferences;
import com.dradavan.newlynx.util.LynxUtils;
import com.dradavan.newlynx.view.vip.MemberActivity;

public class DataChangeReceiver extends BroadcastReceiver {

    /**
     * Creates the channel on API 26 and above, then builds an auto-cancelling notification whose
     * tap opens MemberActivity in a fresh task with the extra "notificationclick" set to "1". The
     * notificationId values 1 to 3 keep each feature's notification separate.
     */
    private void showScheduleNotification(Context context, String id, String title, String content, int notificationId) {

        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            CharSequence name = "TIME";
            String description = "SCAN";
            int importance = NotificationManager.IMPORTANCE_DEFAULT;
            NotificationChannel channel = new NotificationChannel(id, name, importance);
            channel.setDescription(description);
            // Register the channel with the system; you can't change the importance
            // or other notification behaviors after this
            NotificationManager notificationManager = context.getSystemService(NotificationManager.class);
            notificationManager.createNotificationChannel(channel);
        }

        Intent intent = new Intent(context, MemberActivity.class);
        intent.putExtra("notificationclick","1");
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        // All three notifications use request code 0 and an equal intent, so they resolve to the
        // same PendingIntent.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_IMMUTABLE);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, id)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle(title)
                .setContentText(content)
                .setPriority(NotificationCompat.PRIORITY_MAX)
                .setContentIntent(pendingIntent)
                .setAutoCancel(true);

        NotificationManagerCompat notificationCompat = NotificationManagerCompat.from(context);
        // Without the notification permission it returns silently. The caller still stores its
        // shown flag afterwards.
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED)
            return;
        notificationCompat.notify(notificationId, builder.build());
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.e("TAG","TimeChange");
        // Members skip every check, so their features are never switched off here.
        if(IabPreference.isMember()){
            return;
        }

        LynxPreferences lynxPreferences = LynxPreferences.getInstance();
        long currentTime = System.currentTimeMillis();
        // Each value is a millisecond timestamp. The default of 0 means no time was recorded, and
        // the checks below skip that case.
        long time1 = PreferencesHelper.get(LynxUtils.INTRUSION_TIME,0L);
        // The long division by 86,400,000 drops the fraction before Math.round runs. For example,
        // 7.9 days gives 7 and fails the test below, so a feature needs eight full days to pass.
        int numDaysIn = Math.round((currentTime - time1) / (1000 * 60 * 60 * 24));
        long time2 = PreferencesHelper.get(LynxUtils.FAKE_TIME,0L);
        int numDaysFake = Math.round((currentTime - time2) / (1000 * 60 * 60 * 24));
        long time3 = PreferencesHelper.get(LynxUtils.CALCULATOR_TIME,0L);
        int numDaysCalculator = Math.round((currentTime - time3) / (1000 * 60 * 60 * 24));

        if(0 != time1) {
            if(numDaysIn > 7){
                // Once past the limit, the feature is turned off on every broadcast, while the
                // showedIntrusion flag limits the notification to one.
                lynxPreferences.setIsOpenDetection(lynxPreferences.getUserNamePreferences(),false);
                if(!PreferencesHelper.get("showedIntrusion",false)){
                    showScheduleNotification(context,"intrusionChannel",
                            context.getString(R.string.title_intrusion),context.getString(R.string.des_intrusion),1);
                    PreferencesHelper.put("showedIntrusion",true);
                }
            }
        }

        if(0 != time2) {
            if(numDaysFake > 7){
                // Follows the same pattern for the fake album, using flag showedFake and
                // notification id 2.
                LynxPreferences.getInstance().setFakeAlbumIsOpen(LynxPreferences.getInstance().getUserNamePreferences(),false);
                if(!PreferencesHelper.get("showedFake",false)){
                    showScheduleNotification(context,"fakeChannel",
                            context.getString(R.string.title_fake),context.getString(R.string.des_fake),2);
                    PreferencesHelper.put("showedFake",true);
                }
            }
        }

        if(0 != time3) {
            if(numDaysCalculator > 7){
                // Follows the same pattern for the calculator theme, using flag showedCalculator
                // and notification id 3.
                LynxPreferences.getInstance().setIsUseCalculateTheme(LynxPreferences.getInstance().getUserNamePreferences(),false);
                if(!PreferencesHelper.get("showedCalculator",false)){
                    showScheduleNotification(context,"calculatorChannel",
                            context.getString(R.string.title_calculator),context.getString(R.string.des_calculator),3);
                    PreferencesHelper.put("showedCalculator",true);
                }
            }
        }
    }

}
