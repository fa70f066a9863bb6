package com.smaato.sdk.banner.widget;

import android.content.Context;
import android.widget.FrameLayout;

import com.smaato.sdk.banner.ad.BannerAdSize;

import standin.ads.Placeholder;

/**
 * Stand-in for Smaato's banner view. Every load is filled with a placeholder (a solid box with the
 * word "Ad"), reported loaded on the main thread; it reports its impression when shown and a click
 * when tapped.
 */
public class BannerView extends FrameLayout {
    private EventListener eventListener;
    private boolean loaded;

    public BannerView(Context context) {
        super(context);
    }

    public void setEventListener(EventListener eventListener) {
        this.eventListener = eventListener;
    }

    public void loadAd(String adSpaceId, BannerAdSize bannerAdSize) {
        Placeholder.post(() -> {
            removeAllViews();
            addView(Placeholder.view(getContext(), null), new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            setOnClickListener(v -> {
                if (eventListener != null) eventListener.onAdClicked(BannerView.this);
            });
            loaded = true;
            if (eventListener != null) eventListener.onAdLoaded(BannerView.this);
        });
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (loaded && eventListener != null) eventListener.onAdImpression(this);
    }

    public interface EventListener {
        void onAdLoaded(BannerView bannerView);

        void onAdFailedToLoad(BannerView bannerView, BannerError bannerError);

        void onAdImpression(BannerView bannerView);

        void onAdClicked(BannerView bannerView);

        void onAdTTLExpired(BannerView bannerView);
    }
}
