package com.bytedance.sdk.openadsdk.api.interstitial;

/** Stand-in for Pangle's interstitial load listener. */
public interface PAGInterstitialAdLoadListener {
    void onError(int code, String message);

    void onAdLoaded(PAGInterstitialAd ad);
}
