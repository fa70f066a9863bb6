package com.applovin.mediation.nativeAds;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.TextView;

import standin.ads.Placeholder;

/**
 * Stand-in for the AppLovin MAX SDK (com.applovin), which no registry here serves:
 * a native ad view built from its binder's layout. A loaded ad puts the word "Ad" in the title
 * view (the placeholder has no other assets) and makes the view report taps.
 */
public class MaxNativeAdView extends FrameLayout {
    private final MaxNativeAdViewBinder mBinder;

    public MaxNativeAdView(MaxNativeAdViewBinder binder, Context context) {
        super(context);
        mBinder = binder;
        LayoutInflater.from(context).inflate(binder.layoutId, this, true);
    }

    void render(Runnable onClick) {
        TextView title = findViewById(mBinder.titleTextViewId);
        if (title != null) {
            title.setText(Placeholder.WORD);
        }
        setOnClickListener(v -> onClick.run());
    }
}
