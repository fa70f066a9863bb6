package com.bytedance.sdk.openadsdk.api.nativeAd;

/** Stand-in for Pangle's native request, with default settings. */
public class PAGNativeRequest {
}
