/*
 * Abstract AdMob unified-native ad view that gives the library base class one layout,
 * ad_native_general_layout, through layoutIds, and leaves getViewId for each subclass to supply.
 */
package com.dradavan.lynx.ad.admob;

import android.content.Context;

import com.library.ad.strategy.view.AdMobUnifiedNativeBaseAdView;
import com.dradavan.newlynx.R;

public abstract class BaseAdMobAdvanceNativeView extends AdMobUnifiedNativeBaseAdView{

    public BaseAdMobAdvanceNativeView(Context context) {
        super(context);
    }

    protected abstract int getViewId();

    @Override
    protected int[] layoutIds() {
        return new int[]{
                R.layout.ad_native_general_layout
        };
    }

}
