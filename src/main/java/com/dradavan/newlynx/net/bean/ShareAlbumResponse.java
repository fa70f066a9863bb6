/*
 * Adds a share code, a remaining time and a url to status and tips. UpdateShareResponse holds the
 * same three fields but extends StatusResponse, so it has no tips.
 */
package com.dradavan.newlynx.net.bean;

public class ShareAlbumResponse extends StatusTipsResponse {
    private String shareCode;
    private long remainTime;
    private String url;

    public long getRemainTime() {
        return remainTime;
    }

    public String getShareCode() {
        return shareCode;
    }

    public String getUrl() {
        return url;
    }

    public void setRemainTime(long remainTime) {
        this.remainTime = remainTime;
    }

    public void setShareCode(String shareCode) {
        this.shareCode = shareCode;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
