/*
 * Applovin native ad view whose one change to its parent is returning the frame layout as its only
 * layout.
 */
package com.dradavan.newlynx.ad.applovin;

import android.content.Context;

import com.library.ad.strategy.view.ApplovinBaseView;
import com.dradavan.newlynx.R;

public class ApplovinNativeView extends ApplovinBaseView {

    public ApplovinNativeView(Context context) {
        super(context);
    }

    @Override
    protected int[] layoutIds() {
        return new int[] {R.layout.ad_framelayout};
    }
}
