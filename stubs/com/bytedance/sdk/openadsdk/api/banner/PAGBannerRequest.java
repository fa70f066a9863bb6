package com.bytedance.sdk.openadsdk.api.banner;

/** Stand-in for Pangle's banner request; the stand-in's placeholder needs no size. */
public class PAGBannerRequest {
    public PAGBannerRequest(PAGBannerSize size) {
    }
}
