package com.smaato.sdk.interstitial;

/** Stand-in for a loaded Smaato interstitial: the placeholder the app keeps as its resource. */
public class InterstitialAd {
    InterstitialAd() {
    }
}
