/*
 * Plays an animated GIF read from a file path. loadFromPath starts a StreamLoader thread that
 * reads the whole file into memory and builds a GifDecoder on two process-wide LRU caches. The
 * loader then posts back to the main thread to install the decoder and compute a scale that fits
 * the GIF in the view. The first draw with a decoder starts a FrameLooper thread. That thread
 * advances frames at their own delays, stores the newest bitmap in currentFrame and sends MSG_DRAW
 * to a main-looper handler that invalidates the view. Detaching stops the looper and clears the
 * playing flag.
 */
package com.dradavan.lynx.view;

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

import com.dradavan.lynx.gif.GifDecoder;
import com.dradavan.lynx.gif.cache.ByteCache;
import com.dradavan.lynx.gif.cache.DecoderCaches;
import com.dradavan.lynx.gif.cache.FrameCache;
import com.dradavan.lynx.gif.cache.LruByteCache;
import com.dradavan.lynx.gif.cache.LruFrameCache;
import com.dradavan.lynx.util.StreamUtil;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

public class GifView extends View {

    private GifDecoder decoder;
    /**
     * The largest uniform factor that fits the GIF in the view. It is set by applyDecoder and
     * onLayout; 0 means nothing is drawn.
     */
    private float scale;
    /**
     * Written by the FrameLooper thread and read by drawFrame on the main thread.
     */
    private Bitmap currentFrame;
    private StartListener startListener;
    private Handler handler;

    private FrameLooper frameLooper;
    private StreamLoader streamLoader;
    /**
     * volatile because worker threads and the main thread both read and write these.
     */
    private volatile boolean playing;
    private volatile String source;

    /**
     * Static, so every GifView shares these caches; the byte cache is also capped at 2 MB.
     */
    private static FrameCache frameCache;
    private static ByteCache byteCache;

    private Paint paint;

    static {
        frameCache = new LruFrameCache(2 * 1024 * 1024); //2MB
        byteCache = new LruByteCache(2 * 1024 * 1024);
    }


    public GifView(Context context) {
        this(context, null);
    }

    public GifView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint = new Paint();
        paint.setAntiAlias(true);

        setFocusable(true);

        // Bound to the main looper so that MSG_DRAW sent from worker threads invalidates on the UI
        // thread.
        handler = new Handler(Looper.getMainLooper(), new MessageCallback());
    }

    /**
     * The whole stream is read into memory before decoding, and each decoder gets its own
     * DecoderCaches wrapping the shared caches.
     */
    private GifDecoder decodeStream(InputStream ins) {
        byte[] data = readAllBytes(ins);
        DecoderCaches caches = new DecoderCaches(frameCache, byteCache);
        GifDecoder decoder = new GifDecoder(caches);
        decoder.setData(data);
        return decoder;
    }

    private void startPlayback() {
        // playing is set once and never cleared here, so at most one FrameLooper is started while
        // the view stays attached.
        if(!playing) {
            playing = true;
            frameLooper = new FrameLooper();
            new Thread(frameLooper).start();
        }
    }

    /**
     * Playback starts lazily on the first draw that has a decoder, and nothing is painted until
     * the looper has published a frame. In scaled coordinates the view is getWidth()/scale wide,
     * so the frame is centred. Example: a 400x300 view and a 200x100 GIF give scale min(2, 3) = 2
     * and offsets ((200-200)/2, (150-100)/2) = (0, 25), which is 50 px on screen.
     */
    private void drawFrame(Canvas canvas) {
        if(decoder == null)
            return;

        startPlayback();

        Bitmap frame = currentFrame;
        if(frame == null)
            return;

        canvas.save();
        if(scale > 0) {
            canvas.scale(scale, scale);
            canvas.drawBitmap(frame,
                    ((float)getWidth() / scale - decoder.getWidth()) / 2.0f, ((float)getHeight() / scale - decoder.getHeight()) / 2.0f, paint);
        }
        canvas.restore();
    }

    /**
     * If the view has not been laid out, getWidth() is 0, so scale becomes 0 and drawing waits
     * until onLayout recomputes it. A GIF dimension of 0 falls back to a factor of 1 on that axis.
     */
    private void applyDecoder(GifDecoder decoder) {
        this.decoder = decoder;
        if(this.decoder != null) {
            int w = this.decoder.getWidth();
            int h = this.decoder.getHeight();
            this.decoder.getHeight();
            float sw = w > 0 ? (float)getWidth() / w : 1.0f;
            float sh = h > 0 ? (float)getHeight() / h : 1.0f;
            this.scale = Math.min(sw, sh);
        }

        invalidate();
    }

    /**
     * Copies in 1 KB chunks until read returns -1. An IOException ends the loop, and the bytes
     * read so far are returned.
     */
    private static byte[] readAllBytes(InputStream ins) {
        ByteArrayOutputStream out = new ByteArrayOutputStream(1024);
        byte[] data = new byte[1024];
        int n;
        try {
            while((n = ins.read(data)) >= 0) {
                out.write(data, 0, n);
            }
        }
        catch(IOException e) {

        }
        return out.toByteArray();
    }

    /**
     * A path equal to the current source is ignored. Otherwise the previous loader is marked
     * stopped so its result is discarded, and a new loader thread starts.
     */
    public GifView loadFromPath(String source) {
        if(this.source == null || !this.source.equals(source)) {
            this.source = source;

            if(streamLoader != null)
                streamLoader.stop();

            streamLoader = new StreamLoader(source);
            new Thread(streamLoader).start();
        }
        return this;
    }

    /**
     * stream true reads the file through a plain FileInputStream; false wraps it with
     * StreamUtil.wrapStream.
     */
    public GifView loadFromPath(String source, boolean stream) {
        if(this.source == null || !this.source.equals(source)) {
            this.source = source;

            if(streamLoader != null)
                streamLoader.stop();

            streamLoader = new StreamLoader(source, stream);
            new Thread(streamLoader).start();
        }
        return this;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        if(frameLooper != null)
            frameLooper.stop();
        // Clearing playing lets the next draw after reattaching start a fresh looper.
        playing = false;

        startListener = null;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        drawFrame(canvas);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        // The scale is recomputed from the new bounds, so a decoder applied before layout gets a
        // usable scale.
        if(this.decoder != null) {
            int w = this.decoder.getWidth();
            float sw = w > 0 ? (float)(right - left) / w : 1.0f;
            int h = this.decoder.getHeight();
            float sh = h > 0 ? (float)(bottom - top) / h : 1.0f;
            this.scale = Math.min(sw, sh);
        }
    }

    public void setStartListener(StartListener listener) {
        this.startListener = listener;
    }

    /**
     * The first frame is published at once. Each later frame measures time before advancing and
     * sleeps only for what is left of its delay. Example: a 100 ms delay with 30 ms of decoding
     * sleeps 70 ms; if decoding takes longer than the delay, the sleep is 0.
     */
    private class FrameLooper implements Runnable {

        private volatile boolean stopped;

        private long currentTime() {
            return SystemClock.uptimeMillis();
        }

        public void stop() {
            stopped = true;
        }

        public void run() {
            decoder.advance();
            currentFrame = decoder.getFrame();
            handler.sendEmptyMessageDelayed(MSG_DRAW, 0);

            while(!stopped) {
                long last = currentTime();
                decoder.advance();
                Bitmap frame = decoder.getFrame();
                // getDelay is read after advance, so it is the delay of the frame just decoded.
                long delay = last + decoder.getDelay() - currentTime();
                try {
                    Thread.sleep(Math.max(0, delay));
                } catch (InterruptedException e) {

                }
                // The frame is published only after the sleep, so it appears at its scheduled
                // time.
                currentFrame = frame;
                handler.sendEmptyMessageDelayed(MSG_DRAW, 0);
            }
        }
    }

    private class StreamLoader implements Runnable {

        private final String path;
        private volatile boolean stopped;
        private boolean useFileStream;

        public StreamLoader(String path) {
            this.path = path;
        }

        public StreamLoader(String path, boolean useFileStream) {
            this.path = path;
            this.useFileStream = useFileStream;
        }

        public void stop() {
            // The stopped flag is checked after decoding, so a load that is still running does not
            // post its decoder.
            stopped = true;
            handler.removeMessages(0);
        }

        public void run() {
            InputStream ins;
            try {
                if(useFileStream) {
                    ins = new FileInputStream(path);
                }
                else {
                    ins = StreamUtil.wrapStream(new FileInputStream(path));
                }
            }
            catch(FileNotFoundException e) {
                // A missing file ends the loader without applying a decoder.
                return;
            }
            final GifDecoder decoder;
            try {
                decoder = decodeStream(ins);
            }
            finally {
                try {
                    // The stream is closed in finally, whether or not decoding succeeds.
                    ins.close();
                }
                catch(IOException e) {
                }
            }
            if(!stopped) {
                handler.post(new Runnable() {
                    public void run() {
                        // The start listener fires once, on the first decoder applied, and is then
                        // cleared.
                        if(startListener != null) {
                            startListener.onStart();
                            startListener = null;
                        }
                        applyDecoder(decoder);
                    }
                });
            }
        }
    }

    private class MessageCallback implements Handler.Callback {

        /**
         * Only MSG_DRAW is handled; returning false for any other code leaves it to the Handler's
         * default dispatch.
         */
        public boolean handleMessage(Message msg) {
            boolean handled;

            if(msg.what == MSG_DRAW) {
                GifView.this.invalidate();
                handled = true;
            }
            else {
                handled = false;
            }

            return handled;
        }
    }

    private static final int MSG_DRAW = 1000;
}
