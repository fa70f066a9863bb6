/*
 * A ViewPager that puts its own Scroller in place by reflection, so smooth page changes made
 * through setCurrentItem take at least 1000 ms and ease out on a quintic curve. setCurrentItem
 * raises the scroller's fixed flag only around the super call, so the minimum applies to those
 * calls and not to scrolls ViewPager starts itself, such as settling after a drag. If the
 * reflective swap throws, the exception is ignored and the stock scroller stays in use.
 */
package com.dradavan.newlynx.view.gallery;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.Interpolator;
import android.widget.Scroller;

import androidx.viewpager.widget.ViewPager;

import java.lang.reflect.Field;

public class GalleryViewPager extends ViewPager {

    private FixedScroller mScroller;

    private static final Interpolator sInterpolator = new Interpolator() {

        @Override
        public float getInterpolation(float t) {
            // Computes 1 + (t-1)^5: t=0 gives 0, t=0.5 gives 0.96875 and t=1 gives 1, so most of
            // the movement happens early.
            t -= 1.0f;
            return t * t * t * t * t + 1.0f;
        }
    };

    public GalleryViewPager(Context context) {
        this(context, null);
    }

    @Override
    public void setCurrentItem(int item, boolean smoothScroll) {
        mScroller.setFixed(smoothScroll);
        super.setCurrentItem(item, smoothScroll);
        // Cleared again so later scrolls keep the duration ViewPager asks for.
        mScroller.setFixed(false);
    }

    public GalleryViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        mScroller = new FixedScroller(context, sInterpolator);
        // Replace ViewPager's private scroller so smooth scrolls use a minimum duration
        try {
            Class<?> viewpager = ViewPager.class;
            // Relies on ViewPager's private field being named mScroller; if it is absent, the
            // catch keeps the default scroller.
            Field scroller = viewpager.getDeclaredField("mScroller");
            scroller.setAccessible(true);
            scroller.set(this, mScroller);

        } catch (Exception e) {
        }
    }

    private class FixedScroller extends Scroller {
        private boolean isFixed;
        private static final int FIXED_DURATION = 1000;

        void setFixed(boolean isFixed) {
            this.isFixed = isFixed;
        }

        @Override
        public void startScroll(int startX, int startY, int dx, int dy, int duration) {
            // With the flag set, a requested 300 ms becomes 1000 ms, while 1500 ms stays 1500 ms.
            super.startScroll(startX, startY, dx, dy, isFixed ? Math.max(FIXED_DURATION, duration) : duration);
        }

        private FixedScroller(Context context, Interpolator interpolator) {
            super(context, interpolator);
        }
    }
}
