/*
 * Loads the current account's albums in two stages: first from the local database, then after a
 * server sync. queryAlbum reads FileDB on a new thread and posts onQueryLocal. syncAlbum then
 * queues a SyncWork task that runs QueryAlbumProtocol. On success, the server list is written into
 * FileDB and read back, and that re-read list is posted to onQueryNetwork. The listener gets up to
 * two calls, with the local one posted first, and both lists come from FileDB queries.
 */
package com.dradavan.newlynx.model;

import com.dradavan.newlynx.model.bean.AlbumBean;
import com.dradavan.newlynx.net.ProtocolManager;
import com.dradavan.newlynx.net.QueryAlbumProtocol;
import com.dradavan.newlynx.net.bean.QueryAlbumResponse;
import com.dradavan.newlynx.net.core.ProtocolObservable;
import com.dradavan.newlynx.net.core.ProtocolObserver;
import com.dradavan.newlynx.net.core.ResultInfo;
import com.dradavan.newlynx.util.FileDB;
import com.dradavan.newlynx.util.ValueProvider;

import java.util.ArrayList;

public class QueryAlbumImpl extends ServerModel implements IQueryAlbumModel {

    private void postQueryLocal(ArrayList<AlbumBean> list, QueryAlbumListener listener) {
        ValueProvider.getUiHandler().post(new Runnable() {
            @Override
            public void run() {
                listener.onQueryLocal(list);
            }
        });
    }

    private void postQueryNetwork(ArrayList<AlbumBean> list, QueryAlbumListener listener) {
        ValueProvider.getUiHandler().post(new Runnable() {
            @Override
            public void run() {
                listener.onQueryNetwork(list);
            }
        });
    }

    private void syncAlbum(String accountName, QueryAlbumListener listener) {
        SyncWork.getInstance().add(new Runnable() {
            @Override
            public void run() {
                ProtocolManager.invokeSync(new QueryAlbumProtocol(
                        new ProtocolObserver<QueryAlbumResponse>() {
                            @Override
                            public void onPostExecute(ProtocolObservable protocolObservable, QueryAlbumResponse response, ResultInfo resultInfo) {
                                if (isSuccess(response, resultInfo, listener)) {
                                    // The response's album list is not sent to the listener
                                    // directly. It goes through FileDB.syncAlbum and the albums
                                    // are queried again, so onQueryNetwork receives the same kind
                                    // of list as onQueryLocal.
                                    FileDB.getInstance().syncAlbum(accountName, response.getAlbumList());

                                    ArrayList<AlbumBean> list = FileDB.getInstance().queryAlbums(accountName);
                                    postQueryNetwork(list, listener);
                                }
                            }
                        }
                ));
            }
        });

    }

    @Override
    public void queryAlbum(QueryAlbumListener listener) {
        // Reads the local database for the current account on a new thread, then syncs the
        // album list with the server.
        new Thread(new Runnable() {
            @Override
            public void run() {

                // The account is read once and passed to syncAlbum, so the local read and the sync
                // use the same account value.
                String account = ValueProvider.getAccount();
                ArrayList<AlbumBean> list = FileDB.getInstance().queryAlbums(account);
                postQueryLocal(list, listener);
                syncAlbum(account, listener);
            }
        }).start();
    }
}
