package com.dradavan.newlynx.util.circularprogressbar;

/**
 * Implements every listener method as empty, so a subclass overrides only the callbacks it needs.
 */
public class CircularProgressViewAdapter implements CircularProgressViewListener {

    @Override
    public void onProgressUpdateEnd(float currentPercent) {
    }

    @Override
    public void onProgressUpdate(float currentPercent) {
    }

    @Override
    public void onAnimationReset() {
    }

    @Override
    public void onModeChanged(boolean isIndeterminate) {
    }
}
