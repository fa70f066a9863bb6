package com.smaato.sdk.nativead;

/** Stand-in for Smaato's native ad renderer: the placeholder the app keeps as its resource. */
public class NativeAdRenderer {
    NativeAdRenderer() {
    }
}
