/*
 * Base for the native template views in this package: every subclass inflates
 * ad_result_facebook_layout through layoutIds and supplies its own layout resource id through
 * getViewId.
 */
package com.dradavan.newlynx.ad.facebook;

import android.content.Context;

import androidx.annotation.LayoutRes;

import com.library.ad.strategy.view.FacebookNativeTemplateView;
import com.dradavan.newlynx.R;

public abstract class BaseFacebookNativeView extends FacebookNativeTemplateView {
    public BaseFacebookNativeView(final Context context) {
        super(context);
    }

    @Override
    protected int[] layoutIds() {
        return new int[]{R.layout.ad_result_facebook_layout};
    }

    @LayoutRes
    protected abstract int getViewId();
}
