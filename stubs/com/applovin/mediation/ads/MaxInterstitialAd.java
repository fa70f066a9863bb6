package com.applovin.mediation.ads;

import android.app.Activity;
import android.content.Context;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;

import standin.ads.Placeholder;

/**
 * Stand-in for the AppLovin MAX SDK (com.applovin), which no registry here serves:
 * an interstitial. loadAd reports it loaded on the main thread; showAd covers the activity with
 * the placeholder until the user closes it (then hidden).
 */
public class MaxInterstitialAd {
    private final MaxAd mAd = new MaxAd() {
    };
    private MaxAdListener mListener;

    public MaxInterstitialAd(String adUnitId, Context context) {
    }

    public void setListener(MaxAdListener listener) {
        mListener = listener;
    }

    public void loadAd() {
        Placeholder.post(() -> mListener.onAdLoaded(mAd));
    }

    public void showAd(Activity activity) {
        Placeholder.showFullScreen(activity, () -> mListener.onAdDisplayed(mAd),
                () -> mListener.onAdClicked(mAd), () -> mListener.onAdHidden(mAd));
    }
}
