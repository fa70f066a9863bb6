/*
 * Requests an AppLovin MAX native ad for the request's unit id and fills a view built from layout
 * ids that the library context supplies. The load result comes back later through the listener
 * into requestSuccess or requestFailure, and clicks go to the inner event listener.
 */
package com.library.ad.strategy.request.applovin;

import android.content.Context;

import androidx.annotation.NonNull;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.nativeAds.MaxNativeAdListener;
import com.applovin.mediation.nativeAds.MaxNativeAdLoader;
import com.applovin.mediation.nativeAds.MaxNativeAdView;
import com.applovin.mediation.nativeAds.MaxNativeAdViewBinder;
import com.library.ad.AdLibraryContext;
import com.library.ad.core.BaseAdRequest;

/**
 * Loads an AppLovin MAX native ad into the app's medium layout, or into the small one when
 * getType is 2. Nothing is requested before the app has set the layout.
 */
public class ApplovinNativeRequest extends BaseAdRequest<MaxNativeAdView> {
    public ApplovinNativeRequest(@NonNull String adId) {
        super("ALV", adId);
    }

    @Override
    protected boolean performLoad(int timeOut) {
        // The array is read by position: index 0 is the root layout, and 1 to 7 are title, body,
        // advertiser, icon, media, options and call to action, so it needs at least eight entries.
        int[] ids = getType() == 2 ? AdLibraryContext.getSmallMaxNativeAdViewBinder() : AdLibraryContext.getMediumMaxNativeAdViewBinder();
        // The current activity comes first, and the library's own context is the fallback when no
        // activity is set.
        Context context = AdLibraryContext.getActivity() != null ? AdLibraryContext.getActivity() : AdLibraryContext.getInstance();
        if (ids == null || context == null) {
            // False means no load was started, so no listener callback will follow.
            return false;
        }
        MaxNativeAdViewBinder binder = new MaxNativeAdViewBinder.Builder(ids[0])
                .setTitleTextViewId(ids[1])
                .setBodyTextViewId(ids[2])
                .setAdvertiserTextViewId(ids[3])
                .setIconImageViewId(ids[4])
                .setMediaContentViewGroupId(ids[5])
                .setOptionsContentViewGroupId(ids[6])
                .setCallToActionButtonId(ids[7])
                .build();
        MaxNativeAdLoader loader = new MaxNativeAdLoader(getUnitId(), context);
        loader.setNativeAdListener(new MaxNativeAdListener() {
            @Override
            public void onNativeAdLoaded(MaxNativeAdView nativeAdView, MaxAd ad) {
                // The view handed back here is the one the SDK filled, so it becomes the request's
                // resource.
                requestSuccess("network_success", createResource(nativeAdView));
            }

            @Override
            public void onNativeAdLoadFailed(String adUnitId, MaxError error) {
                requestFailure("network_failure", error);
            }

            @Override
            public void onNativeAdClicked(MaxAd ad) {
                // Clicks go straight to the inner listener with 0 as the second argument, as
                // MaxEvents does.
                getInnerAdEventListener().onClick(getAdInfo(), 0);
            }
        });
        // The loader fills this empty view with the ad's assets on success.
        loader.loadAd(new MaxNativeAdView(binder, context));
        // True only means the load was started, and the result arrives through the listener.
        return true;
    }
}
