/*
 * AdMob native ad view for previews that swaps the base layout for ad_native_mid_layout and
 * reports ad_common_more as its view id.
 */
package com.dradavan.lynx.ad.admob;

import android.content.Context;

import com.dradavan.newlynx.R;

public class PreviewAdMobAdvancedNativeView extends BaseAdMobAdvanceNativeView {

    public PreviewAdMobAdvancedNativeView(Context context) {
        super(context);
    }

    @Override
    protected int getViewId() {
        return R.layout.ad_common_more;
    }

    @Override
    protected int[] layoutIds() {
        return new int[]{
                R.layout.ad_native_mid_layout
        };
    }


}
