/*
 * Describes one image or video from the device media store by bucket, id, absolute path and uri.
 * Unlike HideFileBean, the path is used directly: getFile wraps it and getBitmap decodes it. isGif
 * checks the extension first and keeps the result of any content check in isCheckGif and isGif, so
 * the file is read at most once.
 */
package com.dradavan.newlynx.model.bean;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import com.dradavan.newlynx.util.FileOperation;

import java.io.File;

public class SystemFile {

    /**
     * system folder id
     */
    private String bucketId;

    /**
     * system folder name
     */
    private String bucketName;

    /**
     * system file id
     */
    private int id;

    /**
     * system file absolete path
     */
    private String path;

    /**
     * uri
     */
    private Uri uri;

    /**
     * video or image
     */
    private boolean isVideo;

    private long lastModify;

    private boolean isCheckGif;

    private boolean isGif;

    /**
     * BitmapFactory.decodeFile returns null when the file cannot be decoded, for example a video
     * or a missing path.
     */
    public Bitmap getBitmap() {
        return BitmapFactory.decodeFile(getPath());
    }

    public String getBucketId() {
        return bucketId;
    }

    public String getBucketName() {
        return bucketName;
    }

    public File getFile() {
        return new File(getPath());
    }

    public int getId() {
        return id;
    }

    public long getLastModify() {
        return lastModify;
    }

    public String getPath() {
        return path;
    }

    public Uri getUri() {
        return uri;
    }

    public boolean isGif() {
        if (isVideo) {
            return false;
        }
        // Path must be non-null. A path such as "/sdcard/a.GIF" returns true without opening the
        // file, because the check lowercases the path first.
        final String path = getPath().toLowerCase();
        if (path.endsWith("gif")) {
            return true;
        }

        // After the first content check, its result is returned without touching the file again.
        if (isCheckGif) {
            return isGif;
        }

        isGif = FileOperation.isGif(new File(getPath()));
        isCheckGif = true;
        return isGif;
    }

    public boolean isVideo() {
        return isVideo;
    }

    public void setBucketId(String bucketId) {
        this.bucketId = bucketId;
    }

    public void setBucketName(String name) {
        this.bucketName = name;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setLastModify(long lastModify) {
        this.lastModify = lastModify;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setUri(Uri uri) {
        this.uri = uri;
    }

    public void setVideo(boolean isVideo) {
        this.isVideo = isVideo;
    }

}
