/*
 * Lets network callbacks implement only onResponse, since the in-thread hook here is empty and
 * onError already has a body.
 */
package com.library.ad.data.net;

import android.app.Activity;
import android.util.Log;

public abstract class DefaultNetCallBack<T> implements INetCallBack<T> {
    private Activity mActivity;

    @Override
    public void onResponseInThread(T resp) {
    }

    @Override
    public void onError(Exception e) {
        Log.getStackTraceString(e);
    }
}
