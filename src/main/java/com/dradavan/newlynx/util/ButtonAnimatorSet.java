/*
 * Morphs a button between its full-width form and a square of a fixed height by animating its
 * layout width. The button's height is kept fixed throughout. buttonNarrowAnimation must run
 * first: it measures the button and stores its width and height in static fields that
 * buttonEnlargeAnimation later reads back. Each animation calls the listener once it ends. For
 * example, a button measuring 300 px with a 120 px height dimension narrows from 300 to 120 and
 * enlarges from 120 back to 300.
 */
package com.dradavan.newlynx.util;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.dradavan.newlynx.R;

public class ButtonAnimatorSet {
    /**
     * Set only by buttonNarrowAnimation. Both fields are static, so the last button narrowed
     * decides what every later enlarge call restores.
     */
    private static int height;
    private static int width;

    /**
     * 变宽动画
     */
    public static void buttonEnlargeAnimation(Context context, Button button, final onAnimationListener listener) {
        // The same start and end value means the height does not change. The animator only
        // reasserts the fixed height on each frame.
        ValueAnimator heightAnimator = ValueAnimator.ofInt(height, height);
        heightAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                int animatedValue = (int) valueAnimator.getAnimatedValue();
                ViewGroup.LayoutParams layoutParams = button.getLayoutParams();
                layoutParams.height = animatedValue;
                button.setLayoutParams(layoutParams);
            }
        });

        // Widens from the square size back to the width recorded by the last narrow call.
        ValueAnimator widthAnimator = ValueAnimator.ofInt(height, width);
        widthAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                int animatedValue = (int) valueAnimator.getAnimatedValue();
                ViewGroup.LayoutParams layoutParams = button.getLayoutParams();
                layoutParams.width = animatedValue;
                button.setLayoutParams(layoutParams);
            }
        });

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.setDuration(context.getResources().getInteger(R.integer.mb_animation_small));
        animatorSet.playTogether(heightAnimator, widthAnimator);
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // The listener is called without a null check, so callers must pass one.
                listener.onAnimationEnd();
            }
        });
        animatorSet.start();
    }

    /**
     * 变窄动画
     */
    public static void buttonNarrowAnimation(Context context, Button button, final onAnimationListener listener) {
        // The width is measured before the text is cleared, so it still includes the label.
        // Measuring afterwards would record a narrower width to restore.
        width = getViewSize(button);
        height = (int) context.getResources().getDimension(R.dimen.mb_height_40);
        button.setText("");

        ValueAnimator heightAnimator = ValueAnimator.ofInt(height, height);
        heightAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                int animatedValue = (int) valueAnimator.getAnimatedValue();
                ViewGroup.LayoutParams layoutParams = button.getLayoutParams();
                layoutParams.height = animatedValue;
                button.setLayoutParams(layoutParams);
            }
        });

        // Shrinks the width down to the height, leaving a square button.
        ValueAnimator widthAnimator = ValueAnimator.ofInt(width, height);
        widthAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                int animatedValue = (int) valueAnimator.getAnimatedValue();
                ViewGroup.LayoutParams layoutParams = button.getLayoutParams();
                layoutParams.width = animatedValue;
                button.setLayoutParams(layoutParams);
            }
        });

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.setDuration(context.getResources().getInteger(R.integer.mb_animation_small));
        animatorSet.playTogether(heightAnimator, widthAnimator);
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                listener.onAnimationEnd();
            }
        });
        animatorSet.start();
    }

    public static int getViewSize(Button button) {
        // Unspecified measure specs give the button's preferred width with no parent constraint,
        // not its current laid-out width.
        int w = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int h = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        button.measure(w, h);
        return button.getMeasuredWidth();
    }

    public interface onAnimationListener {
        void onAnimationEnd();
    }

}
