package com.applovin.mediation.ads;

import android.content.Context;
import android.widget.FrameLayout;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdViewAdListener;

import standin.ads.Placeholder;

/**
 * Stand-in for the AppLovin MAX SDK (com.applovin), which no registry here serves:
 * a banner. loadAd fills it with the placeholder and reports it loaded on the main thread;
 * being shown reports it displayed, a tap a click.
 */
public class MaxAdView extends FrameLayout {
    private final MaxAd mAd = new MaxAd() {
    };
    private MaxAdViewAdListener mListener;

    public MaxAdView(String adUnitId, Context context) {
        super(context);
    }

    public void setListener(MaxAdViewAdListener listener) {
        mListener = listener;
    }

    public void loadAd() {
        Placeholder.post(() -> {
            removeAllViews();
            addView(Placeholder.view(getContext(), () -> mListener.onAdClicked(mAd)),
                    LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            mListener.onAdLoaded(mAd);
        });
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (mListener != null && getChildCount() > 0) {
            mListener.onAdDisplayed(mAd);
        }
    }
}
