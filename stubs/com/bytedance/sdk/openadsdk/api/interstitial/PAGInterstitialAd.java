package com.bytedance.sdk.openadsdk.api.interstitial;

import standin.ads.Placeholder;

/** Stand-in for Pangle's interstitial ad: every load is filled with a placeholder ad, on the main thread. */
public class PAGInterstitialAd {
    private PAGInterstitialAd() {
    }

    public static void loadAd(String slotId, PAGInterstitialRequest request, final PAGInterstitialAdLoadListener listener) {
        Placeholder.post(() -> listener.onAdLoaded(new PAGInterstitialAd()));
    }
}
