/*
 * Contract for telling the device's media store that an image or video at a path was added or
 * deleted.
 */
package com.dradavan.newlynx.util;

import android.content.Context;

public interface MediaScan {

	public void deleteImage(Context context, String imagePath);

	public void deleteVideo(Context context, String videoPath);

	public void insertImage(Context context, String imagePath);

	public void insertVideo(Context context, String videoPath);
}
