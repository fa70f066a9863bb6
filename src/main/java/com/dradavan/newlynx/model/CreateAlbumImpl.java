package com.dradavan.newlynx.model;

import com.dradavan.newlynx.util.FileDB;
import com.dradavan.newlynx.util.ValueProvider;

/**
 * Creates the album only in the local FileDB, with no server request, unlike edit and delete.
 */
public class CreateAlbumImpl extends ServerModel implements ICreateAlbumModel {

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
        // Runs on the SyncWork queue, so the check and the insert happen off the UI thread. The
        // listener result is posted back to the UI handler.
        SyncWork.getInstance().add(new Runnable() {
            @Override
            public void run() {
                String accountName = ValueProvider.getAccount();
                // A duplicate name reports onDuplicateAlbumName and creates nothing.
                if (FileDB.getInstance().isDuplicateAlbumName(accountName, albumName)) {
                    postDuplicateAlbumName(listener);
                    return;
                }
                FileDB.getInstance().createAlbum(accountName, albumName, albumName);
                postSuccess(listener);
            }
        });
    }
}
