/*
 * Loads a hidden file's thumbnail from its bean, keyed by the file path unless a subclass passes
 * another key. The protected constructor lets a subclass cache a different image of the same file
 * under its own key.
 */
package com.dradavan.newlynx.util.imagecache;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.dradavan.newlynx.R;
import com.dradavan.newlynx.model.bean.HideFileBean;
import com.dradavan.newlynx.view.gallery.photo.AnimatorPhotoView;

/**
 * The decrypted thumbnail of a hidden file, shown with the file's rotation.
 */
public class FileHideImage extends CommonImageLoader.IImage {
	protected final HideFileBean mBean;

	public FileHideImage(ImageView imageView, HideFileBean bean) {
		this(imageView, bean, bean.getPath());
	}

	protected FileHideImage(ImageView imageView, HideFileBean bean, String data) {
		super(imageView, data);
		mBean = bean;
		// Only a photo view takes the bean, to apply the file's rotation.
		if (imageView instanceof AnimatorPhotoView) {
			((AnimatorPhotoView) imageView).setRotatable(bean);
		}
	}

	@Override
	public void setDefaultImage() {
		mImageView.setImageResource(R.drawable.file_default_bg);
	}

	@Override
	public Bitmap miniThumbBitmap() {
		return mBean.getBitmap();
	}
}
