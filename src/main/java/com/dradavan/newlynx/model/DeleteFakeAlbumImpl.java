/*
 * Deletes fake albums locally on a new thread through FileOperation, with no server call, and
 * posts success to the listener through the UI handler once deleteFakeAlbum returns.
 */
package com.dradavan.newlynx.model;

import com.dradavan.newlynx.model.bean.AlbumBean;
import com.dradavan.newlynx.util.FileOperation;
import com.dradavan.newlynx.util.ValueProvider;

import java.util.ArrayList;

public class DeleteFakeAlbumImpl implements IDeleteAlbumModel {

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
        new Thread(new Runnable() {
            @Override
            public void run() {
                FileOperation.deleteFakeAlbum(list);
                postSuccess(listener);
            }
        }).start();
    }
}
