/*
 * Applovin native request for the given ad unit id; it is identical to its parent except that it
 * reports type 2.
 */
package com.dradavan.newlynx.ad.applovin;

import androidx.annotation.NonNull;

import com.library.ad.strategy.request.applovin.ApplovinNativeRequest;

public class ApplovinSmallNative extends ApplovinNativeRequest {

    public ApplovinSmallNative(@NonNull String adId) {
        super(adId);
    }


    @Override
    public int getType() {
        return 2;
    }
}
