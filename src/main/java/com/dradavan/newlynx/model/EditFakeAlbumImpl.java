/*
 * Renames a fake album locally on a new thread through FileOperation, with no server call, and
 * posts a duplicate-name result or success to the listener through the UI handler.
 */
package com.dradavan.newlynx.model;

import com.dradavan.newlynx.util.FileOperation;
import com.dradavan.newlynx.util.ValueProvider;

public class EditFakeAlbumImpl implements IEditAlbumModel {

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
        new Thread(new Runnable() {
            @Override
            public void run() {
                String accountName = ValueProvider.getAccount();
                // A name already used by a fake album of this account returns before any change is
                // made.
                if (FileOperation.isDuplicateFakeAlbumName(accountName, newAlbumName)) {
                    postDuplicateAlbumName(listener);
                    return;
                }
                FileOperation.editFakeAlbum(albumId, accountName, newAlbumName);
                postSuccess(listener);
            }
        }).start();
    }
}
