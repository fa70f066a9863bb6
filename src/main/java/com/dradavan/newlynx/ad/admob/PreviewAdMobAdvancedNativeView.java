/*
 * AdMob native view that swaps the inherited general layout for the mid-sized native layout and
 * reports the common-more layout as its view id.
 */
package com.dradavan.newlynx.ad.admob;

import android.content.Context;

import com.dradavan.newlynx.R;

public class PreviewAdMobAdvancedNativeView extends BaseAdMobAdvanceNativeView {


    public PreviewAdMobAdvancedNativeView(Context context) {
        super(context);
    }

    @Override
    protected int[] layoutIds() {
        return new int[] {R.layout.ad_native_mid_layout};
    }

    @Override
    protected int getViewId() {
        return R.layout.ad_common_more;
    }
}
