/*
 * Subclass of BaseFacebookNativeView whose getViewId returns the ad_common_more layout instead of
 * 0.
 */
package com.dradavan.newlynx.ad.facebook;

import android.content.Context;

import com.dradavan.newlynx.R;

public class PreviewFacebookNativeView extends BaseFacebookNativeView {

    public PreviewFacebookNativeView(Context context) {
        super(context);
    }

    @Override
    protected int getViewId() {
        return R.layout.ad_common_more;
    }
}
