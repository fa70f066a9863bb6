/*
 * A ViewPager whose pages are its own child views from the layout, served by a built-in adapter
 * rather than one supplied by the caller. The adapter counts and returns those children, and
 * onFinishInflate notifies it so that children added during inflation become pages. On each page
 * change, the listener enables every leaf view inside the selected page and disables those in the
 * other pages.
 */
package com.dradavan.newlynx.view.theme;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

public class KeyboardThemeViewPager extends ViewPager {
  /**
   * The items are the child views themselves, so isViewFromObject compares by identity.
   */
  private final PagerAdapter mStaticPagerAdapter = new PagerAdapter() {
    @Override public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
      return view == object;
    }

    @Override public int getCount() {
      return getChildCount();
    }

    @NonNull @Override public Object instantiateItem(@NonNull ViewGroup container, int position) {
      return getChildAt(position);
    }

    @Override public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
      // The pages are the pager's own children and stay, so an off-screen page is not removed.
    }

    @Override public float getPageWidth(int position) {
      // Each page takes this fraction of the pager's width, leaving part of the neighbouring page
      // visible.
      return 0.8666667f;
    }
  };

  public KeyboardThemeViewPager(Context context) {
    this(context, null);
  }

  public KeyboardThemeViewPager(Context context, AttributeSet attrs) {
    super(context, attrs);

    // When the constructor runs there are no children yet, so the count is 0 until
    // onFinishInflate.
    setAdapter(mStaticPagerAdapter);
    addOnPageChangeListener(mOnPageChangeListener);
  }

  @Override protected void onFinishInflate() {
    super.onFinishInflate();

    // Skips the refresh if another adapter has since replaced the built-in one.
    if (getAdapter() == mStaticPagerAdapter) {
      mStaticPagerAdapter.notifyDataSetChanged();
    }
  }

  private final OnPageChangeListener mOnPageChangeListener = new SimpleOnPageChangeListener() {
    // Only non-group views get setEnabled; container views keep their own state.
    private void recursivelySetEnabled(View view, boolean enabled) {
      if (view instanceof ViewGroup) {
        ViewGroup viewGroup = (ViewGroup) view;
        for (int childIndex = 0; childIndex < viewGroup.getChildCount(); childIndex++) {
          recursivelySetEnabled(viewGroup.getChildAt(childIndex), enabled);
        }
      } else {
        view.setEnabled(enabled);
      }
    }

    @Override public void onPageSelected(int position) {
      // With two children and position 1, every leaf in child 0 is disabled and every leaf in
      // child 1 is enabled.
      if (getAdapter() == mStaticPagerAdapter) {
        for (int childIndex = 0; childIndex < getChildCount(); childIndex++) {
          boolean active = childIndex == position;
          recursivelySetEnabled(getChildAt(childIndex), active);
        }
      }
    }
  };
}
