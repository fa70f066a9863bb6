/*
 * Describes an album reached through a share: album id and name, a fileId, and image and video
 * counts, with getters and setters only and no checks on any value.
 */
package com.dradavan.newlynx.net.bean;

public class FetchShareInfo {
    private String albumId;
    private String albumName;
    private String fileId;
    /**
     * Counts are long here but int in AlbumInfo, so copying them from this class into AlbumInfo
     * needs a narrowing cast.
     */
    private long imageCount;
    private long videoCount;

    public String getAlbumId() {
        return albumId;
    }

    public String getAlbumName() {
        return albumName;
    }

    public String getFileId() {
        return fileId;
    }

    public long getImageCount() {
        return imageCount;
    }

    public long getVideoCount() {
        return videoCount;
    }

    public void setAlbumId(String albumId) {
        this.albumId = albumId;
    }

    public void setAlbumName(String albumName) {
        this.albumName = albumName;
    }

    public void setFileId(String fileId) {
        this.fileId = fileId;
    }

    public void setImageCount(long imageCount) {
        this.imageCount = imageCount;
    }

    public void setVideoCount(long videoCount) {
        this.videoCount = videoCount;
    }
}
