/*
 * Creates an album for the current account on a SyncWork queue. It first rejects a name FileDB
 * already holds for that account. Otherwise it sends CreateAlbumProtocol, and only when the
 * inherited isSuccess check passes does it store the album under the server's album id. Success
 * and duplicate results reach the listener through the UI handler, while other failures are left
 * to isSuccess.
 */
package com.dradavan.newlynx.model;

import com.dradavan.newlynx.net.CreateAlbumProtocol;
import com.dradavan.newlynx.net.ProtocolManager;
import com.dradavan.newlynx.net.bean.CreateAlbumResponse;
import com.dradavan.newlynx.net.core.ProtocolObservable;
import com.dradavan.newlynx.net.core.ProtocolObserver;
import com.dradavan.newlynx.net.core.ResultInfo;
import com.dradavan.newlynx.util.FileDB;
import com.dradavan.newlynx.util.ValueProvider;

/**
 * Creates the album on the server (creategallery), then in the local FileDB.
 */
public class CreateAlbumImpl extends ServerModel implements ICreateAlbumModel {

    /**
     * Posts rather than calls, so the listener runs through the UI handler instead of on the
     * worker thread.
     */
    private void postDuplicateAlbumName(final CreateAlbumListener listener) {
        ValueProvider.getUiHandler().post(new Runnable() {
            @Override
            public void run() {
                listener.onDuplicateAlbumName();
            }
        });
    }

    private void postSuccess(final CreateAlbumListener listener) {
        ValueProvider.getUiHandler().post(new Runnable() {
            @Override
            public void run() {
                listener.onSuccess();
            }
        });
    }

    @Override
    public void createAlbum(final String albumName, final CreateAlbumListener listener) {
        SyncWork.getInstance().add(new Runnable() {
            @Override
            public void run() {
                // The account is read once on the worker, so the duplicate check and the local
                // insert in the callback use the same account name.
                String accountName = ValueProvider.getAccount();
                // Checked before any network call, so a taken name costs no request and never
                // reaches the server.
                if (FileDB.getInstance().isDuplicateAlbumName(accountName, albumName)) {
                    postDuplicateAlbumName(listener);
                    return;
                }
                // Like edit and delete, the album is made locally only once the server has it, so
                // the album list sync does not drop it.
                ProtocolManager.invokeSync(new CreateAlbumProtocol(albumName, new ProtocolObserver<CreateAlbumResponse>() {
                    @Override
                    public void onPostExecute(ProtocolObservable sender, CreateAlbumResponse result, ResultInfo info) {
                        if (isSuccess(result, info, listener)) {
                            // The local row takes its id from the server response, which is why
                            // the insert has to wait for the reply.
                            FileDB.getInstance().createAlbum(accountName, result.getAlbumId(), albumName);
                            postSuccess(listener);
                        }
                    }
                }));
            }
        });
    }
}
