package com.google.android.gms.ads.nativead;

import com.google.android.gms.ads.AdListener;

import standin.ads.Placeholder;

/**
 * Stand-in for the Google Mobile Ads SDK (com.google.android.gms.ads), which no registry here serves:
 * a loaded native ad: the placeholder, whose only asset is the headline "Ad". Clicks and the
 * impression go to the AdListener of its AdLoader.
 */
public class NativeAd {
    final AdListener mAdListener;

    public NativeAd(AdListener adListener) {
        mAdListener = adListener;
    }

    public String getHeadline() {
        return Placeholder.WORD;
    }

    public String getBody() {
        return null;
    }

    public String getCallToAction() {
        return null;
    }

    public interface OnNativeAdLoadedListener {
        void onNativeAdLoaded(NativeAd nativeAd);
    }
}
