package com.easyxapp.kr.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/** Stand-in for an outside SDK's install-referrer receiver (KR): accepts the broadcast, keeps nothing. */
public class KrReferrerReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
    }
}
