/*
 * Asks the server for the details behind a share code and reports the outcome through the UI
 * handler. The protocol is started with ProtocolManager.invoke. When the response arrives,
 * isSuccess checks it, and on success the ShareDetailInfo goes to onSuccess. handleError overrides
 * the inherited error handling so that five specific status codes each reach their own listener
 * callback. Any other code, or a listener of another type, falls back to the superclass.
 */
package com.dradavan.newlynx.model;

import com.dradavan.newlynx.net.ProtocolManager;
import com.dradavan.newlynx.net.QueryShareAlbumDetailProtocol;
import com.dradavan.newlynx.net.bean.QueryShareDetailResponse;
import com.dradavan.newlynx.net.bean.ShareDetailInfo;
import com.dradavan.newlynx.net.bean.StatusInfo;
import com.dradavan.newlynx.net.core.ProtocolObservable;
import com.dradavan.newlynx.net.core.ProtocolObserver;
import com.dradavan.newlynx.net.core.ResultInfo;
import com.dradavan.newlynx.util.ValueProvider;

public class QueryShareAlbumDetailImpl extends ServerModel implements IQueryShareAlbumDetailModel {

    @Override
    protected boolean handleError(StatusInfo status, ServerErrorListener listener) {
        if (listener instanceof QueryShareAlbumDetailListener) {
            if (status.getStatusCode() == 26) {//操作被拒绝
                postRejectError((QueryShareAlbumDetailListener) listener);
                return true;
            } else if (status.getStatusCode() == 17) {//分享码不存在
                postCodeNotExistError((QueryShareAlbumDetailListener) listener);
                return true;
            } else if (status.getStatusCode() == 19) {//分享被撤销
                postCodeCancelError((QueryShareAlbumDetailListener) listener);
                return true;
            } else if (status.getStatusCode() == 20) {//分享转存空间不足
                postOnCloudSpaceNotEnough((QueryShareAlbumDetailListener) listener);
                return true;
            } else if (status.getStatusCode() == 18) {//提取码过期
                postonExtractCodeExpired((QueryShareAlbumDetailListener) listener);
                return true;
            }
        }
        // For example, status 26 with a listener that is only a ServerErrorListener skips the
        // chain and is handled here.
        return super.handleError(status, listener);
    }

    @Override
    public void queryShareAlbumDetail(String code, final QueryShareAlbumDetailListener listener) {
        // The share code is handed to the protocol unchanged. The listener is final because the
        // observer reads it later, when the response comes back.
        final QueryShareAlbumDetailProtocol protocol = new QueryShareAlbumDetailProtocol(code, new ProtocolObserver<QueryShareDetailResponse>() {
            @Override
            public void onPostExecute(ProtocolObservable observable, QueryShareDetailResponse result, ResultInfo resultInfo) {
                if (isSuccess(result, resultInfo, listener)) {
                    // Only the ShareDetailInfo part of the response reaches the listener.
                    postSuccess(result.getShareDetailInfo(), listener);
                }
            }
        });

        ProtocolManager.invoke(protocol);
    }

    /**
     * Each post helper wraps one callback in a Runnable for the UI handler, so listener code runs
     * on that handler's thread instead of the thread delivering the protocol result.
     */
    private void postRejectError(final QueryShareAlbumDetailListener listener) {
        ValueProvider.getUiHandler().post(new Runnable() {
            @Override
            public void run() {
                listener.onRejectError();
            }
        });
    }

    private void postCodeNotExistError(final QueryShareAlbumDetailListener listener) {
        ValueProvider.getUiHandler().post(new Runnable() {
            @Override
            public void run() {
                listener.onCodeNotExistError();
            }
        });
    }

    private void postCodeCancelError(final QueryShareAlbumDetailListener listener) {
        ValueProvider.getUiHandler().post(new Runnable() {
            @Override
            public void run() {
                listener.onCodeCancelError();
            }
        });
    }

    private void postOnCloudSpaceNotEnough(final QueryShareAlbumDetailListener listener) {
        ValueProvider.getUiHandler().post(new Runnable() {
            @Override
            public void run() {
                listener.onCloudSpaceNotEnough();
            }
        });
    }

    private void postonExtractCodeExpired(final QueryShareAlbumDetailListener listener) {
        ValueProvider.getUiHandler().post(new Runnable() {
            @Override
            public void run() {
                listener.onExtractCodeExpired();
            }
        });
    }

    private void postSuccess(final ShareDetailInfo info, final QueryShareAlbumDetailListener listener) {
        ValueProvider.getUiHandler().post(new Runnable() {
            @Override
            public void run() {
                listener.onSuccess(info);
            }
        });
    }
}
