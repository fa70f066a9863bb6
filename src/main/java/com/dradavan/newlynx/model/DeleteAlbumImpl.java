/*
 * Deletes albums on the server through a SyncWork task. Only if the inherited isSuccess check
 * passes does it remove their files from disk and their file and album rows from FileDB for the
 * current account, then post success to the listener through the UI handler.
 */
package com.dradavan.newlynx.model;

import com.dradavan.newlynx.model.bean.AlbumBean;
import com.dradavan.newlynx.model.bean.HideFileBean;
import com.dradavan.newlynx.net.DeleteAlbumProtocol;
import com.dradavan.newlynx.net.ProtocolManager;
import com.dradavan.newlynx.net.bean.DeleteAlbumResponse;
import com.dradavan.newlynx.net.core.ProtocolObservable;
import com.dradavan.newlynx.net.core.ProtocolObserver;
import com.dradavan.newlynx.net.core.ResultInfo;
import com.dradavan.newlynx.util.FileDB;
import com.dradavan.newlynx.util.FileOperation;
import com.dradavan.newlynx.util.ValueProvider;

import java.util.ArrayList;

public class DeleteAlbumImpl extends ServerModel implements IDeleteAlbumModel {

    /**
     * The files are queried first because the lookup needs the file rows that the next steps
     * delete; disk files go before their rows, and album rows go last.
     */
    private void deleteAlbums(String accountName, ArrayList<AlbumBean> deleteList) {
        ArrayList<HideFileBean> fileList = FileDB.getInstance().queryFile(accountName, deleteList);
        FileOperation.deleteFiles(fileList);
        FileDB.getInstance().deleteFileByAlbum(accountName, deleteList);
        FileDB.getInstance().deleteAlbum(accountName, deleteList);
    }

    private void postSuccess(final DeleteAlbumListener listener) {
        ValueProvider.getUiHandler().post(new Runnable() {
            @Override
            public void run() {
                listener.onSuccess();
            }
        });
    }

    @Override
    public void deleteAlbum(final ArrayList<AlbumBean> list, final DeleteAlbumListener listener) {
        SyncWork.getInstance().add(new Runnable() {
            @Override
            public void run() {
                // Read on the worker and captured, so the local cleanup in the callback targets
                // the account the request was made for.
                final String accountName = ValueProvider.getAccount();
                ProtocolManager.invokeSync(new DeleteAlbumProtocol(list, new ProtocolObserver<DeleteAlbumResponse>() {
                    @Override
                    public void onPostExecute(ProtocolObservable sender, DeleteAlbumResponse result, ResultInfo info) {
                        if (isSuccess(result, info, listener)) {
                            deleteAlbums(accountName, list);
                            postSuccess(listener);
                        }
                    }
                }));
            }
        });
    }
}
