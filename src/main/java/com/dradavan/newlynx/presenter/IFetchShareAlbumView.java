package com.dradavan.newlynx.presenter;

import com.dradavan.newlynx.net.bean.FetchShareInfo;

/**
 * A shortage of cloud space has its own callback, apart from general server errors.
 */
public interface IFetchShareAlbumView {
    void onTokenError();

    void onFetchShareAlbumNetworkError();

    void onFetchShareAlbumServerError(String errorMessage, String hadCloudCapacity);

    void onCloudSpaceNotEnough();

    void onFetchShareAlbumSuccess(FetchShareInfo fetchShareInfo);
}
