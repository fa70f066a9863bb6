/*
 * Creates an AdMob AdView on the library context, attaches a listener and starts the load; the
 * loaded view becomes the cached resource, and impressions and clicks go to whoever later shows
 * it.
 */
package com.library.ad.strategy.request.admob;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.library.ad.AdLibraryContext;
import com.library.ad.core.BaseAdRequest;

/**
 * Loads an AdMob banner of getAdSize; the banner view itself is shown in the container.
 */
public class AdMobBannerBaseRequest extends BaseAdRequest<AdView> {
    public AdMobBannerBaseRequest(@NonNull String adId) {
        // Source "AM" matches AdMob's network key in the place configs.
        super("AM", adId);
    }

    public AdSize getAdSize() {
        // Subclasses can return another size; it is applied before the load starts.
        return AdSize.BANNER;
    }

    @Override
    protected boolean performLoad(int timeOut) {
        final AdView adView = new AdView(AdLibraryContext.getInstance());
        adView.setAdSize(getAdSize());
        adView.setAdUnitId(getUnitId());
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                // The AdView itself is cached; banners get no view class, so the base show adds it
                // to the container.
                requestSuccess("network_success", createResource(adView));
            }

            @Override
            public void onAdFailedToLoad(LoadAdError error) {
                requestFailure("network_failure", error);
            }

            @Override
            public void onAdImpression() {
                getInnerAdEventListener().onShow(getAdInfo(), 0);
            }

            @Override
            public void onAdClicked() {
                getInnerAdEventListener().onClick(getAdInfo(), 0);
            }
        });
        adView.loadAd(new AdRequest.Builder().build());
        // The start is always accepted; failures arrive through onAdFailedToLoad.
        return true;
    }
}
