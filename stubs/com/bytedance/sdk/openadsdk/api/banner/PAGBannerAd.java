package com.bytedance.sdk.openadsdk.api.banner;

import android.os.Handler;
import android.os.Looper;

/** Stand-in for Pangle's banner ad: every load is filled with a placeholder ad, on the main thread. */
public class PAGBannerAd {
    private PAGBannerAd() {
    }

    public static void loadAd(String slotId, PAGBannerRequest request, final PAGBannerAdLoadListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onAdLoaded(new PAGBannerAd());
            }
        });
    }
}
