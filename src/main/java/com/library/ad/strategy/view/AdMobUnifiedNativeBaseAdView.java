package com.library.ad.strategy.view;

import android.content.Context;
import android.view.View;

import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.library.ad.core.BaseAdView;

/**
 * Shows an AdMob native ad in a layout whose root is a NativeAdView, with the views named
 * ad_headline, body and cta_button (body and call to action are optional and hidden when the ad
 * has none).
 */
public abstract class AdMobUnifiedNativeBaseAdView extends BaseAdView<NativeAd> {

    public AdMobUnifiedNativeBaseAdView(Context context) {
        super(context);
    }

    @Override
    protected boolean bind(NativeAd ad) {
        View root = inflateLayout();
        if (!(root instanceof NativeAdView)) {
            return false;
        }
        NativeAdView adView = (NativeAdView) root;
        adView.setHeadlineView(setText(adView, "ad_headline", ad.getHeadline()));
        adView.setBodyView(setText(adView, "body", ad.getBody()));
        adView.setCallToActionView(setText(adView, "cta_button", ad.getCallToAction()));
        adView.setNativeAd(ad);
        addView(adView);
        return true;
    }
}
