/*
 * Loads a 320x50 Smaato banner for one placement and passes its events into the shared
 * BaseAdRequest flow. performLoad first checks that an activity is available and that the load has
 * not been cancelled. It then creates a BannerView, starts the load and attaches an event
 * listener. Loaded and failed events become requestSuccess or requestFailure. Impression, click
 * and expiry go to the inner ad event listener when one is set.
 */
package com.library.ad.strategy.request.smaato;

import android.app.Activity;

import androidx.annotation.NonNull;

import com.library.ad.AdLibraryContext;
import com.library.ad.core.BaseAdRequest;
import com.library.ad.utils.AdUtil;
import com.smaato.sdk.banner.ad.BannerAdSize;
import com.smaato.sdk.banner.widget.BannerError;
import com.smaato.sdk.banner.widget.BannerView;

public class SmaatoBannerBaseRequest extends BaseAdRequest<BannerView> {
    public SmaatoBannerBaseRequest(@NonNull String placeId) {
        super("SMA", placeId);
    }

    @Override
    protected boolean performLoad(int timeOut) {
        // Without a current activity there is nothing to host the view, so false reports that no
        // load was started.
        Activity activity = AdLibraryContext.getActivity();
        if (activity == null) {
            return false;
        }

        //判断是否该放弃广告了
        if (AdUtil.CANCELID.equals(getPlaceId())) {
            // Reached when the place id equals AdUtil.CANCELID, the marker for abandoning this ad,
            // so no view is created and no request is sent.
            return false;
        }

        BannerView banner = new BannerView(AdLibraryContext.getActivity());
        // The load is asynchronous; its outcome comes back through the listener callbacks, not
        // through this method's return value.
        banner.loadAd(getUnitId(), BannerAdSize.XX_LARGE_320x50);
        banner.setEventListener(new BannerView.EventListener() {
            @Override
            public void onAdLoaded(@NonNull BannerView bannerView) {
                // The loaded BannerView itself becomes the resource handed on with the success.
                requestSuccess("network_success", createResource(bannerView));
            }

            @Override
            public void onAdFailedToLoad(@NonNull BannerView bannerView, @NonNull BannerError bannerError) {
                requestFailure("network_failure", bannerError);
            }

            @Override
            public void onAdImpression(@NonNull BannerView bannerView) {
                // Forwarded with a fixed 0 as the second argument, and only when a listener is
                // registered; otherwise the impression is dropped.
                if (getInnerAdEventListener() != null)
                    getInnerAdEventListener().onShow(getAdInfo(), 0);
            }

            @Override
            public void onAdClicked(@NonNull BannerView bannerView) {
                if (getInnerAdEventListener() != null)
                    getInnerAdEventListener().onClick(getAdInfo(), 0);
            }

            @Override
            public void onAdTTLExpired(@NonNull BannerView bannerView) {
                if (getInnerAdEventListener() != null)
                    getInnerAdEventListener().onAdTimeOver(getAdInfo(), 0);
            }
        });
        // True only means the request was issued; success or failure is reported later by the
        // callbacks.
        return true;
    }
}
