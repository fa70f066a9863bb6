/*
 * Serves an album's file list in two stages: first from the local FileDB, then, if the album's
 * stored local and server versions differ, from the server. The local read runs on a new thread.
 * The server request is queued as a SyncWork task that runs the protocol with invokeSync. Local
 * results reach onQueryLocal, and synced results reach onQueryNetwork. Both go through the UI
 * handler with image and video counts. Server failures are checked by the inherited isSuccess,
 * which receives the same listener.
 */
package com.dradavan.newlynx.model;

import com.dradavan.newlynx.model.bean.AlbumBean;
import com.dradavan.newlynx.model.bean.HideFileBean;
import com.dradavan.newlynx.net.ProtocolManager;
import com.dradavan.newlynx.net.QueryFileListProtocol;
import com.dradavan.newlynx.net.bean.QueryFileListResponse;
import com.dradavan.newlynx.net.core.ProtocolObservable;
import com.dradavan.newlynx.net.core.ProtocolObserver;
import com.dradavan.newlynx.net.core.ResultInfo;
import com.dradavan.newlynx.util.FileDB;
import com.dradavan.newlynx.util.ValueProvider;

import java.util.ArrayList;

public class QueryFileImpl extends ServerModel implements IQueryFileModel {

    @Override
    public void queryFiles(final String albumId, final QueryFileListener listener) {
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                final String account = ValueProvider.getAccount();
                // Files are passed on in the order FileDB returns them, with no sort applied here.
                ArrayList<HideFileBean> files = FileDB.getInstance().queryFile(account, albumId);

                int imageCount = 0;
                int videoCount = 0;
                for (HideFileBean file : files) {
                    if (file.isVideo()) {
                        videoCount++;
                    } else {
                        imageCount++;
                    }
                }
                // The local result is posted before any version check, so the listener receives
                // onQueryLocal even when no sync follows.
                postQueryLocal(files, imageCount, videoCount, listener);

                AlbumBean album = FileDB.getInstance().queryAlbum(account, albumId);
                // With no stored album row there are no versions to compare, so only the local
                // result is delivered.
                if (album == null) {
                    return;
                }
                final long localVersion = album.getLocalVersion();
                final long serverVersion = album.getServerVersion();
                // Equal versions mean no sync is needed: local 7 and server 7 end here, while
                // local 6 and server 7 go on to sync with version 7.
                if (localVersion == serverVersion) {
                    return;
                }

                syncFile(account, albumId, serverVersion, listener);

            }
        });
        thread.start();
    }

    private void postQueryLocal(final ArrayList<HideFileBean> files, final int imageCount, final int videoCount, final QueryFileListener listener) {
        ValueProvider.getUiHandler().post(new Runnable() {
            @Override
            public void run() {
                listener.onQueryLocal(files, imageCount, videoCount);
            }
        });
    }

    private void postQueryNetwork(final ArrayList<HideFileBean> files, final int imageCount, final int videoCount, final QueryFileListener listener) {
        ValueProvider.getUiHandler().post(new Runnable() {
            @Override
            public void run() {
                listener.onQueryNetwork(files, imageCount, videoCount);
            }
        });
    }

    private void syncFile(final String accountName, final String albumId, final long syncVersion, final QueryFileListener listener) {
        // The request is queued as a SyncWork task instead of being sent from the thread that read
        // the local data.
        SyncWork.getInstance().add(new Runnable() {
            @Override
            public void run() {
                QueryFileListProtocol protocol = new QueryFileListProtocol(albumId, new ProtocolObserver<QueryFileListResponse>() {
                    @Override
                    public void onPostExecute(ProtocolObservable observable, QueryFileListResponse result, ResultInfo resultInfo) {
                        // When isSuccess returns false, nothing is posted from here. Any error
                        // report is left to isSuccess, which is given the listener.
                        if (isSuccess(result, resultInfo, listener)) {
                            // The server list is stored under the server version first and then
                            // read back from FileDB, so onQueryNetwork reports what the database
                            // holds after the sync, not the raw response.
                            FileDB.getInstance().syncCloudFile(accountName, albumId, syncVersion, result.getFileList());

                            ArrayList<HideFileBean> files = FileDB.getInstance().queryFile(accountName, albumId);

                            int imageCount = 0;
                            int videoCount = 0;
                            for (HideFileBean file : files) {
                                if (file.isVideo()) {
                                    videoCount++;
                                } else {
                                    imageCount++;
                                }
                            }
                            postQueryNetwork(files, imageCount, videoCount, listener);
                        }
                    }
                });
                ProtocolManager.invokeSync(protocol);
            }
        });


    }
}
