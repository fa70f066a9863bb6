/*
 * Loads a 320x50 PAG banner through the ByteDance open ad SDK and maps its load listener onto
 * requestSuccess or requestFailure. Unlike the Smaato requests, performLoad makes no activity or
 * cancel checks and returns true once the call is issued.
 */
package com.library.ad.strategy.request.ttad;

import androidx.annotation.NonNull;

import com.bytedance.sdk.openadsdk.api.banner.PAGBannerAd;
import com.bytedance.sdk.openadsdk.api.banner.PAGBannerAdLoadListener;
import com.bytedance.sdk.openadsdk.api.banner.PAGBannerRequest;
import com.bytedance.sdk.openadsdk.api.banner.PAGBannerSize;
import com.library.ad.core.BaseAdRequest;

public class TTAdBannerRequest extends BaseAdRequest {
    public TTAdBannerRequest(@NonNull String placeId) {
        super("CSJ", placeId);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected boolean performLoad(int timeOut) {
        PAGBannerSize bannerSize = PAGBannerSize.BANNER_W_320_H_50;
        PAGBannerRequest request = new PAGBannerRequest(bannerSize);
        PAGBannerAd.loadAd(getUnitId(), request, new PAGBannerAdLoadListener() {
            @Override
            public void onError(int code, String message) {
                // Only the message is passed on; the numeric error code is dropped.
                requestFailure("network_failure", message);
            }

            @Override
            public void onAdLoaded(PAGBannerAd pagBannerAd) {
                // The PAGBannerAd becomes the resource handed on with the success.
                requestSuccess("network_success", createResource(pagBannerAd));
            }
        });
        return true;
    }
}
