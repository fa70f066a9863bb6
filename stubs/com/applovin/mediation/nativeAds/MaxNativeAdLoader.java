package com.applovin.mediation.nativeAds;

import android.content.Context;

import com.applovin.mediation.MaxAd;

import standin.ads.Placeholder;

/**
 * Stand-in for the AppLovin MAX SDK (com.applovin), which no registry here serves:
 * loads a native ad into the given view: the placeholder, reported on the main thread.
 */
public class MaxNativeAdLoader {
    private MaxNativeAdListener mListener;

    public MaxNativeAdLoader(String adUnitId, Context context) {
    }

    public void setNativeAdListener(MaxNativeAdListener listener) {
        mListener = listener;
    }

    public void loadAd(final MaxNativeAdView nativeAdView) {
        final MaxAd ad = new MaxAd() {
        };
        Placeholder.post(() -> {
            nativeAdView.render(() -> mListener.onNativeAdClicked(ad));
            mListener.onNativeAdLoaded(nativeAdView, ad);
        });
    }
}
