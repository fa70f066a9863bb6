/*
 * Builds an AdMob AdLoader for the unit id that asks for native ads; the ad comes back through the
 * native listener and is cached, while failures, impressions and clicks come through the
 * AdListener. Display is left to the inherited show.
 */
package com.library.ad.strategy.request.admob;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.nativead.NativeAd;
import com.library.ad.AdLibraryContext;
import com.library.ad.core.BaseAdRequest;

/**
 * Loads an AdMob native ad; the place's view class shows it.
 */
public class AdMobNativeBaseRequest extends BaseAdRequest<NativeAd> {
    public AdMobNativeBaseRequest(@NonNull String adId) {
        super("AM", adId);
    }

    @Override
    protected boolean performLoad(int timeOut) {
        new AdLoader.Builder(AdLibraryContext.getInstance(), getUnitId())
                .forNativeAd(new NativeAd.OnNativeAdLoadedListener() {
                    @Override
                    public void onNativeAdLoaded(NativeAd nativeAd) {
                        // Cached as is, then handed to the place's BaseAdView.bind by the
                        // inherited show.
                        requestSuccess("network_success", createResource(nativeAd));
                    }
                })
                .withAdListener(new AdListener() {
                    @Override
                    public void onAdFailedToLoad(LoadAdError error) {
                        // Failure is reported through the AdListener, since the native listener
                        // has only a loaded callback.
                        requestFailure("network_failure", error);
                    }

                    @Override
                    public void onAdImpression() {
                        // Impressions and clicks go to the listener set when the ad was shown.
                        getInnerAdEventListener().onShow(getAdInfo(), 0);
                    }

                    @Override
                    public void onAdClicked() {
                        getInnerAdEventListener().onClick(getAdInfo(), 0);
                    }
                })
                .build()
                .loadAd(new AdRequest.Builder().build());
        // The AdLoader is not kept, and the call always reports a started load.
        return true;
    }
}
