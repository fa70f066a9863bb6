/*
 * Forwards every broadcast it receives to an ICBroadcastCallback. A caller builds it with an
 * activity and a callback, and optionally a filter. It then calls startMonitor or startMonitorHome
 * to register on the application context, and calls stopMonitor to unregister. Both start paths
 * share the receiveIntent field.
 */
package com.dradavan.newlynx.util.broadcastmonitor;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

public class CBroadcastMonitor extends BroadcastReceiver {
    private Activity activity = null;
    private ICBroadcastCallback callback = null;
    /**
     * Stays null with the two-argument constructor, so startMonitor returns false until
     * startMonitorHome has set a filter.
     */
    private IntentFilter receiveIntent = null;

    public CBroadcastMonitor(Activity activity, ICBroadcastCallback callback){
        this.activity = activity;
        this.callback = callback;
    }

    public CBroadcastMonitor(Activity activity, IntentFilter receiveIntent, ICBroadcastCallback callback){
        this.activity = activity;
        this.receiveIntent = receiveIntent;
        this.callback = callback;
    }

    @Override
    public void onReceive(Context context, Intent intent){
        if(callback != null){
            callback.onResponseMonitor(intent);
        }
    }

    /**
     * Returns false without registering if the activity or the filter is missing. On API 33 and
     * above it registers as not exported, so other apps cannot deliver broadcasts to it.
     */
    public boolean startMonitor(){
        if((activity == null) || (receiveIntent == null))
            return false;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
            activity.getApplicationContext().registerReceiver(this,receiveIntent,Context.RECEIVER_NOT_EXPORTED);
        else {
            activity.getApplicationContext().registerReceiver(this, receiveIntent);
        }
        return true;
    }

    public boolean startMonitorHome(){
        if(activity == null)
            return false;
        // Replaces any filter passed to the constructor, so a later startMonitor call also listens
        // for system-dialog closes.
        receiveIntent = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
            activity.getApplicationContext().registerReceiver(this,receiveIntent,Context.RECEIVER_NOT_EXPORTED);
        else {
            activity.getApplicationContext().registerReceiver(this, receiveIntent);
        }
        return true;
    }

    public boolean stopMonitor(){
        if(activity != null){
            try {
                // Unregisters from the same application context used to register. Any exception,
                // such as one for a receiver that was never registered, is swallowed, and the
                // method still returns true.
                activity.getApplicationContext().unregisterReceiver(this);
            }catch (Exception e){};
            return true;
        } else
            return false;
    }
}
