/*
 * Adds files to the media store by scanning their paths through a MediaScannerConnection, while
 * deletions go to DBScan. scanFile builds a ClientProxy, links it to the connection, then
 * connects. The callbacks then scan the paths one at a time and disconnect after the last.
 */
package com.dradavan.newlynx.util;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.net.Uri;

public class MediaScannerConnectionScan implements MediaScan {
	/**
	 * Holds the path queue and its cursor mNextPath. The connection field must be set before
	 * connect, since the first callback uses it.
	 */
	static class ClientProxy implements
			MediaScannerConnection.MediaScannerConnectionClient {
		MediaScannerConnection mConnection;

		final String[] mMimeTypes;

		int mNextPath;

		final String[] mPaths;

		ClientProxy(String[] paths, String[] mimeTypes) {
			mPaths = paths;
			mMimeTypes = mimeTypes;
		}

		@Override
		public void onMediaScannerConnected() {
			scanNextPath();
		}

		@Override
		public void onScanCompleted(String path, Uri uri) {
			scanNextPath();
		}

		/**
		 * Called once on connect and once per completed scan. Two paths run as: connect scans 0,
		 * completion scans 1, completion disconnects. A non-null mimeTypes must be at least as
		 * long as paths; a null type lets the scanner infer one.
		 */
		void scanNextPath() {
			if (mNextPath >= mPaths.length) {
				mConnection.disconnect();
				return;
			}

			String mimeType = mMimeTypes != null ? mMimeTypes[mNextPath]
					: null;
			mConnection.scanFile(mPaths[mNextPath], mimeType);
			mNextPath++;
		}
	}

	public static void scanFile(Context context, String[] paths,
			String[] mimeTypes) {
		ClientProxy client = new ClientProxy(paths, mimeTypes);
		MediaScannerConnection connection = new MediaScannerConnection(context,
				client);
		// Assigned before connect so that onMediaScannerConnected finds a connection to scan with.
		client.mConnection = connection;
		connection.connect();
	}

	private void scanFile(Context context, String path) {
		scanFile(context, new String[] { path }, null);
	}

	@Override
	public void deleteImage(Context context, String imagePath) {
		new DBScan().deleteImage(context, imagePath);
	}

	@Override
	public void deleteVideo(Context context, String videoPath) {
		new DBScan().deleteVideo(context, videoPath);
	}

	@Override
	public void insertImage(Context context, String imagePath) {
		scanFile(context, imagePath);
	}

	@Override
	public void insertVideo(Context context, String videoPath) {
		scanFile(context, videoPath);
	}
}
