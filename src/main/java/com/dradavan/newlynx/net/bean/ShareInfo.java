/*
 * Data holder for one share entry: the share code and album name, three time values, a fetch
 * count, a thumbnail file id and a url, each with a getter and setter. No field is derived from
 * another; remainTime and expireAtTime are stored independently, so nothing here keeps them
 * consistent.
 */
package com.dradavan.newlynx.net.bean;

public class ShareInfo {
    private String shareCode;
    private String albumName;
    private long shareTime;
    private long expireAtTime;
    /**
     * Stored as int while every time field is long; it reads 0 until set.
     */
    private int fetchTimes;
    private long remainTime;
    private String thumbnailFileId;
    private String url;

    public String getAlbumName() {
        return albumName;
    }

    public long getExpireAtTime() {
        return expireAtTime;
    }

    public int getFetchTimes() {
        return fetchTimes;
    }

    public long getRemainTime() {
        return remainTime;
    }

    public String getShareCode() {
        return shareCode;
    }

    public long getShareTime() {
        return shareTime;
    }

    public String getThumbnailFileId() {
        return thumbnailFileId;
    }

    public String getUrl() {
        return url;
    }

    public void setAlbumName(String albumName) {
        this.albumName = albumName;
    }

    public void setExpireAtTime(long expireAtTime) {
        this.expireAtTime = expireAtTime;
    }

    public void setFetchTimes(int fetchTimes) {
        this.fetchTimes = fetchTimes;
    }

    public void setRemainTime(long remainTime) {
        this.remainTime = remainTime;
    }

    public void setShareCode(String shareCode) {
        this.shareCode = shareCode;
    }

    public void setShareTime(long shareTime) {
        this.shareTime = shareTime;
    }

    public void setThumbnailFileId(String thumbnailFileId) {
        this.thumbnailFileId = thumbnailFileId;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
