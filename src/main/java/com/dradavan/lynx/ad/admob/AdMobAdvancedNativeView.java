/*
 * Concrete AdMob native ad view that keeps the base layout and returns 0 from getViewId.
 */
package com.dradavan.lynx.ad.admob;

import android.content.Context;

public class AdMobAdvancedNativeView extends BaseAdMobAdvanceNativeView{

    public AdMobAdvancedNativeView(Context context) {
        super(context);
    }

    @Override
    protected int getViewId() {
        return 0;
    }
}
