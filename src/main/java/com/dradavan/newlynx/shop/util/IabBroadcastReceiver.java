package com.dradavan.newlynx.shop.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Receiver for the store's "purchases updated" broadcast. SpaceShopActivity only unregisters one
 * if it holds one; nothing in this version creates or registers it, so it acts on nothing.
 */
public class IabBroadcastReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
    }
}
