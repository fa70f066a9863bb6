package com.google.android.gms.ads.rewarded;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.OnUserEarnedRewardListener;

import standin.ads.Placeholder;

/**
 * Stand-in for the Google Mobile Ads SDK (com.google.android.gms.ads), which no registry here serves:
 * a rewarded ad. load hands one over on the main thread; show covers the activity with the
 * placeholder, and when the user closes it the reward is reported, then the dismissal.
 */
public class RewardedAd {
    private FullScreenContentCallback mCallback;

    private RewardedAd() {
    }

    public static void load(Context context, String adUnitId, AdRequest request, RewardedAdLoadCallback callback) {
        Placeholder.post(() -> callback.onAdLoaded(new RewardedAd()));
    }

    public void setFullScreenContentCallback(FullScreenContentCallback callback) {
        mCallback = callback;
    }

    public void show(Activity activity, OnUserEarnedRewardListener listener) {
        Placeholder.showFullScreen(activity, () -> mCallback.onAdShowedFullScreenContent(),
                () -> mCallback.onAdClicked(), () -> {
                    listener.onUserEarnedReward(() -> 1);
                    mCallback.onAdDismissedFullScreenContent();
                });
    }
}
