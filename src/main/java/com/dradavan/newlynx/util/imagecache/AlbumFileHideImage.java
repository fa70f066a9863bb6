package com.dradavan.newlynx.util.imagecache;

import android.widget.ImageView;

import com.dradavan.newlynx.R;
import com.dradavan.newlynx.model.bean.HideFileBean;

/**
 * An album cover taken from one of its hidden files.
 */
public class AlbumFileHideImage extends FileHideImage {

	public AlbumFileHideImage(ImageView imageView, HideFileBean bean) {
		super(imageView, bean);
	}

	@Override
	public void setDefaultImage() {
		mImageView.setImageResource(R.drawable.album_default_pic);
	}
}
