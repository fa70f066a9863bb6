/*
 * Supplies the pages of a start screen from four parallel resource arrays, where each page shows a
 * background image, a pulsing image, a title and a description read at the same index. getView
 * inflates page_adapter only for a fresh view and caches its children in a ViewHolder kept in the
 * view's tag, so recycled views skip the lookups. It then binds the resources and restarts the
 * pulse. With infinite looping on, getCount reports Integer.MAX_VALUE and positions wrap back into
 * the arrays, so the other three arrays must be at least as long as the background array.
 */
package com.dradavan.newlynx.user.adapter;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dradavan.newlynx.R;

/**
 * Describe the adapter of the start page
 * 
 */

public class StartPagerAdapter extends BaseAdapter {

	private Context context;
	/** applying pictures */
	private int[] background_resources;
	/** applicating animation pictures */
	private int[] animation_resources;
	/** apply the page title */
	private int[] title_resources;
	/** description */
	private int[] desc_resources;
	/**
	 * Page count, cached once from the background array's length at construction (0 when that
	 * array is null); setInfiniteLoop does not recompute it.
	 */
	private int size;
	private boolean isInfiniteLoop;

	public StartPagerAdapter(Context context, int[] background_resources, int[] animation_resources, int[] title_resources, int[] desc_resources) {
		this.context = context;
		this.background_resources = background_resources;
		this.animation_resources = animation_resources;
		this.title_resources = title_resources;
		this.desc_resources = desc_resources;
		this.size = background_resources != null ? background_resources.length : 0;
		isInfiniteLoop = false;
	}

	/** Maps a position onto the resource arrays when looping infinitely */
	private int getPosition(int position) {
		// Example: with 3 pages and looping on, position 7 maps to 7 % 3 = 1. With size 0 and
		// looping on, the modulo throws ArithmeticException.
		return isInfiniteLoop ? position % size : position;
	}

	/** Pulses the alpha of the view back and forth endlessly */
	private void playAnimation(View target) {
		// A recycled page may still have an animator running on the same image, so the one stored
		// in the image's tag is cancelled before a new one starts.
		target.clearAnimation();
		Object previous = target.getTag();
		if (previous instanceof ObjectAnimator) {
			((ObjectAnimator) previous).cancel();
		}
		// Alpha runs 1 to 0.5 in 400 ms, then reverses, so one bright-dim-bright cycle takes 800
		// ms and repeats until cancelled.
		ObjectAnimator animator = ObjectAnimator.ofFloat(target, "alpha", 1, 0.5f);
		animator.setDuration(400);
		animator.setInterpolator(new AccelerateDecelerateInterpolator());
		animator.setRepeatCount(ValueAnimator.INFINITE);
		animator.setRepeatMode(ValueAnimator.REVERSE);
		animator.start();
		// The image's own tag holds the animator, while the page's root view tag holds the
		// ViewHolder, so the two tags do not collide.
		target.setTag(animator);
	}

	@Override
	public int getCount() {

		return isInfiniteLoop ? Integer.MAX_VALUE : background_resources.length;
	}

	@Override
	public Object getItem(int position) {
		// Returns the boxed position itself, not a resource id.
		return (position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * ViewHolder
	 */
	private class ViewHolder {
		ImageView background;
		ImageView animation;
		TextView tv_title;
		TextView tv_desc;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		View view = convertView;
		if (null == view) {
			holder = new ViewHolder();
			view = View.inflate(context, R.layout.page_adapter, null);
			holder.background = view.findViewById(R.id.image_background);
			holder.animation = view.findViewById(R.id.image_animation);
			holder.tv_title = view.findViewById(R.id.tv_title);
			holder.tv_desc = view.findViewById(R.id.tv_desc);
			view.setTag(holder);
		} else {
			// Reused views already carry their ViewHolder from the branch above.
			holder = (ViewHolder) view.getTag();
		}

		holder.background.setImageResource(background_resources[getPosition(position)]);
		holder.animation.setImageResource(animation_resources[getPosition(position)]);
		holder.tv_title.setText(title_resources[getPosition(position)]);
		holder.tv_desc.setText(desc_resources[getPosition(position)]);
		playAnimation(holder.animation);
		return view;
	}

	public boolean isInfiniteLoop() {
		return isInfiniteLoop;
	}

	/**
	 * @param isInfiniteLoop
	 */
	public StartPagerAdapter setInfiniteLoop(boolean isInfiniteLoop) {
		this.isInfiniteLoop = isInfiniteLoop;
		return this;
	}
}
