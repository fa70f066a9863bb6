/*
 * Loads an AdMob app-open ad through AppOpenAd.load and caches it on success; show attaches
 * FullScreenEvents and displays it over an activity, returning false only when none can be found.
 */
package com.library.ad.strategy.request.admob;

import android.app.Activity;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.appopen.AppOpenAd;
import com.library.ad.AdLibraryContext;
import com.library.ad.core.BaseAdRequest;

/**
 * Loads an AdMob app-open ad and shows it over the container's activity.
 */
public class AdMobOpenBaseRequest extends BaseAdRequest<AppOpenAd> {
    public AdMobOpenBaseRequest(@NonNull String adId) {
        super("AM", adId);
    }

    @Override
    protected boolean performLoad(int timeOut) {
        AppOpenAd.load(AdLibraryContext.getInstance(), getUnitId(), new AdRequest.Builder().build(),
                new AppOpenAd.AppOpenAdLoadCallback() {
                    @Override
                    public void onAdLoaded(AppOpenAd ad) {
                        // Wrapped as a one-show resource that expires an hour after loading.
                        requestSuccess("network_success", createResource(ad));
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError error) {
                        requestFailure("network_failure", error);
                    }
                });
        // Always accepted; the outcome comes from the callback.
        return true;
    }

    @Override
    protected boolean show(ViewGroup container, AppOpenAd ad) {
        Activity activity = activityOf(container);
        if (activity == null) {
            // No container activity and no current one: nothing is shown or counted.
            return false;
        }
        // Attached before show so the showing, click and dismissal events reach the listener.
        ad.setFullScreenContentCallback(new FullScreenEvents(this));
        ad.show(activity);
        return true;
    }
}
