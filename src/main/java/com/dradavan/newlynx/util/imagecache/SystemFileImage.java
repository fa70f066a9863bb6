/*
 * Builds a thumbnail for a media-store file, keyed by its path. Videos come from the platform
 * thumbnail helper, while images are read whole into memory and decoded down by BitmapManager.
 */
package com.dradavan.newlynx.util.imagecache;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.dradavan.newlynx.R;
import com.dradavan.newlynx.model.bean.SystemFile;
import com.dradavan.newlynx.util.AndroidQUtil;
import com.dradavan.newlynx.util.FileOperation;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * The thumbnail of a file in the phone's media store.
 */
public class SystemFileImage extends CommonImageLoader.IImage {
	private final SystemFile mFile;

	public SystemFileImage(ImageView imageView, SystemFile file) {
		super(imageView, file.getPath());
		mFile = file;
	}

	@Override
	public void setDefaultImage() {
		mImageView.setImageResource(R.drawable.default_photo);
	}

	@Override
	public Bitmap miniThumbBitmap() {
		InputStream in = null;
		try {
			if (mFile.isVideo()) {
				return AndroidQUtil.getThumbnail(mFile);
			}
			in = AndroidQUtil.getInputStream(mFile);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			// The whole file is buffered because the two decoding passes each need the bytes.
			FileOperation.copyStream(in, out, -1, null);
			return BitmapManager.createImageThumbnail(out.toByteArray());
		} catch (IOException e) {
			// A read failure gives null, as does an empty or undecodable file.
			return null;
		} finally {
			FileOperation.closeSilently(in);
		}
	}
}
