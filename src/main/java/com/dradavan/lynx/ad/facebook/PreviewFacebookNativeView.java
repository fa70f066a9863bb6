/*
 * Facebook native ad view that keeps the base layout but reports ad_common_more as its view id.
 */
package com.dradavan.lynx.ad.facebook;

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
