package com.dradavan.newlynx.util.imagecache;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.dradavan.newlynx.model.bean.HideFileBean;

/**
 * A blurred copy of a hidden file's thumbnail for an album's header: drawn from a sixteenth of
 * its size, it is smoothed when scaled back up. Cached apart from the sharp thumbnail.
 */
public class AlbumTopHideImage extends FileHideImage {
	private static final int BLUR_FACTOR = 16;

	public AlbumTopHideImage(ImageView imageView, HideFileBean bean) {
		super(imageView, bean, bean.getPath() + "#blur");
	}

	@Override
	public void setDefaultImage() {
		mImageView.setImageDrawable(null);
	}

	@Override
	public Bitmap miniThumbBitmap() {
		Bitmap thumb = super.miniThumbBitmap();
		if (thumb == null) {
			return null;
		}
		return Bitmap.createScaledBitmap(thumb, Math.max(1, thumb.getWidth() / BLUR_FACTOR),
				Math.max(1, thumb.getHeight() / BLUR_FACTOR), true);
	}
}
