/*
 * Carries a remaining time, share code and url with a status object only; unlike
 * ShareAlbumResponse, which has the same fields, it has no tips because it extends StatusResponse
 * directly.
 */
package com.dradavan.newlynx.net.bean;

public class UpdateShareResponse extends StatusResponse {
    private long remainTime;
    private String shareCode;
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
