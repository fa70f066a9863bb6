/*
 * Abstract Facebook native template view that hands the library base class a single layout,
 * ad_result_facebook_layout, and requires each subclass to supply getViewId.
 */
package com.dradavan.lynx.ad.facebook;

import android.content.Context;

import com.library.ad.strategy.view.FacebookNativeTemplateView;
import com.dradavan.newlynx.R;

public abstract class BaseFacebookNativeView extends FacebookNativeTemplateView{

    public BaseFacebookNativeView(Context context) {
        super(context);
    }

    @Override
    protected int[] layoutIds() {
        return new int[]{
                R.layout.ad_result_facebook_layout
        };
    }

    protected abstract int getViewId();
}
