/*
 * Detects the soft keyboard from layout size changes. Each onLayout compares the new bottom edge
 * with the tallest bottom seen so far, less the status bar height, and reports init, show or hide
 * to a single registered listener. The first layout pass sets that baseline, so the listener must
 * be registered before that pass to receive the init event.
 */
package com.dradavan.newlynx.util;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * 监听键盘状态
 * 
 */
public class KeyboardListenRelativeLayout extends RelativeLayout {

    /**
     * States passed to the listener; all three are negative bytes, widened to int when handed to
     * onKeyBoardStateChange.
     */
    public static final byte KEYBOARD_STATE_INIT = -1;
    public static final byte KEYBOARD_STATE_HIDE = -2;
    public static final byte KEYBOARD_STATE_SHOW = -3;
    private boolean mHasInit;
    private boolean mHasKeyboard;
    /**
     * Largest bottom coordinate seen so far, treated as the layout height with no keyboard.
     */
    private int mHeight;
    private onKeyboardStateChangeListener mListener;

    public int getStatusBarHeight() {
        Resources resources = this.getResources();
        int resourceId = resources.getIdentifier("status_bar_height", "dimen", "android");
        // Returns 0 when the platform has no status_bar_height dimension, so the checks below then
        // compare against the raw height.
        return resourceId > 0 ? resources.getDimensionPixelSize(resourceId) : 0;
    }

    public KeyboardListenRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public KeyboardListenRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public KeyboardListenRelativeLayout(Context context) {
        super(context);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        int statusHeight = getStatusBarHeight();
        if (!mHasInit) {
            mHasInit = true;
            // The first pass stores its bottom as the baseline and reports INIT.
            mHeight = b;
            if (mListener != null) {
                mListener.onKeyBoardStateChange(KEYBOARD_STATE_INIT);
            }
        } else {
            // Keeps the maximum, so a taller later layout raises the baseline.
            mHeight = mHeight < b ? b : mHeight;
        }
        // Example: baseline 1920 and status bar 72 give 1848. A bottom of 1000 is below that and
        // reports SHOW. This repeats on every layout pass while the bottom stays below.
        if (mHasInit && mHeight - statusHeight > b) {
            mHasKeyboard = true;
            if (mListener != null) {
                mListener.onKeyBoardStateChange(KEYBOARD_STATE_SHOW);
            }
        }
        // Hide fires once when the bottom returns to the baseline less the status bar, or to the
        // full baseline; clearing mHasKeyboard stops a second report.
        if (mHasInit && mHasKeyboard && mHeight - statusHeight == b) {
            mHasKeyboard = false;
            if (mListener != null) {
                mListener.onKeyBoardStateChange(KEYBOARD_STATE_HIDE);
            }
        }
        if (mHasInit && mHasKeyboard && mHeight == b) {
            mHasKeyboard = false;
            if (mListener != null) {
                mListener.onKeyBoardStateChange(KEYBOARD_STATE_HIDE);
            }
        }
    }

    public void setOnKeyboardStateListener(onKeyboardStateChangeListener listener) {
        mListener = listener;
    }

    public interface onKeyboardStateChangeListener {
        public void onKeyBoardStateChange(int state);
    }
}
