package com.dradavan.newlynx.util;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Expanding rings behind a view (the album screen's buttons): the served ripple-background view,
 * with its rb_* attributes, under the name the app uses.
 */
public class RippleBackground extends com.skyfishjy.library.RippleBackground {

    public RippleBackground(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
