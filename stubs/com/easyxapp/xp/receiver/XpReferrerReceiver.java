package com.easyxapp.xp.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/** Stand-in for an outside SDK's install-referrer receiver (XP): accepts the broadcast, keeps nothing. */
public class XpReferrerReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
    }
}
