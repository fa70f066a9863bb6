/*
 * Requests the same kind of PAG native ad as the native request, but reports success through the
 * three-argument requestSuccess, which also carries getAdResult().
 */
package com.library.ad.strategy.request.ttad;

import androidx.annotation.NonNull;

import com.bytedance.sdk.openadsdk.api.nativeAd.PAGNativeAd;
import com.bytedance.sdk.openadsdk.api.nativeAd.PAGNativeAdLoadListener;
import com.bytedance.sdk.openadsdk.api.nativeAd.PAGNativeRequest;
import com.library.ad.core.BaseAdRequest;

public class TTAdPrimitiveRequest extends BaseAdRequest {
    public TTAdPrimitiveRequest(@NonNull String placeId) {
        super("CSJ", placeId);
    }

    @Override
    protected boolean performLoad(int timeOut) {
        final PAGNativeRequest request = new PAGNativeRequest();
        PAGNativeAd.loadAd(getUnitId(), request, new PAGNativeAdLoadListener() {
            @Override
            public void onError(int code, String message) {
                // As in the other PAG requests, only the message describes the failure.
                requestFailure("network_failure", message);
            }

            @Override
            public void onAdLoaded(PAGNativeAd pagNativeAd) {
                // getAdResult() is read when the callback runs, so it reflects the request state
                // when the ad arrives, not when performLoad began.
                requestSuccess("network_success", getAdResult(), createResource(pagNativeAd));
            }
        });
        return true;
    }
}
