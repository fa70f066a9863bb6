package com.applovin.mediation;

/**
 * Stand-in for the AppLovin MAX SDK (com.applovin), which no registry here serves:
 * load and display events of a banner, interstitial or rewarded ad.
 */
public interface MaxAdListener {
    void onAdLoaded(MaxAd ad);

    void onAdDisplayed(MaxAd ad);

    void onAdHidden(MaxAd ad);

    void onAdClicked(MaxAd ad);

    void onAdLoadFailed(String adUnitId, MaxError error);

    void onAdDisplayFailed(MaxAd ad, MaxError error);
}
