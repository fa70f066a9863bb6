/*
 * Subclass of BaseFacebookNativeView that relies only on the base layout list and returns 0 from
 * getViewId.
 */
package com.dradavan.newlynx.ad.facebook;

import android.content.Context;

public class FacebookAdvanceNativeView extends BaseFacebookNativeView {
    public FacebookAdvanceNativeView(final Context context) {
        super(context);
    }


    @Override
    protected int getViewId() {
        // No dedicated layout
        return 0;
    }
}
