package com.bytedance.sdk.openadsdk.api.interstitial;

import android.os.Handler;
import android.os.Looper;

/** Stand-in for Pangle's interstitial ad: every load is filled with a placeholder ad, on the main thread. */
public class PAGInterstitialAd {
    private PAGInterstitialAd() {
    }

    public static void loadAd(String slotId, PAGInterstitialRequest request, final PAGInterstitialAdLoadListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onAdLoaded(new PAGInterstitialAd());
            }
        });
    }
}
