/*
 * Loads an AdMob rewarded ad with RewardedAd.load and caches it; show attaches FullScreenEvents
 * for show, click and dismissal, and passes a separate reward listener to show, since the reward
 * is not a full-screen content event.
 */
package com.library.ad.strategy.request.admob;

import android.app.Activity;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.library.ad.AdLibraryContext;
import com.library.ad.core.BaseAdRequest;

/**
 * Loads an AdMob rewarded ad and shows it over the container's activity; the earned reward goes
 * to onUserEarnedReward with its amount.
 */
public class AdMobVideoBaseRequest extends BaseAdRequest<RewardedAd> {
    public AdMobVideoBaseRequest(@NonNull String adId) {
        super("AM", adId);
    }

    @Override
    protected boolean performLoad(int timeOut) {
        RewardedAd.load(AdLibraryContext.getInstance(), getUnitId(), new AdRequest.Builder().build(),
                new RewardedAdLoadCallback() {
                    @Override
                    public void onAdLoaded(RewardedAd ad) {
                        // requestSuccess also records this request as the one that shows the
                        // place's cached ad.
                        requestSuccess("network_success", createResource(ad));
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError error) {
                        requestFailure("network_failure", error);
                    }
                });
        // Never refused; load errors arrive in onAdFailedToLoad.
        return true;
    }

    @Override
    protected boolean show(ViewGroup container, RewardedAd ad) {
        Activity activity = activityOf(container);
        if (activity == null) {
            // Returning false here leaves the resource's show count unchanged.
            return false;
        }
        ad.setFullScreenContentCallback(new FullScreenEvents(this));
        // The reward arrives only through this listener, apart from the full-screen callback set
        // above.
        ad.show(activity, new OnUserEarnedRewardListener() {
            @Override
            public void onUserEarnedReward(RewardItem rewardItem) {
                // The RewardItem's amount becomes the int value; a reward of 10 coins arrives as
                // 10.
                getInnerAdEventListener().onUserEarnedReward(getAdInfo(), rewardItem.getAmount());
            }
        });
        return true;
    }
}
