package com.bytedance.sdk.openadsdk.api.banner;

import standin.ads.Placeholder;

/** Stand-in for Pangle's banner ad: every load is filled with a placeholder ad, on the main thread. */
public class PAGBannerAd {
    private PAGBannerAd() {
    }

    public static void loadAd(String slotId, PAGBannerRequest request, final PAGBannerAdLoadListener listener) {
        Placeholder.post(() -> listener.onAdLoaded(new PAGBannerAd()));
    }
}
