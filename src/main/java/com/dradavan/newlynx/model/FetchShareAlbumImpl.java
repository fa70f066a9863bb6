/*
 * Asks the server for a shared album by code and posts the outcome to the UI handler. A response
 * must pass the base ServerModel's isSuccess check before onSuccess receives its share info.
 * Server errors go through handleError, which adds one extra case before deferring to the base
 * class.
 */
package com.dradavan.newlynx.model;

import com.dradavan.newlynx.net.FetchShareAlbumProtocol;
import com.dradavan.newlynx.net.ProtocolManager;
import com.dradavan.newlynx.net.bean.FetchShareAlbumResponse;
import com.dradavan.newlynx.net.bean.FetchShareInfo;
import com.dradavan.newlynx.net.bean.StatusInfo;
import com.dradavan.newlynx.net.core.ProtocolObservable;
import com.dradavan.newlynx.net.core.ProtocolObserver;
import com.dradavan.newlynx.net.core.ResultInfo;
import com.dradavan.newlynx.util.ValueProvider;

public class FetchShareAlbumImpl extends ServerModel implements IFetchShareAlbumModel {

    @Override
    public void fetchShareAlbum(String code, final FetchShareAlbumListener listener) {
        ProtocolManager.invoke(new FetchShareAlbumProtocol(code, new ProtocolObserver<FetchShareAlbumResponse>() {
            @Override
            public void onPostExecute(ProtocolObservable protocolObservable,
                                      FetchShareAlbumResponse fetchShareAlbumResponse, ResultInfo resultInfo) {
                if (isSuccess(fetchShareAlbumResponse, resultInfo, listener)) {
                    // The share info is read from the response only after isSuccess has accepted
                    // it.
                    postSuccess(fetchShareAlbumResponse.getFetchShareInfo(), listener);
                }
            }
        }));
    }

    @Override
    protected boolean handleError(StatusInfo statusInfo, ServerErrorListener listener) {
        // Status code 20 also posts onCloudSpaceNotEnough. The cast requires the listener passed
        // in to be a FetchShareAlbumListener, and the base handler's return value is used for
        // every code.
        switch (statusInfo.getStatusCode()) {
            case 20:
                postOnCloudSpaceNotEnough((FetchShareAlbumListener) listener);
                break;
        }
        return super.handleError(statusInfo, listener);
    }

    private void postSuccess(final FetchShareInfo fetchShareInfo, final FetchShareAlbumListener listener) {
        ValueProvider.getUiHandler().post(new Runnable() {
            @Override
            public void run() {
                listener.onSuccess(fetchShareInfo);
            }
        });
    }

    private void postOnCloudSpaceNotEnough(final FetchShareAlbumListener listener) {
        ValueProvider.getUiHandler().post(new Runnable() {
            @Override
            public void run() {
                listener.onCloudSpaceNotEnough();
            }
        });
    }
}
