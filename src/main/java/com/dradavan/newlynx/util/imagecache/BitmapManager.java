/*
 * Decodes thumbnails in two passes: one reads only the size, sampleSize picks a power-of-two step,
 * and the second pass decodes at that step. Hidden files go through the app's cipher stream on
 * each pass, and videos use the platform's mini thumbnail.
 */
package com.dradavan.newlynx.util.imagecache;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.provider.MediaStore;

import com.dradavan.newlynx.util.FileOperation;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Thumbnails of images and videos, decoded down to about 512 px on their shorter side.
 */
public class BitmapManager {
	private static final int THUMB_SIZE = 512;

	private BitmapManager() {
	}

	public static Bitmap createImageThumbnail(byte[] data) {
		// No bytes gives no thumbnail.
		if (data == null) {
			return null;
		}
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeByteArray(data, 0, data.length, options);
		options.inSampleSize = sampleSize(options);
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeByteArray(data, 0, data.length, options);
	}

	/**
	 * path is a hidden original, encrypted with the account key; it is decrypted while decoding.
	 */
	public static Bitmap createHideImageThumbnail(String path) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		// The file is opened afresh on each pass; the first pass returns no bitmap, only the size.
		decode(path, options);
		options.inSampleSize = sampleSize(options);
		options.inJustDecodeBounds = false;
		return decode(path, options);
	}

	public static Bitmap createVideoThumbnail(String path) {
		return ThumbnailUtils.createVideoThumbnail(path, MediaStore.Video.Thumbnails.MINI_KIND);
	}

	private static Bitmap decode(String path, BitmapFactory.Options options) {
		InputStream in = null;
		try {
			in = FileOperation.getCipherInputStream(new FileInputStream(path));
			return BitmapFactory.decodeStream(in, null, options);
		} catch (IOException e) {
			// An unreadable or missing file gives null, as does data that does not decode.
			return null;
		} finally {
			FileOperation.closeSilently(in);
		}
	}

	private static int sampleSize(BitmapFactory.Options options) {
		int sample = 1;
		// Doubles while both sides would still be at least 512 after halving. Example: 4000 by
		// 3000 gives 4, decoding 1000 by 750.
		while (options.outWidth / (sample * 2) >= THUMB_SIZE && options.outHeight / (sample * 2) >= THUMB_SIZE) {
			sample *= 2;
		}
		return sample;
	}
}
