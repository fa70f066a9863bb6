/*
 * Summarises one media-store folder: its bucket id and name, a count of its images and videos
 * together, and one SystemFile from it. It only holds what callers set, with no checks between the
 * count and the file.
 */
package com.dradavan.newlynx.model.bean;

public class SystemFolder {

    /**
     * system folder id
     */
    private String bucketId;

    /**
     * system folder name
     */
    private String bucketName;

    /**
     * image and videos count
     */
    private int imageVideoCount;

    /**
     * A single file kept with the folder; nothing here sets which file of the bucket it is.
     */
    private SystemFile systemFile;

    public String getBucketId() {
        return bucketId;
    }

    public String getBucketName() {
        return bucketName;
    }

    public int getImageVideoCount() {
        return imageVideoCount;
    }

    public SystemFile getSystemFile() {
        return systemFile;
    }

    public void setBucketId(String bucketId) {
        this.bucketId = bucketId;
    }

    public void setBucketName(String bucketName) {
        this.bucketName = bucketName;
    }

    public void setImageVideoCount(int imageVideoCount) {
        this.imageVideoCount = imageVideoCount;
    }

    public void setSystemFile(SystemFile systemFile) {
        this.systemFile = systemFile;
    }

}
