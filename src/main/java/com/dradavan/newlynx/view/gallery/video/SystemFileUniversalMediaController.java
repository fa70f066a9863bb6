/*
 * Keeps all of UniversalMediaController's behaviour and only swaps the inflated layout through
 * getLayoutId, which the base constructor calls. That layout must contain the view ids the base
 * looks up.
 */
package com.dradavan.newlynx.view.gallery.video;

import android.content.Context;
import android.util.AttributeSet;

import com.dradavan.newlynx.R;

/**
 * The controller of the phone-file preview, with its own layout.
 */
public class SystemFileUniversalMediaController extends UniversalMediaController {

    public SystemFileUniversalMediaController(Context context) {
        super(context);
    }

    public SystemFileUniversalMediaController(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.system_uvv_player_controller;
    }
}
