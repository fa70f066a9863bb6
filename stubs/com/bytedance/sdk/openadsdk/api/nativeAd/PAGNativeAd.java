package com.bytedance.sdk.openadsdk.api.nativeAd;

import android.os.Handler;
import android.os.Looper;

/** Stand-in for Pangle's native ad: every load is filled with a placeholder ad, on the main thread. */
public class PAGNativeAd {
    private PAGNativeAd() {
    }

    public static void loadAd(String slotId, PAGNativeRequest request, final PAGNativeAdLoadListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onAdLoaded(new PAGNativeAd());
            }
        });
    }
}
