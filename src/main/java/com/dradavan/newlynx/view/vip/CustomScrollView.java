/*
 * A ScrollView that calls move() on every registered observer whenever its scroll position
 * changes, so observers can update in step with scrolling.
 */
package com.dradavan.newlynx.view.vip;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

import java.util.ArrayList;
import java.util.List;

public class CustomScrollView extends ScrollView {
    private List<AnimationObserver> animationObservers = new ArrayList<>();

    public CustomScrollView(Context context) {
        super(context);
    }

    public CustomScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void addObserver(AnimationObserver animationObserver) {
        // Duplicate registrations are ignored through contains, so each observer is called once
        // per change; there is no removal method.
        if (!animationObservers.contains(animationObserver)) {
            animationObservers.add(animationObserver);
        }
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // Observers run after the base class has updated the scroll position.
        for (AnimationObserver animationObserver : animationObservers) {
            animationObserver.move();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return super.onTouchEvent(ev);
    }

    public interface AnimationObserver {
        /**
         * Gets no offsets; an observer must read any position it needs itself.
         */
        void move();
    }
}
