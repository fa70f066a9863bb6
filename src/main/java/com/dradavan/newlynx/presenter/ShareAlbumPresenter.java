/*
 * Handles two album-sharing requests against ShareAlbumImpl: creating a share for an album and
 * changing the time of an existing share code. This presenter is the listener for both. Share
 * success arrives through onSuccess, and update outcomes arrive through the onUpdateShared
 * callbacks. Token, server and network errors go to the view's share-album error methods, and
 * every value is forwarded unchanged.
 */
package com.dradavan.newlynx.presenter;

import com.dradavan.newlynx.model.IShareAlbumModel;
import com.dradavan.newlynx.model.ShareAlbumImpl;
import com.dradavan.newlynx.model.ShareAlbumListener;
import com.dradavan.newlynx.model.UpdateSharedListener;

public class ShareAlbumPresenter implements ShareAlbumListener, UpdateSharedListener {

    private IShareAlbumView mView;

    private IShareAlbumModel mModel;

    public ShareAlbumPresenter(IShareAlbumView shareAlbumView) {
        mView = shareAlbumView;
        mModel = new ShareAlbumImpl();
    }

    public void shareAlbum(String albumId){
        mModel.shareAlbum(albumId,this);
    }

    /**
     * Only the share code and the new time go to the model. The result returns through
     * onUpdateSharedSuccess or onUpdateSharedFailed.
     */
    public void updateShared(String sharedCode, long time) {
        mModel.updateShared(sharedCode, time, this);
    }

    @Override
    public void onSuccess(String code, String shareUrl, long shareExpireTime) {
        mView.onShareAlbumSuccess(code, shareUrl, shareExpireTime);
    }

    @Override
    public void onTokenError() {
        mView.onTokenError();
    }

    @Override
    public void onServerError(String errorCode, String msg) {
        mView.onShareAlbumServerError(errorCode, msg);
    }

    @Override
    public void onNetworkError() {
        mView.onShareAlbumNetworkError();
    }

    @Override
    public void onUpdateSharedFailed() {
        mView.onUpdateSharedFailed();
    }

    @Override
    public void onUpdateSharedSuccess(String code, String shareUrl, long shareExpireTime) {
        mView.onUpdateSharedSuccess(code, shareUrl, shareExpireTime);
    }


}
