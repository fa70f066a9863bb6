/*
 * Lays the loaded pages side by side, child i at i times the view width, and shows the selected
 * one by setting the horizontal scroll to its offset. fill is the one place that changes the
 * selection: it rebuilds the child list for the window around a position, then lays the pages out
 * and scrolls. Swipes scroll by hand, and on release snapTo animates to a page and calls fill at
 * the end; the auto-flow runnable does the same, one page on. mFirstPosition ties child indexes to
 * adapter positions, so every offset is (position - mFirstPosition) * width.
 */
package com.dradavan.newlynx.util.bannerview;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Adapter;

import com.dradavan.newlynx.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Horizontal pager over an Adapter, one page per screen width. It keeps the pages within
 * sideBuffer of the selected one, so a page next to it is ready for a swipe, and turns to the next
 * page every time span once the auto-flow timer runs. With an adapter that loops (a huge count
 * over a few pages), the side buffer is also the number of real pages: the indicator shows
 * selection % sideBuffer.
 */
public class ViewFlow extends ViewGroup {
    /**
     * A release faster than this many pixels per second turns one page in the fling's direction,
     * whatever the scroll distance.
     */
    private static final int FLING_VELOCITY = 600;

    private Adapter mAdapter;
    /**
     * Pages kept on each side of the selection; also the dot count reported to the indicator.
     */
    private int mSideBuffer;
    /** Adapter positions of the selected page and of the first child. */
    private int mCurrentPosition;
    private int mFirstPosition;
    private CircleFlowIndicator mIndicator;
    /**
     * Milliseconds between automatic page turns.
     */
    private long mTimeSpan = 3000;
    /**
     * Set by startAutoFlowTimer; resumeAutoFlow posts the runnable only while this is true.
     */
    private boolean mAutoFlow;
    private ValueAnimator mScrollAnimator;
    private VelocityTracker mVelocityTracker;
    private final int mTouchSlop;
    private float mLastX;
    /**
     * True from the first move past the touch slop until release; while it is set, layout does not
     * reset the scroll.
     */
    private boolean mDragging;

    private final Runnable mAutoFlowRunnable = new Runnable() {
        @Override
        public void run() {
            // Turns one page on, then reposts itself, so it repeats until its callbacks are
            // removed.
            snapTo(mCurrentPosition + 1);
            postDelayed(this, mTimeSpan);
        }
    };

    public ViewFlow(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ViewFlow);
        // The side buffer defaults to 2.
        mSideBuffer = a.getInt(R.styleable.ViewFlow_sidebuffer, 2);
        a.recycle();
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setAdapter(Adapter adapter) {
        mAdapter = adapter;
        // The old children belong to the previous adapter, so none are kept or reused, and the
        // first page is selected.
        removeAllViewsInLayout();
        fill(0);
    }

    public void setSideBuffer(int sideBuffer) {
        mSideBuffer = sideBuffer;
        // Reloads the window around the current selection with the new buffer.
        fill(mCurrentPosition);
    }

    public void setFlowIndicator(CircleFlowIndicator indicator) {
        mIndicator = indicator;
        // Links back so the indicator can read the count and selection.
        indicator.setViewFlow(this);
    }

    public void setTimeSpan(long timeSpan) {
        mTimeSpan = timeSpan;
    }

    public void setSelection(int position) {
        fill(position);
    }

    public void startAutoFlowTimer() {
        mAutoFlow = true;
        resumeAutoFlow();
    }

    /**
     * The timer waits while a finger is down and starts a full span again when it lifts.
     */
    private void resumeAutoFlow() {
        // Removing first leaves at most one pending run, so repeated calls never stack timers.
        removeCallbacks(mAutoFlowRunnable);
        if (mAutoFlow) {
            postDelayed(mAutoFlowRunnable, mTimeSpan);
        }
    }

    int getSelectedItemPosition() {
        return mCurrentPosition;
    }

    /**
     * Pages the indicator shows.
     */
    int getViewsCount() {
        return mSideBuffer;
    }

    /**
     * Selects position and loads the pages around it, keeping those already loaded and reusing the
     * others as convert views.
     */
    private void fill(int position) {
        // Without pages there is nothing to select, and the selection and children stay as they
        // were.
        if (mAdapter == null || mAdapter.getCount() == 0) {
            return;
        }
        // Clamps to a real position, then takes a window of sideBuffer on each side, cut at the
        // ends. Example: count 10, buffer 2 and position 1 give pages 0 to 3.
        position = Math.max(0, Math.min(mAdapter.getCount() - 1, position));
        int first = Math.max(0, position - mSideBuffer);
        int last = Math.min(mAdapter.getCount() - 1, position + mSideBuffer);
        List<View> old = new ArrayList<>();
        List<View> spare = new ArrayList<>();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            old.add(child);
            // Children still inside the new window are kept; the rest become spare views for the
            // adapter to reuse.
            if (mFirstPosition + i < first || mFirstPosition + i > last) {
                spare.add(child);
            }
        }
        // Children are removed and re-added in position order, so each child's index equals its
        // position minus first.
        removeAllViewsInLayout();
        for (int p = first; p <= last; p++) {
            int i = p - mFirstPosition;
            // Example: old first 2, new first 3: page 3 is old child 1 and is kept. A page new to
            // the window gets a spare view, or null when none are left.
            View child = i >= 0 && i < old.size() && !spare.contains(old.get(i)) ? old.get(i)
                    : mAdapter.getView(p, spare.isEmpty() ? null : spare.remove(0), this);
            addViewInLayout(child, -1, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT), true);
        }
        // mFirstPosition is updated only after the old offsets were used to match children.
        mFirstPosition = first;
        mCurrentPosition = position;
        layoutPages();
        // Jumps without animation. After snapTo the offset changes with the new first position,
        // but the children's places change with it, so the page on screen stays put.
        scrollTo((mCurrentPosition - mFirstPosition) * getWidth(), 0);
        if (mIndicator != null) {
            mIndicator.invalidate();
        }
    }

    private void layoutPages() {
        // Every child gets exactly the view's size; before the first layout width and height are
        // 0, and onLayout runs this again.
        int w = getWidth();
        int h = getHeight();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.measure(MeasureSpec.makeMeasureSpec(w, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY));
            child.layout(i * w, 0, (i + 1) * w, h);
        }
    }

    /**
     * Scrolls to position, then selects it.
     */
    private void snapTo(int position) {
        if (mScrollAnimator != null) {
            mScrollAnimator.cancel();
        }
        // Clamped to real positions, so a fling at either end snaps back to the first or last
        // page.
        final int target = Math.max(0, Math.min(mAdapter.getCount() - 1, position));
        // Not laid out yet, so there is nothing to animate and the target is selected at once.
        if (getWidth() == 0) {
            fill(target);
            return;
        }
        // A 300 ms animation runs from the current scroll to the target's offset in the present
        // child window, and fill runs at its end. Cancelling an earlier animation above also ends
        // it, so that animation's own fill runs first.
        mScrollAnimator = ValueAnimator.ofInt(getScrollX(), (target - mFirstPosition) * getWidth()).setDuration(300);
        mScrollAnimator.addUpdateListener(animation -> scrollTo((int) animation.getAnimatedValue(), 0));
        mScrollAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                fill(target);
            }
        });
        mScrollAnimator.start();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Takes whatever size the parent gives; the pages do not affect it.
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        layoutPages();
        // Without this check, a relayout during a drag or snap would jump the scroll back to the
        // selected page.
        if (!mDragging && (mScrollAnimator == null || !mScrollAnimator.isRunning())) {
            scrollTo((mCurrentPosition - mFirstPosition) * getWidth(), 0);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // On down the timer pauses and the start is recorded. Only a move beyond the slop takes
        // the gesture from the children, so taps still reach them.
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            mLastX = ev.getX();
            removeCallbacks(mAutoFlowRunnable);
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && Math.abs(ev.getX() - mLastX) > mTouchSlop) {
            mDragging = true;
            mLastX = ev.getX();
        } else if (ev.getActionMasked() == MotionEvent.ACTION_UP || ev.getActionMasked() == MotionEvent.ACTION_CANCEL) {
            // Resumes the timer when a gesture ends without being taken here.
            resumeAutoFlow();
        }
        return mDragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Without an adapter there are no pages, so touches are not taken.
        if (mAdapter == null) {
            return false;
        }
        if (mVelocityTracker == null) {
            mVelocityTracker = VelocityTracker.obtain();
        }
        mVelocityTracker.addMovement(ev);
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mLastX = ev.getX();
                removeCallbacks(mAutoFlowRunnable);
                break;
            case MotionEvent.ACTION_MOVE:
                mDragging = true;
                // Scrolls by the finger's movement since the last event, with the sign reversed:
                // moving left scrolls right, towards the next page.
                scrollBy((int) (mLastX - ev.getX()), 0);
                mLastX = ev.getX();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Velocity is in pixels per second; a positive value means the finger moved right,
                // which turns back a page.
                mVelocityTracker.computeCurrentVelocity(1000);
                float velocity = mVelocityTracker.getXVelocity();
                mVelocityTracker.recycle();
                mVelocityTracker = null;
                mDragging = false;
                int w = getWidth();
                // Without a fling, the page whose middle is nearest is chosen. Example: width
                // 1000, first 3 and scroll 1600 give 3 + 2100/1000 = 5.
                snapTo(velocity > FLING_VELOCITY ? mCurrentPosition - 1
                        : velocity < -FLING_VELOCITY ? mCurrentPosition + 1
                        : mFirstPosition + (getScrollX() + w / 2) / w);
                resumeAutoFlow();
                break;
        }
        return true;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Restarts the timer after a detach, if auto flow was started.
        resumeAutoFlow();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Drops the pending run so it does not fire while detached.
        removeCallbacks(mAutoFlowRunnable);
        super.onDetachedFromWindow();
    }
}
