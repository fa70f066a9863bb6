package com.bytedance.sdk.openadsdk.api.banner;

/** Stand-in for Pangle's banner sizes: the one the app asks for. */
public class PAGBannerSize {
    public static final PAGBannerSize BANNER_W_320_H_50 = new PAGBannerSize();

    private PAGBannerSize() {
    }
}
