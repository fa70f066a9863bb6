/*
 * Fetches the details behind a share code from QueryShareAlbumDetailImpl and passes each outcome
 * to the view method of the same name. Success delivers a ShareDetailInfo. Besides generic server,
 * network and token errors, the listener separates out a missing code, a cancelled code, an
 * expired code, insufficient cloud space and a rejection.
 */
package com.dradavan.newlynx.presenter;

import com.dradavan.newlynx.model.IQueryShareAlbumDetailModel;
import com.dradavan.newlynx.model.QueryShareAlbumDetailImpl;
import com.dradavan.newlynx.model.QueryShareAlbumDetailListener;
import com.dradavan.newlynx.net.bean.ShareDetailInfo;

public class QueryShareAlbumDetailPresenter implements QueryShareAlbumDetailListener {

    private IQueryShareAlbumDetailView mView;

    private IQueryShareAlbumDetailModel mModel;

    public QueryShareAlbumDetailPresenter(IQueryShareAlbumDetailView albumDetailView) {
        mView = albumDetailView;
        mModel = new QueryShareAlbumDetailImpl();
    }

    public void queryShareDetailAlbum(String sharedCode) {
        mModel.queryShareAlbumDetail(sharedCode, this);
    }

    @Override
    public void onTokenError() {
        mView.onTokenError();
    }

    @Override
    public void onCodeNotExistError() {
        mView.onCodeNotExistError();
    }

    @Override
    public void onCodeCancelError() {
        mView.onCodeCancelError();
    }

    @Override
    public void onExtractCodeExpired() {
        mView.onExtractCodeExpired();
    }

    @Override
    public void onCloudSpaceNotEnough() {
        mView.onCloudSpaceNotEnough();
    }

    @Override
    public void onRejectError() {
        mView.onRejectError();
    }

    @Override
    public void onServerError(String errorCode, String msg) {
        mView.onServerError(errorCode, msg);
    }

    @Override
    public void onNetworkError() {
        mView.onNetworkError();
    }

    @Override
    public void onSuccess(ShareDetailInfo shareDetailInfo) {

        mView.onSuccess(shareDetailInfo);
    }
}
