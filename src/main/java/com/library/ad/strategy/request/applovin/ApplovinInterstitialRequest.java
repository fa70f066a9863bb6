/*
 * Creates a MaxInterstitialAd for the unit id, attaches a MaxEvents listener that turns load
 * results into requestSuccess or requestFailure, and loads it; show displays the cached ad over an
 * activity.
 */
package com.library.ad.strategy.request.applovin;

import android.app.Activity;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxInterstitialAd;
import com.library.ad.AdLibraryContext;
import com.library.ad.core.BaseAdRequest;

/**
 * Loads an AppLovin MAX interstitial and shows it over the container's activity.
 */
public class ApplovinInterstitialRequest extends BaseAdRequest<MaxInterstitialAd> {
    public ApplovinInterstitialRequest(@NonNull String adId) {
        super("ALV", adId);
    }

    @Override
    protected boolean performLoad(int timeOut) {
        final MaxInterstitialAd ad = new MaxInterstitialAd(getUnitId(), AdLibraryContext.getInstance());
        ad.setListener(new MaxEvents(this) {
            @Override
            public void onAdLoaded(MaxAd maxAd) {
                // The MaxInterstitialAd wrapper, not the MaxAd argument, is cached, because show
                // calls showAd on it.
                requestSuccess("network_success", createResource(ad));
            }

            @Override
            public void onAdLoadFailed(String adUnitId, MaxError error) {
                requestFailure("network_failure", error);
            }
        });
        ad.loadAd();
        return true;
    }

    @Override
    protected boolean show(ViewGroup container, MaxInterstitialAd ad) {
        Activity activity = activityOf(container);
        if (activity == null) {
            // No activity found: false, so the show is not counted.
            return false;
        }
        // Unlike the AdMob full-screen requests, nothing is attached here; the listener set during
        // performLoad stays on the ad.
        ad.showAd(activity);
        return true;
    }
}
