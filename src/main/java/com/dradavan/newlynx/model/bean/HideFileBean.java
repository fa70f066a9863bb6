/*
 * Holds one entry of the hidden gallery: either a media file reached through its stored path, or
 * an ad slot marked by its original name. The file accessors never use path as-is; getFile,
 * getThumbFile, openFile and close each pass it to a FileOperation helper. For videos, openFile
 * calls decryptVideoOrgFile and close calls encryptVideoOrgFile on the same path. equals depends
 * on the kind of entry: ads match on ad type and placement id, media on uuid. isGif keeps its
 * content check in isCheckGif and isGif, so the file is read at most once per instance.
 */
package com.dradavan.newlynx.model.bean;

import android.graphics.Bitmap;

import com.dradavan.newlynx.util.FileOperation;
import com.dradavan.newlynx.view.gallery.photo.AnimatorPhotoView;

import java.io.File;

public class HideFileBean implements AnimatorPhotoView.Rotatable {

    /**
     * original name that marks an ad entry
     */
    public static final String ADS_TYPE = "ads";

    /**
     * Codes stored in adType and compared by equals for ad entries.
     */
    public static final int AD_TYPE_FACEBOOK = 1;
    public static final int AD_TYPE_GOOGLE_CONTENT = 2;
    public static final int AD_TYPE_GOOGLE_INSTALL = 3;

    /**
     * account
     */
    private String accountName;

    /**
     * folder id
     */
    private String albumId;

    /**
     * file uuid,unique
     */
    private String uuid;

    /**
     * original file name
     */
    private String originalName;

    /**
     * is video
     */
    private boolean isVideo;

    /**
     * file size
     */
    private long size;

    /**
     * add or move file time
     */
    private long changeTime;

    private String md5;

    private String fileId;

    private String thumbnailFileId;

    private String path;

    private int rotationAngle;

    /**
     * Defaults to 1, so an ad whose type was never set compares as the first ad code.
     */
    private int adType = 1;

    private String placementId;

    /**
     * Set once isGif has read the file, so that isGif holds a real result from then on.
     */
    private boolean isCheckGif;

    private boolean isGif;

    /**
     * Only videos get a call. Images need none here, because openFile returns them through
     * getOrgFile without the decrypt step.
     */
    public void close() {
        if (isVideo) {
            FileOperation.encryptVideoOrgFile(new File(path));
        }
    }

    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // Comparing classes rather than using instanceof means a subclass instance never equals a
        // plain HideFileBean.
        if (o == null || getClass() != o.getClass())
            return false;

        HideFileBean that = (HideFileBean) o;
        // Ads carry no uuid of their own, so they match on ad type plus a non-null placement id.
        // Two ads with null placement ids are unequal unless they are the same object.
        if (isAds()) {
            return adType == that.getAdType()
                    && placementId != null
                    && placementId.equals(that.getPlacementId());
        } else {
            // A null uuid makes this bean unequal to everything but itself.
            return uuid != null && uuid.equals(that.getUuid());
        }

    }

    public String getAccountName() {
        return accountName;
    }

    public int getAdType() {
        return adType;
    }

    public String getAlbumId() {
        return albumId;
    }

    public Bitmap getBitmap() {
        return FileOperation.readBitmap(this);
    }

    public long getChangeTime() {
        return changeTime;
    }

    /**
     * The stored path is not returned directly; getOrgFile derives the file from it.
     */
    public File getFile() {
        return FileOperation.getOrgFile(new File(path));
    }

    public String getFileId() {
        return fileId;
    }

    public String getMd5() {
        return md5;
    }

    public String getOriginalName() {
        return originalName;
    }

    public String getPath() {
        return path;
    }

    public String getPlacementId() {
        return placementId;
    }

    public int getRotate() {
        return rotationAngle;
    }

    public long getSize() {
        return size;
    }

    /**
     * get thumbnail file
     */
    public File getThumbFile() {
        return FileOperation.getThumbFile(new File(path));
    }

    public String getThumbnailFileId() {
        return thumbnailFileId;
    }

    public String getUuid() {
        return uuid;
    }

    /**
     * has org file
     */
    public boolean hasOrgFile() {
        if (getFile().exists()) {
            return true;
        }

        // Fallback when the path-based file is absent: look in the upload hide folder built from
        // accountName and uuid, so both must be set for this branch to find anything.
        File file = FileOperation.getUploadHideFolder(accountName, uuid);
        return FileOperation.getOrgFile(file).exists();
    }

    public boolean isAds() {
        // The match ignores case, so "ADS" also marks an ad; a null originalName gives false.
        return ADS_TYPE.equalsIgnoreCase(getOriginalName());
    }

    public boolean isGif() {
        if (isVideo) {
            return false;
        }

        // originalName must be non-null here for non-videos. Any name ending in "gif" in any case,
        // such as "a.GIF", returns true without reading the file; no dot is required.
        final String filePath = getOriginalName().toLowerCase();
        if (filePath.endsWith("gif")) {
            return true;
        }

        // Once the file has been checked, its result is reused even if path is later changed.
        if (isCheckGif) {
            return isGif;
        }

        isGif = FileOperation.isGif(new File(this.path));
        isCheckGif = true;
        return isGif;
    }

    public boolean isVideo() {
        return isVideo;
    }

    public File openFile() {
        if (isVideo) {
            return FileOperation.decryptVideoOrgFile(new File(path));
        } else {
            return FileOperation.getOrgFile(new File(path));
        }
    }

    public void setAccountName(String accountName) {
        this.accountName = accountName;
    }

    public void setAdType(int adType) {
        this.adType = adType;
    }

    public void setAlbumId(String albumId) {
        this.albumId = albumId;
    }

    public void setChangeTime(long changeTime) {
        this.changeTime = changeTime;
    }

    public void setFileId(String fileId) {
        this.fileId = fileId;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public void setOriginalName(String originalName) {
        this.originalName = originalName;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setPlacementId(String placementId) {
        this.placementId = placementId;
    }

    /**
     * Stored as rotationAngle. getRotate returns it, and AlbumBean.equals compares it when judging
     * cover changes.
     */
    public void setRotate(int orientation) {
        this.rotationAngle = orientation;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public void setThumbnailFileId(String thumbnailFileId) {
        this.thumbnailFileId = thumbnailFileId;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public void setVideo(boolean isVideo) {
        this.isVideo = isVideo;
    }

    @Override
    public String toString() {
        // Prints every field, including accountName, md5 and the local path.
        return "HideFileBean{" +
                "accountName='" + accountName + '\'' +
                ", albumId='" + albumId + '\'' +
                ", uuid='" + uuid + '\'' +
                ", originalName='" + originalName + '\'' +
                ", isVideo=" + isVideo +
                ", size=" + size +
                ", changeTime=" + changeTime +
                ", md5='" + md5 + '\'' +
                ", fileId='" + fileId + '\'' +
                ", thumbnailFileId='" + thumbnailFileId + '\'' +
                ", path='" + path + '\'' +
                ", rotationAngle=" + rotationAngle +
                ", adType=" + adType +
                ", placementId='" + placementId + '\'' +
                ", isCheckGif=" + isCheckGif +
                ", isGif=" + isGif +
                '}';
    }
}
