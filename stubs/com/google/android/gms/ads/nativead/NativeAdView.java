package com.google.android.gms.ads.nativead;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Stand-in for the Google Mobile Ads SDK (com.google.android.gms.ads), which no registry here serves:
 * the root of a native ad's layout. Once given its ad, a tap on it or on an asset view reports a
 * click, and being shown reports the impression once.
 */
public class NativeAdView extends FrameLayout {
    private NativeAd mNativeAd;
    private boolean mImpressed;
    private View mHeadlineView;
    private View mBodyView;
    private View mCallToActionView;

    public NativeAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setHeadlineView(View view) {
        mHeadlineView = view;
    }

    public void setBodyView(View view) {
        mBodyView = view;
    }

    public void setCallToActionView(View view) {
        mCallToActionView = view;
    }

    public void setNativeAd(final NativeAd nativeAd) {
        mNativeAd = nativeAd;
        mImpressed = false;
        OnClickListener click = v -> {
            if (nativeAd.mAdListener != null) {
                nativeAd.mAdListener.onAdClicked();
            }
        };
        for (View view : new View[]{this, mHeadlineView, mBodyView, mCallToActionView}) {
            if (view != null) {
                view.setOnClickListener(click);
            }
        }
        if (isAttachedToWindow()) {
            reportImpression();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        reportImpression();
    }

    /**
     * Once per ad.
     */
    private void reportImpression() {
        if (mNativeAd != null && !mImpressed && mNativeAd.mAdListener != null) {
            mImpressed = true;
            mNativeAd.mAdListener.onAdImpression();
        }
    }
}
