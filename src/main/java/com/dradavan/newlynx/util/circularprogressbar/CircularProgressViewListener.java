package com.dradavan.newlynx.util.circularprogressbar;

/**
 * Implement this directly, or extend CircularProgressViewAdapter to handle only some of these
 * events.
 */
public interface CircularProgressViewListener {

    /**
     * Callback method for when the progress update ends
     */
    public void onProgressUpdateEnd(float currentPercent);

    /**
     * Callback method for when the progress updates
     */
    public void onProgressUpdate(float currentPercent);

    /**
     * Callback method for when the animation resets
     */
    public void onAnimationReset();

    /**
     * Callback method for when the progress bar mode changes between Indeterminate and Determinate
     */
    public void onModeChanged(boolean isIndeterminate);

}
