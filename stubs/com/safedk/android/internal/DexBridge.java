package com.safedk.android.internal;

import android.content.Context;

/** Stand-in for SafeDK's instrumentation hook at application start: accepts the call, keeps nothing. */
public class DexBridge {
    public static void appClassOnCreateBefore(Context application) {
    }
}
