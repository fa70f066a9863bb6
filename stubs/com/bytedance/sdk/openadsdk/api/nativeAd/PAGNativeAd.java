package com.bytedance.sdk.openadsdk.api.nativeAd;

import standin.ads.Placeholder;

/** Stand-in for Pangle's native ad: every load is filled with a placeholder ad, on the main thread. */
public class PAGNativeAd {
    private PAGNativeAd() {
    }

    public static void loadAd(String slotId, PAGNativeRequest request, final PAGNativeAdLoadListener listener) {
        Placeholder.post(() -> listener.onAdLoaded(new PAGNativeAd()));
    }
}
