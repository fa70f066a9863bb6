/*
 * Wraps a single ShareDetailInfo alongside the inherited status and tips, null until
 * setShareDetailInfo is called.
 */
package com.dradavan.newlynx.net.bean;

public class QueryShareDetailResponse extends StatusTipsResponse {
    private ShareDetailInfo shareDetailInfo;

    public ShareDetailInfo getShareDetailInfo() {
        return shareDetailInfo;
    }

    public void setShareDetailInfo(ShareDetailInfo shareDetailInfo) {
        this.shareDetailInfo = shareDetailInfo;
    }
}
