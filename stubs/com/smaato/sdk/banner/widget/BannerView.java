package com.smaato.sdk.banner.widget;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.smaato.sdk.banner.ad.BannerAdSize;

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
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                removeAllViews();
                TextView ad = new TextView(getContext());
                ad.setText("Ad");
                ad.setGravity(Gravity.CENTER);
                ad.setTextColor(Color.BLACK);
                ad.setBackgroundColor(Color.LTGRAY);
                addView(ad, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
                setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (eventListener != null) eventListener.onAdClicked(BannerView.this);
                    }
                });
                loaded = true;
                if (eventListener != null) eventListener.onAdLoaded(BannerView.this);
            }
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
