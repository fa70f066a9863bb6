package com.applovin.mediation.ads;

import android.app.Activity;
import android.content.Context;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxRewardedAdListener;

import java.util.HashMap;
import java.util.Map;

import standin.ads.Placeholder;

/**
 * Stand-in for the AppLovin MAX SDK (com.applovin), which no registry here serves:
 * a rewarded ad, one per unit id. loadAd reports it loaded on the main thread; showAd covers the
 * activity with the placeholder, and when the user closes it the reward is reported, then hidden.
 */
public class MaxRewardedAd {
    private static final Map<String, MaxRewardedAd> INSTANCES = new HashMap<>();
    private final MaxAd mAd = new MaxAd() {
    };
    private MaxRewardedAdListener mListener;

    private MaxRewardedAd() {
    }

    public static MaxRewardedAd getInstance(String adUnitId, Context context) {
        MaxRewardedAd ad = INSTANCES.get(adUnitId);
        if (ad == null) {
            ad = new MaxRewardedAd();
            INSTANCES.put(adUnitId, ad);
        }
        return ad;
    }

    public void setListener(MaxRewardedAdListener listener) {
        mListener = listener;
    }

    public void loadAd() {
        Placeholder.post(() -> mListener.onAdLoaded(mAd));
    }

    public void showAd(Activity activity) {
        Placeholder.showFullScreen(activity, () -> mListener.onAdDisplayed(mAd),
                () -> mListener.onAdClicked(mAd), () -> {
                    mListener.onUserRewarded(mAd, () -> 1);
                    mListener.onAdHidden(mAd);
                });
    }
}
