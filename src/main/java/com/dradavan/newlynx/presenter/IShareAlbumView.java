/*
 * Receives the outcomes of sharing an album and of updating an existing share. Both success paths
 * deliver the share code, the share URL and the expiry time.
 */
package com.dradavan.newlynx.presenter;

public interface IShareAlbumView {
    void onShareAlbumSuccess(String code, String shareUrl, long shareExpireTime);

    void onTokenError();

    void onShareAlbumServerError(String errorCode, String msg);

    void onShareAlbumNetworkError();

    void onUpdateSharedFailed();

    void onUpdateSharedSuccess(String code, String shareUrl, long shareExpireTime);
}
