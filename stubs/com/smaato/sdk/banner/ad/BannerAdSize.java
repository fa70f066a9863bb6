package com.smaato.sdk.banner.ad;

/** Stand-in for Smaato's banner sizes: the one the app asks for. */
public enum BannerAdSize {
    XX_LARGE_320x50
}
