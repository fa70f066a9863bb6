package com.bytedance.sdk.openadsdk.api.interstitial;

/** Stand-in for Pangle's interstitial request, with default settings. */
public class PAGInterstitialRequest {
}
