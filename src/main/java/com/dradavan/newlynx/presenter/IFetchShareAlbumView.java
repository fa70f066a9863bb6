package com.dradavan.newlynx.presenter;

import com.dradavan.newlynx.model.bean.AlbumBean;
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

    /**
     * The album can be shared: open the share-code screen for it.
     */
    void onGetShareCode(AlbumBean album);

    /**
     * The album can't be shared: it is empty, or (empty false) holds files not uploaded yet.
     */
    void onShareAlbumWarning(boolean empty);
}
