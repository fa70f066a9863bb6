/*
 * Holds an access token string and two long storage figures, total and used; no method compares
 * them, so nothing here stops used from exceeding total.
 */
package com.dradavan.newlynx.net.bean;

public class UserInfo {
    private String accessToken;
    private long storageTotal;
    private long storageUsed;

    public String getAccessToken() {
        return accessToken;
    }

    public long getStorageTotal() {
        return storageTotal;
    }

    public long getStorageUsed() {
        return storageUsed;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public void setStorageTotal(long storageTotal) {
        this.storageTotal = storageTotal;
    }

    public void setStorageUsed(long storageUsed) {
        this.storageUsed = storageUsed;
    }
}
