package com.library.ad.strategy.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.applovin.mediation.nativeAds.MaxNativeAdView;
import com.library.ad.core.BaseAdView;

/**
 * Hosts a loaded AppLovin native ad view (already filled through its binder layout) inside the
 * root of the first layout, which must be a ViewGroup.
 */
public abstract class ApplovinBaseView extends BaseAdView<MaxNativeAdView> {

    public ApplovinBaseView(Context context) {
        super(context);
    }

    @Override
    protected boolean bind(MaxNativeAdView ad) {
        View root = inflateLayout();
        if (!(root instanceof ViewGroup)) {
            return false;
        }
        if (ad.getParent() instanceof ViewGroup) {
            ((ViewGroup) ad.getParent()).removeView(ad);
        }
        ((ViewGroup) root).addView(ad);
        addView(root);
        return true;
    }
}
