/*
 * Wraps one FetchShareInfo alongside the inherited status and tips; getFetchShareInfo returns null
 * until it is set.
 */
package com.dradavan.newlynx.net.bean;

public class FetchShareAlbumResponse extends StatusTipsResponse {
    private FetchShareInfo fetchShareInfo;

    public FetchShareInfo getFetchShareInfo() {
        return fetchShareInfo;
    }

    public void setFetchShareInfo(FetchShareInfo fetchShareInfo) {
        this.fetchShareInfo = fetchShareInfo;
    }
}
