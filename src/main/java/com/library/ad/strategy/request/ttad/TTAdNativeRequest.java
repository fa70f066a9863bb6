/*
 * Loads a PAG native ad for the unit id and reports either the PAGNativeAd as the success resource
 * or the SDK message as a failure. No activity or cancel checks come first, so the request is
 * issued on every call.
 */
package com.library.ad.strategy.request.ttad;

import androidx.annotation.NonNull;

import com.bytedance.sdk.openadsdk.api.nativeAd.PAGNativeAd;
import com.bytedance.sdk.openadsdk.api.nativeAd.PAGNativeAdLoadListener;
import com.bytedance.sdk.openadsdk.api.nativeAd.PAGNativeRequest;
import com.library.ad.core.BaseAdRequest;

public class TTAdNativeRequest extends BaseAdRequest {
    public TTAdNativeRequest(@NonNull String placeId) {
        super("CSJ", placeId);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected boolean performLoad(int timeOut) {
        PAGNativeRequest request = new PAGNativeRequest();
        PAGNativeAd.loadAd(getUnitId(), request, new PAGNativeAdLoadListener() {
            @Override
            public void onError(int code, String message) {
                // The numeric code is dropped; only the message text is reported.
                requestFailure("network_failure", message);
            }

            @Override
            public void onAdLoaded(PAGNativeAd pagNativeAd) {
                requestSuccess("network_success", createResource(pagNativeAd));

            }
        });
        // True means the request was sent, not that an ad arrived.
        return true;
    }
}
