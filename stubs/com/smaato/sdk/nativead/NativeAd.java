package com.smaato.sdk.nativead;

import com.smaato.sdk.core.lifecycle.Lifecycling;

import standin.ads.Placeholder;

/** Stand-in for Smaato's native ad: every load is filled with a placeholder, on the main thread. */
public final class NativeAd {
    private NativeAd() {
    }

    public static void loadAd(Lifecycling lifecycle, NativeAdRequest request, final Listener listener) {
        Placeholder.post(() -> listener.onAdLoaded(new NativeAd(), new NativeAdRenderer()));
    }

    public interface Listener {
        void onAdLoaded(NativeAd nativeAd, NativeAdRenderer renderer);

        void onAdFailedToLoad(NativeAd nativeAd, NativeAdError error);

        void onAdImpressed(NativeAd nativeAd);

        void onAdClicked(NativeAd nativeAd);

        void onTtlExpired(NativeAd nativeAd);
    }
}
