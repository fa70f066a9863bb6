/*
 * Deletes fake files from disk on a new thread through FileOperation, touching neither the server
 * nor FileDB, and posts onFinish to the listener through the UI handler once deleteFiles returns.
 */
package com.dradavan.newlynx.model;

import com.dradavan.newlynx.model.bean.HideFileBean;
import com.dradavan.newlynx.util.FileOperation;
import com.dradavan.newlynx.util.ValueProvider;

import java.util.ArrayList;

public class DeleteFakeFileImpl implements IDeleteFileModel {

    private void postFinish(final DeleteFileListener listener) {
        ValueProvider.getUiHandler().post(new Runnable() {
            @Override
            public void run() {
                listener.onFinish();
            }
        });
    }

    @Override
    public void deleteFile(final ArrayList<HideFileBean> list, final DeleteFileListener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                FileOperation.deleteFiles(list);
                postFinish(listener);
            }
        }).start();
    }
}
