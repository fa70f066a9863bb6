/*
 * Requests a Smaato native ad and hands the resulting renderer to the shared request flow, with
 * the class itself acting as the SDK's NativeAd.Listener. performLoad needs a non-null reference,
 * a current activity and a non-cancelled place id. It then builds a request for the unit id with
 * shouldReturnUrlsForImageAssets turned off. Loaded and failed results become requestSuccess or
 * requestFailure. Click, impression and TTL expiry are forwarded to the inner ad event listener.
 */
package com.library.ad.strategy.request.smaato;

import android.app.Activity;

import androidx.annotation.NonNull;

import com.library.ad.AdLibraryContext;
import com.library.ad.core.BaseAdRequest;
import com.library.ad.utils.AdUtil;
import com.smaato.sdk.core.lifecycle.Lifecycling;
import com.smaato.sdk.nativead.NativeAd;
import com.smaato.sdk.nativead.NativeAdError;
import com.smaato.sdk.nativead.NativeAdRenderer;
import com.smaato.sdk.nativead.NativeAdRequest;

public class SmaatoNativeBaseRequest extends BaseAdRequest<NativeAdRenderer> implements NativeAd.Listener {
    public SmaatoNativeBaseRequest(@NonNull String placeId) {
        super("SMA", placeId);
    }

    @Override
    protected boolean performLoad(int timeOut) {
        // reference is not declared in this class; a null value stops the load before any SDK call
        // is made.
        if (reference == null) {
            return false;
        }

        Activity activity = AdLibraryContext.getActivity();
        if (activity == null) {
            return false;
        }

        //判断是否该放弃广告了
        if (AdUtil.CANCELID.equals(getPlaceId())) {
            // A place id equal to AdUtil.CANCELID means the ad is abandoned before the native
            // request is even built.
            return false;
        }

        final NativeAdRequest adRequest = NativeAdRequest.builder()
                .adSpaceId(getUnitId())
                .shouldReturnUrlsForImageAssets(false)
                .build();

        try {
            if (reference instanceof Activity) {
                Activity referenceActivity = (Activity) reference;
                String activityName = referenceActivity.getLocalClassName();

                StringBuilder builder = new StringBuilder();

                builder.append("UnitId:");
                builder.append("Activity:");
                builder.append(activityName);
                // The activity is wrapped with Lifecycling.of so the SDK receives it as the
                // lifecycle for this load, and this object as the listener.
                NativeAd.loadAd(Lifecycling.of(referenceActivity), adRequest, this);
            }
            return true;
        } catch (Exception e) {
            // Any exception thrown while starting the load is caught here and turned into false
            // instead of reaching the caller.
            e.printStackTrace();
            return false;
        }
    }

    @Override
    public void onAdClicked(@NonNull NativeAd nativeAd) {
        if (getInnerAdEventListener() != null)
            getInnerAdEventListener().onClick(getAdInfo(), 0);

    }

    @Override
    public void onAdFailedToLoad(@NonNull NativeAd nativeAd, @NonNull NativeAdError nativeAdError) {
        // The error is converted with toString before it is reported, whereas the other Smaato
        // requests pass the error object itself.
        requestFailure("network_failure", nativeAdError.toString());

    }

    @Override
    public void onAdImpressed(@NonNull NativeAd nativeAd) {
        if (getInnerAdEventListener() != null)
            getInnerAdEventListener().onShow(getAdInfo(), 0);
    }

    @Override
    public void onAdLoaded(@NonNull NativeAd nativeAd, @NonNull NativeAdRenderer nativeAdRenderer) {
        // The renderer, not the NativeAd, becomes the resource, matching the class's type
        // parameter.
        requestSuccess("network_success", createResource(nativeAdRenderer));

    }

    @Override
    public void onTtlExpired(@NonNull NativeAd nativeAd) {
        if (getInnerAdEventListener() != null)
            getInnerAdEventListener().onAdTimeOver(getAdInfo(), 0);

    }
}
