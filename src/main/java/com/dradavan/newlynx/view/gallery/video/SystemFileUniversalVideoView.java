/*
 * Adds nothing to UniversalVideoView; its constructors pass straight through, so layouts can name
 * it as its own type with the same playback.
 */
package com.dradavan.newlynx.view.gallery.video;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The video view of the phone-file preview, driven by a SystemFileUniversalMediaController.
 */
public class SystemFileUniversalVideoView extends UniversalVideoView {

    public SystemFileUniversalVideoView(Context context) {
        super(context);
    }

    public SystemFileUniversalVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SystemFileUniversalVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
