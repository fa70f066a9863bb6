/*
 * Static entry points that create a fresh MediaScannerConnectionScan per call and give it the app
 * context from ValueProvider, so callers pass only a path or File. Insert methods use the file's
 * absolute path.
 */
package com.dradavan.newlynx.util;

import java.io.File;

public class MediaScanUtils {
	private MediaScanUtils() {
	}

	public static void deleteImage(String imagePath) {
		MediaScan mediaScan = newMediaScan();
		mediaScan.deleteImage(ValueProvider.getAppContext(), imagePath);
	}

	public static void deleteVideo(String videoPath) {
		MediaScan mediaScan = newMediaScan();
		mediaScan.deleteVideo(ValueProvider.getAppContext(), videoPath);
	}

	public static void insertImage(File mediaFile) {
		MediaScan mediaScan = newMediaScan();
		mediaScan.insertImage(ValueProvider.getAppContext(), mediaFile.getAbsolutePath());
	}

	public static void insertVideo(File mediaFile) {
		MediaScan mediaScan = newMediaScan();
		mediaScan.insertVideo(ValueProvider.getAppContext(), mediaFile.getAbsolutePath());
	}

	/**
	 * The only place choosing the implementation; every call returns a new instance.
	 */
	public static MediaScan newMediaScan() {
		return new MediaScannerConnectionScan();
	}
}
