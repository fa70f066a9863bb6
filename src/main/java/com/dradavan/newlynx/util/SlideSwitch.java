/*
 * Draws a rounded track with a white thumb whose position mThumb runs from 0 to 1, and the track
 * takes the theme colour once the thumb is past halfway. Every state change goes through setState,
 * which animates mThumb from wherever it is toward the new end, so a drag released midway glides
 * on from the finger's spot. Touch handling decides the target on release and hands user-made
 * changes to userTurn, which applies the slideable rule before anything reaches the listener.
 */
package com.dradavan.newlynx.util;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.dradavan.newlynx.R;

/**
 * On/off switch. setState only shows a state. moveToDest and changeState (used by the row a switch
 * sits in) set it and tell the listener: open() or close().
 * <p>
 * The user's own tap or slide: turning off always closes. Turning on depends on the slideable
 * attribute: a slideable switch turns on and calls open(); otherwise (the default) the switch
 * stays off and only willOpen() is called, and the owner turns it on with moveToDest(true) once
 * its gate (membership or a rewarded ad) lets it.
 */
public class SlideSwitch extends View {
    /**
     * Values of the shape attribute: rect gives corners an eighth of the height, and any other
     * value (circle is the default) rounds the ends fully.
     */
    private static final int SHAPE_RECT = 1;
    private static final int SHAPE_CIRCLE = 2;

    public interface SlideListener {
        void open();

        void close();

        void willOpen();
    }

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mRect = new RectF();
    /**
     * Distance in pixels a finger must move before a touch counts as a drag rather than a tap.
     */
    private final int mTouchSlop;
    private int mThemeColor;
    private int mBackColor;
    private int mShape;
    private boolean mSlideable;
    /**
     * The logical state; mThumb only follows it, and lags behind during an animation or a drag.
     */
    private boolean mIsOpen;
    /** Thumb position: 0 is off, 1 is on. */
    private float mThumb;
    /**
     * X of the finger at ACTION_DOWN; a drag is measured from here, not from the previous move
     * event.
     */
    private float mDownX;
    /**
     * Set once the finger passes the touch slop; from then on every move drags the thumb, and
     * release picks the side by thumb position instead of toggling.
     */
    private boolean mDragging;
    /**
     * The running thumb animation, kept so a new state change can cancel it and start from the
     * current mThumb.
     */
    private ValueAnimator mAnimator;
    private SlideListener mListener;

    public SlideSwitch(Context context) {
        this(context, null);
    }

    public SlideSwitch(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.slideswitch);
        mThemeColor = a.getColor(R.styleable.slideswitch_themeColor, getResources().getColor(R.color.colorPrimary));
        mBackColor = a.getColor(R.styleable.slideswitch_sw_back_color, 0xFFBDBDBD);
        mShape = a.getInt(R.styleable.slideswitch_shape, SHAPE_CIRCLE);
        mSlideable = a.getBoolean(R.styleable.slideswitch_slideable, false);
        mIsOpen = a.getBoolean(R.styleable.slideswitch_isOpen, false);
        a.recycle();
        // The thumb starts at its end, so no animation runs for the initial state.
        mThumb = mIsOpen ? 1 : 0;
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setSlideListener(SlideListener listener) {
        mListener = listener;
    }

    /**
     * Shows the state without telling the listener.
     */
    public void setState(boolean isOpen) {
        mIsOpen = isOpen;
        // Animates even when the state is unchanged, which is how a cancelled or short drag
        // springs back to its end.
        animateThumb();
    }

    /**
     * Sets the state and tells the listener.
     */
    public void moveToDest(boolean toOpen) {
        // The view is updated before the listener runs, so a listener that reads or changes the
        // switch sees the new state.
        setState(toOpen);
        if (mListener != null) {
            if (toOpen) {
                mListener.open();
            } else {
                mListener.close();
            }
        }
    }

    public void changeState() {
        moveToDest(!mIsOpen);
    }

    private void userTurn(boolean toOpen) {
        // Example: a tap on an off, non-slideable switch gives toOpen true, so the thumb returns
        // to 0, mIsOpen stays false, and only willOpen() fires.
        if (toOpen && !mSlideable) {
            setState(false);
            if (mListener != null) {
                mListener.willOpen();
            }
        } else {
            moveToDest(toOpen);
        }
    }

    private void animateThumb() {
        if (mAnimator != null) {
            mAnimator.cancel();
        }
        // The duration is 150 ms whatever the distance; from a dragged spot like 0.7 to 1, the
        // remaining 0.3 takes the full time.
        mAnimator = ValueAnimator.ofFloat(mThumb, mIsOpen ? 1 : 0).setDuration(150);
        mAnimator.addUpdateListener(animation -> {
            mThumb = (float) animation.getAnimatedValue();
            invalidate();
        });
        mAnimator.start();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        // Asks for 48 by 28 dp, resolved against the parent's constraints.
        setMeasuredDimension(resolveSize((int) (48 * density), widthMeasureSpec),
                resolveSize((int) (28 * density), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float h = getHeight();
        float radius = mShape == SHAPE_RECT ? h / 8 : h / 2;
        // The colour flips at the halfway point of the thumb's travel, not when the state changes.
        mPaint.setColor(mThumb > 0.5f ? mThemeColor : mBackColor);
        mRect.set(0, 0, getWidth(), h);
        canvas.drawRoundRect(mRect, radius, radius, mPaint);
        float inset = h / 10;
        // The thumb is a square of side h minus two insets, and its left edge travels from inset
        // to inset plus width minus height. Example: 96 by 56 px gives inset 5.6, a 44.8 px thumb,
        // and a left edge from 5.6 at 0 to 45.6 at 1.
        float left = inset + mThumb * (getWidth() - h);
        mPaint.setColor(Color.WHITE);
        mRect.set(left, inset, left + h - 2 * inset, h - inset);
        canvas.drawRoundRect(mRect, radius, radius, mPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A disabled switch takes no touches, so the event can go to views beneath it.
        if (!isEnabled()) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = event.getX();
                mDragging = false;
                // Stops a scrolling parent from taking the gesture, so a horizontal slide reaches
                // the switch.
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = event.getX() - mDownX;
                if (mDragging || Math.abs(dx) > mTouchSlop) {
                    mDragging = true;
                    // Position is the starting end plus the drag as a fraction of the travel
                    // (width minus height), clamped to 0..1. Example: off, width 96, height 56, a
                    // 30 px drag gives 0.75.
                    mThumb = Math.max(0, Math.min(1, (mIsOpen ? 1 : 0) + dx / (getWidth() - getHeight())));
                    invalidate();
                }
                break;
            case MotionEvent.ACTION_UP:
                // A drag chooses the side the thumb is nearer, and a tap toggles. Example: an off
                // switch dragged to 0.4 gives false, equal to the state, so it springs back.
                boolean toOpen = mDragging ? mThumb > 0.5f : !mIsOpen;
                if (toOpen == mIsOpen) {
                    // Nothing changed, so the thumb only animates back to its end and the listener
                    // hears nothing.
                    setState(mIsOpen);
                } else {
                    userTurn(toOpen);
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                // A gesture taken away ends with the thumb back at the current state.
                setState(mIsOpen);
                break;
        }
        // Every event from down on is claimed, so move and up arrive here.
        return true;
    }
}
