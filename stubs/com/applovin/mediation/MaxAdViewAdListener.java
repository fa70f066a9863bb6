package com.applovin.mediation;

/**
 * Stand-in for the AppLovin MAX SDK (com.applovin), which no registry here serves:
 * events of a banner.
 */
public interface MaxAdViewAdListener extends MaxAdListener {
    void onAdExpanded(MaxAd ad);

    void onAdCollapsed(MaxAd ad);
}
