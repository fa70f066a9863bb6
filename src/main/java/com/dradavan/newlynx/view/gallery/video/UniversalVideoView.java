/*
 * Plays video through the platform VideoView, linked both ways to a UniversalMediaController so
 * the controller can drive playback and is told to show its loading state each time a new source
 * is set. A styled boolean, read once at construction, picks between the platform's aspect-keeping
 * size and taking all the space the parent offers.
 */
package com.dradavan.newlynx.view.gallery.video;

import android.content.Context;
import android.content.res.TypedArray;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.VideoView;

import com.dradavan.newlynx.R;

/**
 * The platform video view driven by a UniversalMediaController laid over it. With uvv_fitXY the
 * video fills the view instead of keeping its aspect.
 */
public class UniversalVideoView extends VideoView {
    private final boolean mFitXY;
    private UniversalMediaController mMediaController;

    public UniversalVideoView(Context context) {
        this(context, null);
    }

    public UniversalVideoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public UniversalVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The attribute array must be recycled after reading. mFitXY is final, so the mode cannot
        // change later.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.UniversalVideoView);
        mFitXY = a.getBoolean(R.styleable.UniversalVideoView_uvv_fitXY, false);
        a.recycle();
    }

    public void setMediaController(UniversalMediaController controller) {
        mMediaController = controller;
        // Makes the controller and the view point at each other; a null controller throws here.
        controller.setMediaPlayer(this);
    }

    public UniversalMediaController getMediaController() {
        return mMediaController;
    }

    @Override
    public void setVideoPath(String path) {
        super.setVideoPath(path);
        // Until a controller is set, a new source shows no loading state.
        if (mMediaController != null) {
            mMediaController.showLoading();
        }
    }

    @Override
    public void setVideoURI(Uri uri) {
        super.setVideoURI(uri);
        if (mMediaController != null) {
            mMediaController.showLoading();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (mFitXY) {
            // With a minimum of 0, getDefaultSize takes the spec's size for EXACTLY and AT_MOST
            // and gives 0 for UNSPECIFIED, so the video is stretched.
            setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), getDefaultSize(0, heightMeasureSpec));
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }
}
