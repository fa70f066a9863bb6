/*
 * Handles share codes in both directions. fetchShareAlbum asks the model to fetch an album by code
 * and relays its outcome to the view. getShareCode checks the local database before letting the
 * user share one of their own albums. The model is always FetchShareAlbumImpl, with no real/fake
 * switch.
 */
package com.dradavan.newlynx.presenter;

import com.dradavan.newlynx.model.FetchShareAlbumImpl;
import com.dradavan.newlynx.model.FetchShareAlbumListener;
import com.dradavan.newlynx.model.IFetchShareAlbumModel;
import com.dradavan.newlynx.model.bean.AlbumBean;
import com.dradavan.newlynx.net.bean.FetchShareInfo;
import com.dradavan.newlynx.util.FileDB;
import com.dradavan.newlynx.util.ValueProvider;

public class FetchShareAlbumPresenter implements FetchShareAlbumListener {
    private IFetchShareAlbumView mView;
    private IFetchShareAlbumModel mModel;

    public FetchShareAlbumPresenter(IFetchShareAlbumView view) {
        this.mView = view;
        // Unlike the album and file presenters, no ValueProvider.isRealSpace check is made here.
        mModel = new FetchShareAlbumImpl();
    }

    public void fetchShareAlbum(String code) {
        mModel.fetchShareAlbum(code, this);
    }

    /**
     * Shares one album of the real space by code. An album without files, or with files not
     * uploaded yet, gets a warning; otherwise the view opens the share-code screen for it.
     */
    public void getShareCode(String albumId) {
        String account = ValueProvider.getAccount();
        // The lookup uses the current account, so the same id under another account is not found.
        AlbumBean album = FileDB.getInstance().queryAlbum(account, albumId);
        // Empty means both counts are zero or below. One image and no videos passes on to the next
        // check.
        if (album.getImageCount() <= 0 && album.getVideoCount() <= 0) {
            mView.onShareAlbumWarning(true);
        } else if (FileDB.getInstance().queryLocalFileCount(account, albumId) > 0) {
            mView.onShareAlbumWarning(false);
        } else {
            mView.onGetShareCode(album);
        }
    }

    @Override
    public void onTokenError() {
        mView.onTokenError();
    }

    @Override
    public void onNetworkError() {
        mView.onFetchShareAlbumNetworkError();
    }

    @Override
    public void onServerError(String errorMessage, String hadCloudCapacity) {
        mView.onFetchShareAlbumServerError(errorMessage, hadCloudCapacity);
    }

    @Override
    public void onCloudSpaceNotEnough() {
        mView.onCloudSpaceNotEnough();
    }

    @Override
    public void onSuccess(FetchShareInfo info) {
        mView.onFetchShareAlbumSuccess(info);
    }
}
