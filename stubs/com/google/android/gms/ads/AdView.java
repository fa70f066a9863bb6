package com.google.android.gms.ads;

import android.content.Context;
import android.widget.FrameLayout;

import standin.ads.Placeholder;

/**
 * Stand-in for the Google Mobile Ads SDK (com.google.android.gms.ads), which no registry here serves:
 * a banner. loadAd fills it with the placeholder of the set size and reports it loaded on the
 * main thread; the impression comes when it is shown, a tap reports a click.
 */
public class AdView extends FrameLayout {
    private AdSize mAdSize = AdSize.BANNER;
    private AdListener mAdListener;

    public AdView(Context context) {
        super(context);
    }

    public void setAdSize(AdSize adSize) {
        mAdSize = adSize;
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener listener) {
        mAdListener = listener;
    }

    public void loadAd(AdRequest request) {
        Placeholder.post(() -> {
            removeAllViews();
            float density = getResources().getDisplayMetrics().density;
            addView(Placeholder.view(getContext(), () -> mAdListener.onAdClicked()),
                    new LayoutParams((int) (mAdSize.getWidth() * density), (int) (mAdSize.getHeight() * density)));
            mAdListener.onAdLoaded();
        });
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (mAdListener != null && getChildCount() > 0) {
            mAdListener.onAdImpression();
        }
    }
}
