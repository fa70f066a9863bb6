package com.google.android.gms.ads;

/**
 * Stand-in for the Google Mobile Ads SDK (com.google.android.gms.ads), which no registry here serves:
 * the result of a full-screen ad's load.
 */
public abstract class AdLoadCallback<T> {
    public void onAdLoaded(T ad) {
    }

    public void onAdFailedToLoad(LoadAdError error) {
    }
}
