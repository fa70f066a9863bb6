/*
 * Wraps media-file access that differs by Android version: deleting files, opening input streams
 * and building thumbnails. On Android 10 and later it works through content URIs and the shared
 * ContentResolver; on older versions it uses file paths. Single-file delete failures reach an
 * optional listener on the UI thread.
 */
package com.dradavan.newlynx.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.PendingIntent;
import android.app.RecoverableSecurityException;
import android.content.ContentResolver;
import android.content.IntentSender;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.util.Size;

import com.dradavan.newlynx.LynxApplication;
import com.dradavan.newlynx.model.ImportFileListener;
import com.dradavan.newlynx.model.bean.SystemFile;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.NoSuchElementException;

public class AndroidQUtil {

    /**
     * Passed to ImportFileListener.onError when a delete fails with a recoverable security
     * exception that the caller can act on.
     */
    public static final int CODE_SUCCESS = 100;
    /**
     * Passed to onError for any other delete failure, with no exception attached.
     */
    public static final int CODE_FILED = 200;
    /**
     * Captured once from the application when the class loads and shared by every method here.
     */
    private static ContentResolver contentResolver = LynxApplication.getApp().getContentResolver();

    /**
     * Android 11 and later show one system delete request covering all URIs. Older versions delete
     * each URI in turn and drop failures, because no listener is passed.
     */
    public static void deleteAllFile(List<Uri> mUris, Activity activity) {
        //所有文件同时删除，无论成功失败都继续执行
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {//Android 11
            //启动PendingIntent
            try {
                // An empty list throws NoSuchElementException here: nothing to ask for.
                PendingIntent editPendingIntent = MediaStore.createDeleteRequest(contentResolver, mUris);
                // The outcome returns to the activity's onActivityResult under request code 11. A
                // failure to send is ignored.
                activity.startIntentSenderForResult(editPendingIntent.getIntentSender(), 11,
                        null, 0, 0, 0);
            } catch (IntentSender.SendIntentException | NoSuchElementException ignored) {

            }
        } else {
            //for循环删除
            for (Uri uri : mUris) {
                deleteFile(uri, null);
            }
        }
    }


    /**
     * 单个文件删除
     *
     * @param uri
     * @param listener
     */
    @SuppressLint("NewApi")
    public static void deleteFile(final Uri uri, ImportFileListener listener) {
        try {
            contentResolver.delete(uri, null, null);
        } catch (SecurityException e) {
            // On Android 10 and later a RecoverableSecurityException carries a user action that
            // can grant access. It is handed to the listener so the caller can ask the user and
            // retry.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && e instanceof RecoverableSecurityException) {
                RecoverableSecurityException rse = (RecoverableSecurityException) e;
                // Posting to the UI handler makes the listener run on the main thread even when
                // delete was called from a worker thread.
                ValueProvider.getUiHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.onError(CODE_SUCCESS, rse, uri);
                        }
                    }
                });
            } else {
                ValueProvider.getUiHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.onError(CODE_FILED, null, uri);
                        }
                    }
                });
            }
        }

    }

    /**
     * 适配 android 10,获取文件的输入流
     *
     * @throws IOException
     */
    public static InputStream getInputStream(SystemFile file) throws IOException {
        InputStream inputStream;
        // Android 10 and later read through the content URI and fail with IOException when the
        // file has none. Older versions open the file path directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            ContentResolver resolver = LynxApplication.getApp().getContentResolver();
            Uri uri = file.getUri();
            if (uri != null) {
                inputStream = resolver.openInputStream(uri);
            } else {
                throw new IOException("uri is null");
            }
        } else {
            inputStream = new FileInputStream(file.getPath());
        }
        return inputStream;
    }

    public static Bitmap getThumbnail(SystemFile file) throws IOException {
        // Android 10 and later ask the resolver for a thumbnail sized around 512 x 384. Older
        // versions build a MINI_KIND video thumbnail from the file path.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            return contentResolver.loadThumbnail(file.getUri(), new Size(512,
                    384), null);
        } else {
            return ThumbnailUtils.createVideoThumbnail(file.getPath(), MediaStore.Video.Thumbnails.MINI_KIND);
        }
    }
}
