/*
 * Adds a long uploadSize to the inherited status and tips; it reads 0 until set.
 */
package com.dradavan.newlynx.net.bean;

public class QueryFileInfoResponse extends StatusTipsResponse {
    private long uploadSize;

    public long getUploadSize() {
        return uploadSize;
    }
    public void setUploadSize(long uploadSize) {
        this.uploadSize = uploadSize;
    }
}
