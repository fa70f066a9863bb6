/*
 * Fetches the share album list from the server with ProtocolManager.invoke. When isSuccess accepts
 * the response, the ShareInfo list is posted to the listener through the UI handler. Failures are
 * left to the inherited ServerModel handling, which receives the same listener.
 */
package com.dradavan.newlynx.model;

import com.dradavan.newlynx.net.ProtocolManager;
import com.dradavan.newlynx.net.QueryShareAlbumListProtocol;
import com.dradavan.newlynx.net.bean.QueryShareAlbumListResponse;
import com.dradavan.newlynx.net.bean.ShareInfo;
import com.dradavan.newlynx.net.core.ProtocolObservable;
import com.dradavan.newlynx.net.core.ProtocolObserver;
import com.dradavan.newlynx.net.core.ResultInfo;
import com.dradavan.newlynx.util.ValueProvider;

import java.util.ArrayList;

public class QueryShareAlbumListImpl extends ServerModel implements IQueryShareAlbumListModel {

    @Override
    public void queryShareListAlbum(final QueryShareAlbumListListener listener) {
        final QueryShareAlbumListProtocol protocol = new QueryShareAlbumListProtocol(new ProtocolObserver<QueryShareAlbumListResponse>() {
            @Override
            public void onPostExecute(ProtocolObservable observable, QueryShareAlbumListResponse result, ResultInfo resultInfo) {
                if (isSuccess(result, resultInfo, listener)) {
                    // Only the share album list from the response is passed on.
                    postSuccess(result.getShareAlbumList(), listener);
                }
            }
        });
        ProtocolManager.invoke(protocol);
    }

    private void postSuccess(final ArrayList<ShareInfo> items, final QueryShareAlbumListListener listener) {
        // Posting moves onSuccess onto the UI handler's thread, away from whichever thread
        // delivers the protocol result.
        ValueProvider.getUiHandler().post(new Runnable() {
            @Override
            public void run() {
                listener.onSuccess(items);
            }
        });
    }
}
