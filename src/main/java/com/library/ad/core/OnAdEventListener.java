package com.library.ad.core;

/**
 * Events of a shown ad. Every method does nothing, so callers override only those they need. The
 * int is the reward amount for onUserEarnedReward and 0 otherwise.
 */
public class OnAdEventListener {
    public void onClick(AdInfo adInfo, int value) {
    }

    public void onShow(AdInfo adInfo, int value) {
    }

    public void onClose(AdInfo adInfo, int value) {
    }

    public void onUserEarnedReward(AdInfo adInfo, int value) {
    }

    public void onAdTimeOver(AdInfo adInfo, int value) {
    }
}
