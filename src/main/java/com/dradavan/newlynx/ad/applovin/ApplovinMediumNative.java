/*
 * Applovin native request for the given ad unit id; it differs from its parent only by reporting
 * type 1.
 */
package com.dradavan.newlynx.ad.applovin;

import androidx.annotation.NonNull;

import com.library.ad.strategy.request.applovin.ApplovinNativeRequest;

public class ApplovinMediumNative extends ApplovinNativeRequest {

    public ApplovinMediumNative(@NonNull String adId) {
        super(adId);
    }


    @Override
    public int getType() {
        return 1;
    }
}
