/*
 * Each public method picks the image or video table of the external media store and forwards the
 * path to delete or insert.
 */
package com.dradavan.newlynx.util;

import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.provider.MediaStore;

/**
 * Keeps the media store in step by writing its rows directly, matched by file path.
 */
public class DBScan implements MediaScan {

	@Override
	public void deleteImage(Context context, String imagePath) {
		delete(context, MediaStore.Images.Media.EXTERNAL_CONTENT_URI, imagePath);
	}

	@Override
	public void deleteVideo(Context context, String videoPath) {
		delete(context, MediaStore.Video.Media.EXTERNAL_CONTENT_URI, videoPath);
	}

	@Override
	public void insertImage(Context context, String imagePath) {
		insert(context, MediaStore.Images.Media.EXTERNAL_CONTENT_URI, imagePath);
	}

	@Override
	public void insertVideo(Context context, String videoPath) {
		insert(context, MediaStore.Video.Media.EXTERNAL_CONTENT_URI, videoPath);
	}

	private void delete(Context context, Uri table, String path) {
		// The path goes in as a selection argument, so it must equal the DATA column exactly; a
		// path with no row deletes nothing.
		context.getContentResolver().delete(table, MediaStore.MediaColumns.DATA + "=?", new String[] { path });
	}

	private void insert(Context context, Uri table, String path) {
		ContentValues values = new ContentValues();
		// Only the path column is set; the media store fills in any other columns itself.
		values.put(MediaStore.MediaColumns.DATA, path);
		context.getContentResolver().insert(table, values);
	}
}
