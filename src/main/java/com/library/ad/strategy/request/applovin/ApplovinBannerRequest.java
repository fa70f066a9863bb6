/*
 * Creates a MaxAdView for the unit id on the library context, hooks a MaxEvents listener that
 * reports the load result, and starts loading; the view is what gets cached and shown.
 */
package com.library.ad.strategy.request.applovin;

import androidx.annotation.NonNull;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxAdView;
import com.library.ad.AdLibraryContext;
import com.library.ad.core.BaseAdRequest;

/**
 * Loads an AppLovin MAX banner; the banner view itself is shown in the container.
 */
public class ApplovinBannerRequest extends BaseAdRequest<MaxAdView> {
    public ApplovinBannerRequest(@NonNull String adId) {
        super("ALV", adId);
    }

    @Override
    protected boolean performLoad(int timeOut) {
        final MaxAdView adView = new MaxAdView(getUnitId(), AdLibraryContext.getInstance());
        adView.setListener(new MaxEvents(this) {
            @Override
            public void onAdLoaded(MaxAd ad) {
                // The MaxAd argument is not kept; the MaxAdView is cached, so the base show places
                // it in the container.
                requestSuccess("network_success", createResource(adView));
            }

            @Override
            public void onAdLoadFailed(String adUnitId, MaxError error) {
                requestFailure("network_failure", error);
            }
        });
        adView.loadAd();
        // Always accepted; failures come through onAdLoadFailed.
        return true;
    }
}
