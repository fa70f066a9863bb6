package com.library.ad.data.net;

import android.graphics.Bitmap;

import androidx.collection.LruCache;
import androidx.core.graphics.BitmapCompat;

import com.android.volley.toolbox.ImageLoader;

/**
 * Shares one in-memory bitmap cache for Volley's ImageLoader, evicting least recently used images
 * once their total size passes 5 MB.
 */
public class SimpleBitmapCache implements ImageLoader.ImageCache {

    private static final int MAX_SIZE = 5 * 1024 * 1024;

    /**
     * sizeOf reports bytes, so MAX_SIZE counts bytes (5 × 1024 × 1024 = 5,242,880), not entries.
     */
    private final LruCache<String, Bitmap> mCache = new LruCache<String, Bitmap>(MAX_SIZE) {
        @Override
        protected int sizeOf(String key, Bitmap bitmap) {
            return BitmapCompat.getAllocationByteCount(bitmap);
        }
    };

    /**
     * The holder defers building the instance until getInstance first runs, and class loading
     * keeps it to one.
     */
    private static final class ClassHolder {
        private static final SimpleBitmapCache INSTANCE = new SimpleBitmapCache();
    }

    public static SimpleBitmapCache getInstance() {
        return ClassHolder.INSTANCE;
    }

    private SimpleBitmapCache() {
    }

    @Override
    public Bitmap getBitmap(String s) {
        return mCache.get(s);
    }

    @Override
    public void putBitmap(String s, Bitmap bitmap) {
        mCache.put(s, bitmap);
    }
}
