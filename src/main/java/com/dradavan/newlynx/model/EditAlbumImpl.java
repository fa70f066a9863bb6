/*
 * Renames an album on a SyncWork task. A name FileDB already holds for the account is rejected
 * before any request. Otherwise EditAlbumProtocol is sent, and only if the inherited isSuccess
 * check passes is the local row renamed and success posted through the UI handler.
 */
package com.dradavan.newlynx.model;

import com.dradavan.newlynx.net.EditAlbumProtocol;
import com.dradavan.newlynx.net.ProtocolManager;
import com.dradavan.newlynx.net.bean.EditAlbumResponse;
import com.dradavan.newlynx.net.core.ProtocolObservable;
import com.dradavan.newlynx.net.core.ProtocolObserver;
import com.dradavan.newlynx.net.core.ResultInfo;
import com.dradavan.newlynx.util.FileDB;
import com.dradavan.newlynx.util.ValueProvider;

public class EditAlbumImpl extends ServerModel implements IEditAlbumModel {

    private void postDuplicateAlbumName(final EditAlbumListener listener) {
        ValueProvider.getUiHandler().post(new Runnable() {
            @Override
            public void run() {
                listener.onDuplicateAlbumName();
            }
        });
    }

    private void postSuccess(final EditAlbumListener listener) {
        ValueProvider.getUiHandler().post(new Runnable() {
            @Override
            public void run() {
                listener.onSuccess();
            }
        });
    }

    @Override
    public void editAlbum(final String albumId, final String newAlbumName, final EditAlbumListener listener) {
        SyncWork.getInstance().add(new Runnable() {
            @Override
            public void run() {
                // Read once on the worker and captured for the callback's local update.
                final String accountName = ValueProvider.getAccount();
                // Compared only against local album names for the account; a taken name returns
                // before any network call.
                if (FileDB.getInstance().isDuplicateAlbumName(accountName, newAlbumName)) {
                    postDuplicateAlbumName(listener);
                    return;
                }
                ProtocolManager.invokeSync(new EditAlbumProtocol(albumId, newAlbumName, new ProtocolObserver<EditAlbumResponse>() {
                    @Override
                    public void onPostExecute(ProtocolObservable sender, EditAlbumResponse result, ResultInfo info) {
                        if (isSuccess(result, info, listener)) {
                            // The local rename waits for the server's success, so a failed request
                            // leaves the old name in FileDB.
                            FileDB.getInstance().editAlbum(accountName, albumId, newAlbumName);
                            postSuccess(listener);
                        }
                    }
                }));
            }
        });
    }
}
