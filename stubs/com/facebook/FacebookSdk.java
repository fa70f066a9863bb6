package com.facebook;

import android.content.Context;

/**
 * Stand-in for Facebook's core SDK start-up (the served facebook-core throws at sdkInitialize
 * without a Facebook app id, which this app has none of). Accepts the call and keeps nothing.
 */
public final class FacebookSdk {
    public static void sdkInitialize(Context applicationContext) {
    }
}
