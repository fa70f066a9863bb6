/*
 * Plain data holder for one album: two identifying strings, a fileId, creation and last-update
 * times, and separate image and video counts, each with a getter and setter. Nothing is validated,
 * so unset strings read null and unset numbers read 0.
 */
package com.dradavan.newlynx.net.bean;

public class AlbumInfo {
    private String albumId;
    private String albumName;
    private long createTime;
    private String fileId;
    /**
     * The counts are int here, while FetchShareInfo and ShareDetailInfo hold the same counts as
     * long.
     */
    private int imageCount;
    private long lastUpdateTime;
    private int videoCount;

    public String getAlbumId() {
        return albumId;
    }

    public String getAlbumName() {
        return albumName;
    }

    public long getCreateTime() {
        return createTime;
    }

    public String getFileId() {
        return fileId;
    }

    public int getImageCount() {
        return imageCount;
    }

    public long getLastUpdateTime() {
        return lastUpdateTime;
    }

    public int getVideoCount() {
        return videoCount;
    }

    public void setAlbumId(String albumId) {
        this.albumId = albumId;
    }

    public void setAlbumName(String albumName) {
        this.albumName = albumName;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public void setFileId(String fileId) {
        this.fileId = fileId;
    }

    public void setImageCount(int imageCount) {
        this.imageCount = imageCount;
    }

    public void setLastUpdateTime(long lastUpdateTime) {
        this.lastUpdateTime = lastUpdateTime;
    }

    public void setVideoCount(int videoCount) {
        this.videoCount = videoCount;
    }
}
