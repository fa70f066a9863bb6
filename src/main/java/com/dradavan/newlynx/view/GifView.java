/*
 * Decodes a GIF file, read plainly or through FileOperation's cipher stream, with Glide's
 * StandardGifDecoder, and draws its frames scaled to fit and centred. setCryptSource starts a
 * GifLoader thread that reads the whole file into memory and posts the decoder to the main-thread
 * handler, where refresh installs it and the start listener fires. The first onDraw after that
 * starts a GifRunnable thread that advances frames, sleeps for each frame delay and posts
 * invalidate messages. Detaching from the window cancels that thread and allows a new one on the
 * next draw. All instances share static bitmap and array pools.
 */
package com.dradavan.newlynx.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

import com.bumptech.glide.gifdecoder.StandardGifDecoder;
import com.bumptech.glide.load.engine.bitmap_recycle.ArrayPool;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.engine.bitmap_recycle.LruArrayPool;
import com.bumptech.glide.load.engine.bitmap_recycle.LruBitmapPool;
import com.bumptech.glide.load.resource.gif.GifBitmapProvider;
import com.dradavan.newlynx.util.FileOperation;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

// plays a GIF file, optionally encrypted, frame by frame
public class GifView extends View {
	public GifView(Context context) {
		this(context, null);
	}

	private Paint paint = new Paint();
	private StandardGifDecoder mDecoder;
	private volatile String mFilePath;
	private Bitmap current;
	private float scale;
	private GifRunnable work;
	private volatile boolean isStart;
	private GifStartListener mStartListener;
	private GifLoader load;
	/**
	 * Each pool holds 1024*1024*2 = 2,097,152 bytes and is shared by every GifView's decoder.
	 */
	private static BitmapPool             bitmapPool = new LruBitmapPool(1024*1024*2);
	private static ArrayPool              arrayPool = new LruArrayPool(1024*1024*2);

	private Handler         handler;

	private class HandlerCallback implements Handler.Callback {

		/**
		 * handleMessage only handles this code and returns false for any other.
		 */
		public static final int invalidate = 1000;

		@Override
		public boolean handleMessage(Message msg) {
			if (msg.what == invalidate) {
				invalidate();
				return true;
			}
			return false;
		}

	}

	private class GifRunnable implements Runnable {

		private volatile boolean isCancel;

		private long time() {
			return SystemClock.uptimeMillis();
		}

		public void cancel() {
			isCancel = true;
		}

		@Override
		public void run() {
			// The first frame is posted without waiting, so drawing begins as soon as the thread
			// starts.
			mDecoder.advance();
			current = mDecoder.getNextFrame();
			handler.sendEmptyMessageDelayed(HandlerCallback.invalidate, 0);
			while (!isCancel) {
				long time = time();
				mDecoder.advance();
				Bitmap next = mDecoder.getNextFrame();
				long drawTime = time() - time;
				// Decode time is subtracted from the frame delay: a delay of 100 ms with 30 ms of
				// decoding sleeps 70 ms, and decoding longer than the delay sleeps 0.
				long faultTime = mDecoder.getNextDelay() - drawTime;
				try {
					Thread.sleep(Math.max(0, faultTime));
				} catch (InterruptedException e) {
				}
				// current is written on this thread and read in onDraw on the main thread.
				current = next;
				handler.sendEmptyMessageDelayed(HandlerCallback.invalidate, 0);
			}
		}
	}

	private void drawMovie(Canvas canvas) {
		if (mDecoder == null) {
			return;
		}
		tryStart();

		if (current != null) {
			canvas.save();
			// scale is 0 while the view has no size, in which case nothing is drawn.
			if (scale > 0) {
				canvas.scale(scale, scale);
				// Offsets are in scaled units: a 300x300 view and a 100x50 GIF give scale min(3,
				// 6) = 3, x = (100 - 100) / 2 = 0 and y = (100 - 50) / 2 = 25, which centres the
				// frame.
				canvas.drawBitmap(current, (getWidth()/scale - mDecoder.getWidth())/2, (getHeight()/scale - mDecoder.getHeight())/2, paint);
			}
			canvas.restore();
		}
	}

	public GifView(Context context, AttributeSet atts) {
		super(context, atts);

		paint.setAntiAlias(true);
		setFocusable(true);
		handler = new Handler(Looper.getMainLooper(), new HandlerCallback());
	}

	private StandardGifDecoder initMovie(InputStream is) {
		// The whole stream is buffered before decoding; an IOException stops reading, and the
		// decoder gets only the bytes read so far.
		byte[] bytes = streamToBytes(is);
		GifBitmapProvider provider=new  GifBitmapProvider(bitmapPool,arrayPool);
		StandardGifDecoder decoder=new StandardGifDecoder(provider);
		decoder.read(bytes);

		return decoder;
	}

	private void refresh(StandardGifDecoder decoder) {
		this.mDecoder = decoder;
		if (mDecoder != null) {
			int w = mDecoder.getWidth();
			int h = mDecoder.getHeight();
			// A zero or negative GIF dimension gives a factor of 1, and the smaller factor keeps
			// the whole frame inside the view.
			float sx = w <= 0 ? 1.0f : (float) getWidth() / w;
			float sy = h > 0 ? (float) getHeight() / h : 1.0f;
			scale = Math.min(sx, sy);
		}
		invalidate();
	}

	private static byte[] streamToBytes(InputStream is) {
		ByteArrayOutputStream os = new ByteArrayOutputStream(1024);
		byte[] buffer = new byte[1024];
		int len;
		try {
			while ((len = is.read(buffer)) >= 0) {
				os.write(buffer, 0, len);
			}
		} catch (IOException e) {
		}
		return os.toByteArray();
	}

	/**
	 * Starts the playback thread at most once per attachment to a window.
	 */
	private void tryStart() {
		// isStart is cleared in onDetachedFromWindow, so reattaching starts a new playback thread
		// on the next draw.
		if (!isStart) {
			isStart = true;
			work = new GifRunnable();
			new Thread(work).start();
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		if (work != null) {
			work.cancel();
		}
		isStart = false;
		mStartListener = null;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		drawMovie(canvas);
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		if (mDecoder != null) {
			int w = mDecoder.getWidth();
			int h = mDecoder.getHeight();
			float sx = w <= 0 ? 1.0f : (float) (right - left) / w;
			float sy = h > 0 ? (float) (bottom - top) / h : 1.0f;
			scale = Math.min(sx, sy);
		}
	}
	public GifView setCryptSource(String path){
		// Repeating the current path does nothing, so a view bound again to the same file does not
		// reload it.
		if(this.mFilePath!=null&&this.mFilePath.equals(path)){
			return this;
		}else{
			this.mFilePath=path;
		}
		// Cancelling the previous loader keeps its decoder from being posted after the new path
		// was set.
		if(load!=null){
			load.cancel();
		}
		load=new GifLoader(path);
		new Thread(load).start();
		return this;
	}

	public GifView setCryptSource(String path, boolean isLocal){
		if(this.mFilePath!=null&&this.mFilePath.equals(path)){
			return this;
		}else{
			this.mFilePath=path;
		}
		if(load!=null){
			load.cancel();
		}
		// With isLocal true the file is read as is; the one-argument form leaves isLocal false and
		// reads through the cipher stream.
		load=new GifLoader(path, isLocal);
		new Thread(load).start();
		return this;
	}

	public void setStartListener(GifStartListener listener){
		mStartListener = listener;
	}

	private class GifLoader implements Runnable{

		private final String filePath;

		private volatile boolean isCancel;

		private boolean isLocal;

		public GifLoader(String path, boolean isLocal){
			this.filePath = path;
			this.isLocal = isLocal;
		}

		public GifLoader(String path){
			this.filePath = path;
		}

		public void cancel(){
			isCancel = true;
			handler.removeMessages(0);
		}

		@Override
		public void run() {
			InputStream inputStream = null;
			try {
				inputStream = isLocal ? new FileInputStream(filePath) :FileOperation.getCipherInputStream(new FileInputStream(filePath));
			} catch (FileNotFoundException e) {
				// A missing file ends the loader without installing a decoder.
				return;
			}

			final StandardGifDecoder decoder;
			try {
				decoder = initMovie(inputStream);
			} finally {
				try {
					inputStream.close();
				} catch (IOException e) {
				}
			}
			// Cancellation is checked only after decoding, so a cancelled load still reads the
			// whole file but never installs it.
			if(!isCancel){
				handler.post(new Runnable() {

					@Override
					public void run() {
						// The listener fires once and is then cleared, and it runs before refresh
						// installs the decoder.
						if(mStartListener != null){
							mStartListener.onStart();
							mStartListener = null;
						}
						refresh(decoder);
					}
				});
			}
		}
	}
}
