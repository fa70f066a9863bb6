package com.library.ad.strategy.request.applovin;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdViewAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;
import com.library.ad.core.BaseAdRequest;

/**
 * Passes a shown MAX banner's, interstitial's or rewarded ad's events to the request's listener;
 * the request itself takes the load result. A failed display counts as closed, so whoever waits
 * for the close goes on.
 */
abstract class MaxEvents implements MaxAdViewAdListener, MaxRewardedAdListener {
    private final BaseAdRequest<?> mRequest;

    MaxEvents(BaseAdRequest<?> request) {
        mRequest = request;
    }

    @Override
    public void onAdDisplayed(MaxAd ad) {
        mRequest.getInnerAdEventListener().onShow(mRequest.getAdInfo(), 0);
    }

    @Override
    public void onAdClicked(MaxAd ad) {
        mRequest.getInnerAdEventListener().onClick(mRequest.getAdInfo(), 0);
    }

    @Override
    public void onAdHidden(MaxAd ad) {
        mRequest.getInnerAdEventListener().onClose(mRequest.getAdInfo(), 0);
    }

    @Override
    public void onAdDisplayFailed(MaxAd ad, MaxError error) {
        onAdHidden(ad);
    }

    @Override
    public void onUserRewarded(MaxAd ad, MaxReward reward) {
        mRequest.getInnerAdEventListener().onUserEarnedReward(mRequest.getAdInfo(), reward.getAmount());
    }

    @Override
    public void onAdExpanded(MaxAd ad) {
    }

    @Override
    public void onAdCollapsed(MaxAd ad) {
    }
}
