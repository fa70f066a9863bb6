package com.dradavan.newlynx.util.imagecache;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

/**
 * A loaded image that remembers the data it was loaded for, so a view already showing it is not
 * loaded again.
 */
public class IImageDrawable extends BitmapDrawable {
	private final String mData;

	public IImageDrawable(Resources res, Bitmap bitmap, String data) {
		super(res, bitmap);
		mData = data;
	}

	public String getData() {
		return mData;
	}
}
