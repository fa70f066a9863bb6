package com.dradavan.newlynx.presenter;

import com.dradavan.newlynx.model.FetchShareAlbumImpl;
import com.dradavan.newlynx.model.FetchShareAlbumListener;
import com.dradavan.newlynx.model.IFetchShareAlbumModel;
import com.dradavan.newlynx.net.bean.FetchShareInfo;

/**
 * Forwards the results of fetching a shared album to the view. Unlike the album presenters, it
 * always uses the real model.
 */
public class FetchShareAlbumPresenter implements FetchShareAlbumListener {
    private IFetchShareAlbumView mView;
    private IFetchShareAlbumModel mModel;

    public FetchShareAlbumPresenter(IFetchShareAlbumView view) {
        this.mView = view;
        mModel = new FetchShareAlbumImpl();
    }

    public void fetchShareAlbum(String code) {
        mModel.fetchShareAlbum(code, this);
    }

    @Override
    public void onTokenError() {
        mView.onTokenError();
    }

    @Override
    public void onNetworkError() {
        mView.onFetchShareAlbumNetworkError();
    }

    /**
     * hadCloudCapacity is passed on to the view unchanged.
     */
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
