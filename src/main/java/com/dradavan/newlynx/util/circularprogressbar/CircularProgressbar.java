/*
 * Draws a 270 degree arc in a centred square and turns its start angle once a second.
 * updateAnimation keeps a single animator: it starts one when the view is attached and shown and
 * none is running, and drops it otherwise. Attach and visibility callbacks call it, and detach
 * stops the animator directly.
 */
package com.dradavan.newlynx.util.circularprogressbar;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

import com.dradavan.newlynx.R;

/**
 * Loading spinner: an arc that turns while the view is shown, and stops when it is hidden or
 * detached.
 */
public class CircularProgressbar extends View {
    /**
     * Stroke colour and width come from cpv_color and cpv_thickness; the width defaults to 4 dp.
     */
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mBounds = new RectF();
    /**
     * Current start of the arc in degrees, 0 to 360, set by the animator.
     */
    private float mStartAngle;
    private ValueAnimator mAnimator;

    public CircularProgressbar(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CircularProgressbar);
        mPaint.setColor(a.getColor(R.styleable.CircularProgressbar_cpv_color, 0xFF2196F3));
        mPaint.setStrokeWidth(a.getDimension(R.styleable.CircularProgressbar_cpv_thickness,
                4 * getResources().getDisplayMetrics().density));
        a.recycle();
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
    }

    private void updateAnimation() {
        // isShown also checks ancestors, so the spinner stops when a parent is hidden.
        boolean run = isAttachedToWindow() && isShown();
        if (run && mAnimator == null) {
            mAnimator = ValueAnimator.ofFloat(0, 360).setDuration(1000);
            // Repeats forever at a linear pace, so the speed stays even across the wrap from 360
            // to 0.
            mAnimator.setRepeatCount(ValueAnimator.INFINITE);
            mAnimator.setInterpolator(new LinearInterpolator());
            mAnimator.addUpdateListener(animation -> {
                mStartAngle = (float) animation.getAnimatedValue();
                invalidate();
            });
            mAnimator.start();
        } else if (!run && mAnimator != null) {
            mAnimator.cancel();
            mAnimator = null;
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        updateAnimation();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops and drops the animator so a later attach starts a fresh one.
        if (mAnimator != null) {
            mAnimator.cancel();
            mAnimator = null;
        }
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        updateAnimation();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Inset by half the stroke so the line stays inside the view; the square takes the smaller
        // side and is then centred. Example: 100 by 60 with a 4 px stroke gives 2..58, moved right
        // by 20.
        float inset = mPaint.getStrokeWidth() / 2;
        float size = Math.min(getWidth(), getHeight());
        mBounds.set(inset, inset, size - inset, size - inset);
        mBounds.offset((getWidth() - size) / 2, (getHeight() - size) / 2);
        canvas.drawArc(mBounds, mStartAngle, 270, false, mPaint);
    }
}
