package com.library.ad.strategy.view;

import android.content.Context;
import android.view.View;

import com.facebook.ads.NativeAd;
import com.library.ad.core.BaseAdView;

/**
 * Shows an Audience Network native ad's texts in the views named ad_headline, body and
 * cta_button of the first layout.
 */
public abstract class FacebookNativeTemplateView extends BaseAdView<NativeAd> {

    public FacebookNativeTemplateView(Context context) {
        super(context);
    }

    @Override
    protected boolean bind(NativeAd ad) {
        View root = inflateLayout();
        setText(root, "ad_headline", ad.getAdHeadline());
        setText(root, "body", ad.getAdBodyText());
        setText(root, "cta_button", ad.getAdCallToAction());
        addView(root);
        return true;
    }
}
