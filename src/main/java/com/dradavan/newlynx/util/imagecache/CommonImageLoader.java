/*
 * Loads bitmaps into image views off the UI thread. A memory-cache hit is shown at once; on a miss
 * the view gets its default image and the request joins a queue served by one background worker.
 * The worker tries the disk cache, then the request's own decode, caches new bitmaps and posts the
 * result through the UI handler. Each view's tag holds its requested data string, so results for
 * views since rebound to other data are dropped. The queue list is also the lock and wait/notify
 * monitor shared with the worker.
 */
package com.dradavan.newlynx.util.imagecache;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.dradavan.newlynx.LynxApplication;
import com.dradavan.newlynx.util.ValueProvider;

import java.util.ArrayList;

public class CommonImageLoader {
	/**
	 * One step below normal, so decoding runs at lower priority than default threads.
	 */
	private static final int DEFAULT_THREAD_PRIORITY = Thread.NORM_PRIORITY - 1;

	private static IImageDrawable bitmapToDrawable(Bitmap bitmap, IImage IImage) {
		return new IImageDrawable(LynxApplication.getApp()
				.getResources(), bitmap, IImage.mData);
	}

	/**
	 * Guarded by synchronizing on itself; loadBitmap cancels before adding, so each view has at
	 * most one pending request.
	 */
	private final ArrayList<IImage> mQueue = new ArrayList<IImage>();
	/**
	 * The worker exits once this no longer refers to it, so after stop a later loadBitmap starts a
	 * fresh thread.
	 */
	private volatile Thread mDecodeThread;

	private boolean mDone;

	private int mThreadPriority;

	public CommonImageLoader() {
		setThreadPriority(DEFAULT_THREAD_PRIORITY);
	}

	/**
	 * Matches by view identity, not by data; callers hold the mQueue lock.
	 */
	private int findItem(IImage image) {
		for (int i = 0; i < mQueue.size(); i++) {
			IImage item = mQueue.get(i);
			if (item.mImageView == image.mImageView) {
				return i;
			}
		}
		return -1;
	}

	private void start() {
		if (mDecodeThread != null) {
			return;
		}
		mDone = false;
		Thread thread = new Thread(new WorkerThread());
		thread.setName(getClass().getSimpleName());
		thread.setPriority(mThreadPriority);
		mDecodeThread = thread;
		thread.start();
	}

	public boolean cancel(IImage image) {
		synchronized (mQueue) {
			int i = findItem(image);
			if (i >= 0) {
				mQueue.remove(i);
				return true;
			}
			return false;
		}
	}

	/**
	 * Any older request for the same view is dropped first; if the view already shows an
	 * IImageDrawable with equal data, nothing is reloaded or queued.
	 */
	public void loadBitmap(IImage image) {
		if (mDecodeThread == null) {
			start();
		}
		cancel(image);

		Bitmap bitmap = null;

		Drawable drawabble = image.mImageView.getDrawable();

		if (drawabble != null && drawabble instanceof IImageDrawable) {
			IImageDrawable iImageDrawable = (IImageDrawable) drawabble;
			if (iImageDrawable.getData().equals(image.mData)) {
				return;
			}
		}

		{

			BitmapDrawable bitmapDrawable = ImageCache.getInstance()
					.getBitmapFromMemCache(image.mData);
			if (bitmapDrawable != null) {
				bitmap = bitmapDrawable.getBitmap();
			}
		}

		// On a miss, notifyAll wakes a worker blocked in wait.
		if (bitmap != null) {
			image.setImage(bitmapToDrawable(bitmap, image));
		} else {
			image.setDefaultImage();
			synchronized (mQueue) {
				mQueue.add(image);
				mQueue.notifyAll();
			}
		}
	}

	public void setThreadPriority(int priority) {
		mThreadPriority = priority;
	}

	/**
	 * The worker is not interrupted; it returns at its next mDone check, after waking or finishing
	 * its current decode.
	 */
	public void stop() {
		synchronized (mQueue) {
			mDone = true;
			mQueue.notifyAll();
			mQueue.clear();
		}
		if (mDecodeThread != null) {
			mDecodeThread = null;
		}

	}

	public void stopAndClearCache() {
		stop();
		ImageCache.getInstance().clearMemoryCache();
	}

	private class WorkerThread implements Runnable {

		@Override
		public void run() {
			while (true) {
				IImage IImage = null;
				synchronized (mQueue) {
					// Checked under the lock on every loop turn, including after each wait.
					if (mDone || mDecodeThread != Thread.currentThread()) {
						return;
					}
					if (mQueue.isEmpty()) {
						try {
							mQueue.wait();
						} catch (InterruptedException e) {
						}
						// Whether woken by notify or an interrupt, the loop rechecks mDone and the
						// queue.
						continue;
					}
					IImage = mQueue.remove(0);
				}

				// Decoding runs outside the lock, so loadBitmap and cancel are not blocked
				// meanwhile.
				Bitmap b = null;
				if (CommonImageLoader.IImage.isValid(IImage)) {
					b = ImageCache.getInstance().getBitmapFromDiskCache(
							IImage.mData);
					if (b == null) {
						b = IImage.miniThumbBitmap();
						if (b != null) {
							ImageCache.getInstance().addBitmapToCache(
									IImage.mData, new BitmapDrawable(b));
						}
					}
				}

				// Rechecked after the slow decode so a stopped worker posts nothing.
				if (mDone || mDecodeThread != Thread.currentThread()) {
					return;
				}

				// The view may have been given other data during the decode.
				if (CommonImageLoader.IImage.isValid(IImage)) {
					IImage.postImage(IImage, b);
				}
			}
		}

	}

	static IImageDrawable createImageDrawable(Bitmap bitmap, IImage IImage) {
		return bitmapToDrawable(bitmap, IImage);
	}

	public static abstract class IImage {
		public ImageView mImageView;

		public String mData;

		/**
		 * The tag set here is what valid later compares against.
		 */
		public IImage(ImageView imageView, String data) {
			mImageView = imageView;
			mData = data;
			setTag();
		}

		private void setTag() {
			mImageView.setTag(mData);
		}

		public void setImage(Drawable drawabble) {
			mImageView.setImageDrawable(drawabble);
		}

		public abstract void setDefaultImage();

		public abstract Bitmap miniThumbBitmap();

		// The view may have been reused for other data since this request was queued.
		private boolean valid() {
			Object tag = mImageView.getTag();
			if (tag == null) {
				return false;
			}
			if (tag instanceof String) {
				return ((String)tag).equals(mData);
			} else {
				return false;
			}
		}
		
		/**
		 * Runs on the UI thread; a null bitmap shows the default image.
		 */
		public void postImage(final IImage IImage, final Bitmap bitmap) {
			ValueProvider.getUiHandler().post(new Runnable() {

				@Override
				public void run() {
					if (bitmap != null) {
						setImage(createImageDrawable(bitmap, IImage));
					} else {
						setDefaultImage();
					}
				}

			});
		}

		static boolean isValid(IImage image) {
			return image.valid();
		}

	}

	static boolean isDone(CommonImageLoader imageLoader) {
		return imageLoader.mDone;
	}

	static ArrayList getQueue(CommonImageLoader imageLoader) {
		return imageLoader.mQueue;
	}
}
