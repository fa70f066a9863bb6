/*
 * Loads a PAG interstitial through the ByteDance open ad SDK and reports either the loaded ad or
 * the error message to the shared request flow. performLoad returns true as soon as the call is
 * issued.
 */
package com.library.ad.strategy.request.ttad;

import androidx.annotation.NonNull;

import com.bytedance.sdk.openadsdk.api.interstitial.PAGInterstitialAd;
import com.bytedance.sdk.openadsdk.api.interstitial.PAGInterstitialAdLoadListener;
import com.bytedance.sdk.openadsdk.api.interstitial.PAGInterstitialRequest;
import com.library.ad.core.BaseAdRequest;

public class TTAdInstersitialRequest extends BaseAdRequest {
    public TTAdInstersitialRequest(@NonNull String placeId) {
        super("CSJ", placeId);
    }

    @Override
    protected boolean performLoad(int timeOut) {
        PAGInterstitialRequest request = new PAGInterstitialRequest();
        PAGInterstitialAd.loadAd(getUnitId(), request, new PAGInterstitialAdLoadListener() {
            @Override
            public void onError(int code, String message) {
                // The error code is not forwarded, only the message text.
                requestFailure("network_failure", message);
            }

            @Override
            public void onAdLoaded(PAGInterstitialAd pagInterstitialAd) {
                requestSuccess("network_success", createResource(pagInterstitialAd));

            }
        });
        return true;
    }

    @Override
    public int compareTo(Object obj) {
        // Every comparison returns 0, so this request ranks equal to any other object in any
        // ordering that uses compareTo.
        return 0;
    }
}
