/*
 * A lazily created singleton with two levels: lookups try memory first, then the disk cache, and
 * adding writes to both. Disk entries are named by the SHA-1 of the data key and stored as JPEG at
 * quality 90 through the cipher stream. If the disk cache fails to open, only memory is used.
 */
package com.dradavan.newlynx.util.imagecache;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.util.LruCache;

import com.bumptech.glide.disklrucache.DiskLruCache;
import com.dradavan.newlynx.LynxApplication;
import com.dradavan.newlynx.util.FileOperation;
import com.dradavan.newlynx.util.HashUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Thumbnails by data key: a memory cache of an eighth of the heap, and a 10 MB disk cache in the
 * app's private cache folder, its entries encrypted as the vault's own thumbnails are.
 */
public class ImageCache {
	private static final long DISK_CACHE_SIZE = 1024 * 1024 * 10;
	private static ImageCache sInstance;

	private final LruCache<String, BitmapDrawable> mMemoryCache;
	private DiskLruCache mDiskCache;

	private ImageCache(File diskFolder) {
		// The cache is sized in bytes: the limit is an eighth of the maximum heap, and each entry
		// counts its bitmap's byte count.
		mMemoryCache = new LruCache<String, BitmapDrawable>((int) (Runtime.getRuntime().maxMemory() / 8)) {
			@Override
			protected int sizeOf(String key, BitmapDrawable value) {
				return value.getBitmap().getByteCount();
			}
		};
		try {
			// Opens with app version 1 and one file per entry; changing the version would discard
			// existing entries.
			mDiskCache = DiskLruCache.open(diskFolder, 1, 1, DISK_CACHE_SIZE);
		} catch (IOException e) {
			mDiskCache = null;
		}
	}

	public static synchronized ImageCache getInstance() {
		if (sInstance == null) {
			sInstance = new ImageCache(new File(LynxApplication.getApp().getCacheDir(), "thumbs"));
		}
		return sInstance;
	}

	public BitmapDrawable getBitmapFromMemCache(String data) {
		return data == null ? null : mMemoryCache.get(data);
	}

	public Bitmap getBitmapFromDiskCache(String data) {
		if (mDiskCache == null || data == null) {
			return null;
		}
		InputStream in = null;
		try {
			// Keys are hashed so that any string becomes a valid file name.
			DiskLruCache.Value value = mDiskCache.get(HashUtils.sha1hash(data));
			if (value == null) {
				return null;
			}
			in = FileOperation.getCipherInputStream(new FileInputStream(value.getFile(0)));
			return BitmapFactory.decodeStream(in);
		} catch (IOException e) {
			return null;
		} finally {
			FileOperation.closeSilently(in);
		}
	}

	public void addBitmapToCache(String data, BitmapDrawable value) {
		if (data == null || value == null || value.getBitmap() == null) {
			return;
		}
		// The memory cache is filled even when the disk write later fails.
		mMemoryCache.put(data, value);
		if (mDiskCache == null) {
			return;
		}
		DiskLruCache.Editor editor = null;
		OutputStream out = null;
		try {
			// null while another thread writes the same entry
			editor = mDiskCache.edit(HashUtils.sha1hash(data));
			if (editor == null) {
				return;
			}
			out = FileOperation.getCipherOutputStream(new FileOutputStream(editor.getFile(0)));
			value.getBitmap().compress(Bitmap.CompressFormat.JPEG, 90, out);
			// Closed before commit so all bytes are flushed; out is then set to null so the
			// finally block does not close it twice.
			out.close();
			out = null;
			editor.commit();
		} catch (IOException ignored) {
		} finally {
			FileOperation.closeSilently(out);
			if (editor != null) {
				// Discards a half-written entry after any failure; after a commit it does nothing.
				editor.abortUnlessCommitted();
			}
		}
	}

	public void clearMemoryCache() {
		// Only memory is cleared; disk entries remain.
		mMemoryCache.evictAll();
	}
}
