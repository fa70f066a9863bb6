package com.google.android.gms.ads.appopen;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdLoadCallback;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;

import standin.ads.Placeholder;

/**
 * Stand-in for the Google Mobile Ads SDK (com.google.android.gms.ads), which no registry here serves:
 * an app-open ad. load hands one over on the main thread; show covers the activity with the
 * placeholder until the user closes it.
 */
public class AppOpenAd {
    private FullScreenContentCallback mCallback;

    private AppOpenAd() {
    }

    public static void load(Context context, String adUnitId, AdRequest request, AppOpenAdLoadCallback callback) {
        Placeholder.post(() -> callback.onAdLoaded(new AppOpenAd()));
    }

    public void setFullScreenContentCallback(FullScreenContentCallback callback) {
        mCallback = callback;
    }

    public void show(Activity activity) {
        Placeholder.showFullScreen(activity, () -> mCallback.onAdShowedFullScreenContent(),
                () -> mCallback.onAdClicked(), () -> mCallback.onAdDismissedFullScreenContent());
    }

    public abstract static class AppOpenAdLoadCallback extends AdLoadCallback<AppOpenAd> {
    }
}
