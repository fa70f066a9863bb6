package com.library.ad.core;

/**
 * Result of one load: onSuccess once an ad is cached, onFailure when every network failed.
 */
public interface OnRequestListener {
    void onStart();

    void onSuccess(AdInfo adInfo);

    void onFailure(AdInfo adInfo);
}
