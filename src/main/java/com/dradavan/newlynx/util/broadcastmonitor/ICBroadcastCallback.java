package com.dradavan.newlynx.util.broadcastmonitor;

import android.content.Intent;

/**
 * Receives each intent that CBroadcastMonitor's onReceive gets.
 */
public interface ICBroadcastCallback {
    public void onResponseMonitor(Intent intent);
}
