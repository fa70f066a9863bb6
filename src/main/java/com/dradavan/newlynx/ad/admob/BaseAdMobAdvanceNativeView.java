/*
 * Shared base for the app's AdMob unified native views. It supplies the general native layout and
 * requires each subclass to name a layout resource through getViewId.
 */
package com.dradavan.newlynx.ad.admob;

import android.content.Context;

import androidx.annotation.LayoutRes;

import com.library.ad.strategy.view.AdMobUnifiedNativeBaseAdView;
import com.dradavan.newlynx.R;

public abstract class BaseAdMobAdvanceNativeView extends AdMobUnifiedNativeBaseAdView {

    public BaseAdMobAdvanceNativeView(Context context) {
        super(context);
    }

    @Override
    protected int[] layoutIds() {
        return new int[] {R.layout.ad_native_general_layout};
    }

    @LayoutRes
    protected abstract int getViewId();
}
