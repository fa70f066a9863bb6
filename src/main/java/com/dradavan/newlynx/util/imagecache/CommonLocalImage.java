/*
 * Image request for a local file path: the default is a fixed drawable resource, and decoding goes
 * through LoginRecordManager, returning null for an empty path so the worker shows the default
 * image.
 */
package com.dradavan.newlynx.util.imagecache;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.widget.ImageView;

import com.dradavan.newlynx.R;
import com.dradavan.newlynx.detector.LoginRecordManager;

public class CommonLocalImage extends CommonImageLoader.IImage {
	private String path;

	public CommonLocalImage(ImageView image, String path) {
		super(image, path);
		this.path = path;
	}

	@Override
	public void setDefaultImage() {
		mImageView.setImageResource(R.drawable.no_camera_small);
	}

	@Override
	public Bitmap miniThumbBitmap() {
		if (!TextUtils.isEmpty(path)) {
			return LoginRecordManager.getInstance().getImageFromFile(path);
		}
		return null;
	}

}
