package com.smaato.sdk.interstitial;

import standin.ads.Placeholder;

/** Stand-in for Smaato's interstitial loader: every load is filled with a placeholder ad, on the main thread. */
public final class Interstitial {
    public static void loadAd(String adSpaceId, final EventListener eventListener) {
        Placeholder.post(() -> eventListener.onAdLoaded(new InterstitialAd()));
    }
}
