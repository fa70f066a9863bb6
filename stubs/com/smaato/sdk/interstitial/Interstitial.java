package com.smaato.sdk.interstitial;

import android.os.Handler;
import android.os.Looper;

/** Stand-in for Smaato's interstitial loader: every load is filled with a placeholder ad, on the main thread. */
public final class Interstitial {
    public static void loadAd(String adSpaceId, final EventListener eventListener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                eventListener.onAdLoaded(new InterstitialAd());
            }
        });
    }
}
