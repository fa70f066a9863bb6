/*
 * Facebook native ad view that uses the shared base layout and returns 0 from getViewId.
 */
package com.dradavan.lynx.ad.facebook;

import android.content.Context;

public class FacebookAdvanceNativeView extends BaseFacebookNativeView{

    public FacebookAdvanceNativeView(Context context) {
        super(context);
    }

    @Override
    protected int getViewId() {
        return 0;
    }
}
