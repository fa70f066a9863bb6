/*
 * Loads a Smaato interstitial for one placement through the static Interstitial.loadAd call. One
 * EventListener, held in a field, serves every load this object starts. performLoad refuses to
 * start when no activity is available or the place id is the cancel marker. A loaded ad becomes
 * the success resource. A failed load and a later ad error are both reported through
 * requestFailure, and impression, close, click and expiry go to the inner ad event listener if one
 * is present.
 */
package com.library.ad.strategy.request.smaato;

import android.app.Activity;

import androidx.annotation.NonNull;

import com.library.ad.AdLibraryContext;
import com.library.ad.core.BaseAdRequest;
import com.library.ad.utils.AdUtil;
import com.smaato.sdk.interstitial.EventListener;
import com.smaato.sdk.interstitial.Interstitial;
import com.smaato.sdk.interstitial.InterstitialAd;
import com.smaato.sdk.interstitial.InterstitialError;
import com.smaato.sdk.interstitial.InterstitialRequestError;

public class SmaatoInterstitialAdBaseRequest extends BaseAdRequest<InterstitialAd> {
    /**
     * Created together with the object, so every load on this instance reports to the same
     * callbacks and therefore updates the same request state.
     */
    EventListener eventListener = new EventListener() {
        @Override
        public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
            requestSuccess("network_success", createResource(interstitialAd));
        }

        @Override
        public void onAdFailedToLoad(@NonNull InterstitialRequestError interstitialRequestError) {
            requestFailure("network_failure", interstitialRequestError);
        }

        @Override
        public void onAdImpression(@NonNull InterstitialAd interstitialAd) {
            if (getInnerAdEventListener() != null)
                getInnerAdEventListener().onShow(getAdInfo(), 0);
        }

        // Opening is not forwarded; the impression callback is what reports that the ad was shown.
        @Override
        public void onAdOpened(@NonNull InterstitialAd interstitialAd) {

        }

        @Override
        public void onAdError(@NonNull InterstitialAd interstitialAd, @NonNull InterstitialError interstitialError) {
            // An error raised after loading, such as while the ad is displayed, is reported with
            // the same network_failure label as a failed load.
            requestFailure("network_failure", interstitialError);

        }

        @Override
        public void onAdClosed(@NonNull InterstitialAd interstitialAd) {
            if (getInnerAdEventListener() != null)
                getInnerAdEventListener().onClose(getAdInfo(), 0);

        }

        @Override
        public void onAdClicked(@NonNull InterstitialAd interstitialAd) {
            if (getInnerAdEventListener() != null)
                getInnerAdEventListener().onClick(getAdInfo(), 0);
        }

        @Override
        public void onAdTTLExpired(@NonNull InterstitialAd interstitialAd) {
            // TTL expiry is passed on as a time-over event, so the caller can tell that the loaded
            // ad is no longer usable.
            if (getInnerAdEventListener() != null)
                getInnerAdEventListener().onAdTimeOver(getAdInfo(), 0);
        }
    };

    public SmaatoInterstitialAdBaseRequest(@NonNull String placeId) {
        super("SMA", placeId);
    }

    @Override
    protected boolean performLoad(int timeOut) {
        Activity activity = AdLibraryContext.getActivity();
        if (activity == null) {
            // No current activity means the load is not attempted, and false tells the caller that
            // nothing is pending.
            return false;
        }

        //判断是否该放弃广告了
        if (AdUtil.CANCELID.equals(getPlaceId())) {
            return false;
        }
        // Asynchronous: the outcome reaches eventListener later, and the true below only means the
        // request was sent.
        Interstitial.loadAd(getUnitId(),eventListener);

        return true;
    }
}
