/*
 * AdMob native view that keeps the inherited general layout and returns zero where a layout id is
 * asked.
 */
package com.dradavan.newlynx.ad.admob;

import android.content.Context;

public class AdMobAdvancedNativeView extends BaseAdMobAdvanceNativeView {

    public AdMobAdvancedNativeView(Context context) {
        super(context);
    }

    @Override
    protected int getViewId() {
        return 0;
    }
}
