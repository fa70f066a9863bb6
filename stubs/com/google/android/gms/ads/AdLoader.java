package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.nativead.NativeAd;

import standin.ads.Placeholder;

/**
 * Stand-in for the Google Mobile Ads SDK (com.google.android.gms.ads), which no registry here serves:
 * loads a native ad: the placeholder, handed over on the main thread.
 */
public class AdLoader {
    private final NativeAd.OnNativeAdLoadedListener mListener;
    private final AdListener mAdListener;

    private AdLoader(Builder builder) {
        mListener = builder.mListener;
        mAdListener = builder.mAdListener;
    }

    public void loadAd(AdRequest request) {
        Placeholder.post(() -> mListener.onNativeAdLoaded(new NativeAd(mAdListener)));
    }

    public static class Builder {
        private NativeAd.OnNativeAdLoadedListener mListener;
        private AdListener mAdListener;

        public Builder(Context context, String adUnitId) {
        }

        public Builder forNativeAd(NativeAd.OnNativeAdLoadedListener listener) {
            mListener = listener;
            return this;
        }

        public Builder withAdListener(AdListener listener) {
            mAdListener = listener;
            return this;
        }

        public AdLoader build() {
            return new AdLoader(this);
        }
    }
}
