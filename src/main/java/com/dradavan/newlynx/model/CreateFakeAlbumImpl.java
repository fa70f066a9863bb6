/*
 * Creates a fake album locally on a new thread through FileOperation, with no server call, and
 * posts success or a duplicate-name result to the listener through the UI handler.
 */
package com.dradavan.newlynx.model;

import com.dradavan.newlynx.util.FileOperation;
import com.dradavan.newlynx.util.ValueProvider;

public class CreateFakeAlbumImpl implements ICreateAlbumModel {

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
        new Thread(new Runnable() {
            @Override
            public void run() {
                String account = ValueProvider.getAccount();
                // Locking on the class makes the duplicate check and the create one step across
                // concurrent calls of this class, so two threads adding the same name cannot both
                // pass the check.
                synchronized (CreateFakeAlbumImpl.class) {
                    if (FileOperation.isDuplicateFakeAlbumName(account, albumName)) {
                        postDuplicateAlbumName(listener);
                        return;
                    }
                    FileOperation.createFakeAlbum(account, albumName);
                }
                // Posted only after the lock is released.
                postSuccess(listener);
            }
        }).start();
    }
}
