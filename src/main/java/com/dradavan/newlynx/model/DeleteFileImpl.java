/*
 * Deletes hidden files on a SyncWork task. Items that carry a server file id are first deleted on
 * the server. Once that succeeds, or at once when no item has an id, every item in the list is
 * removed from FileDB and from disk, and onFinish is posted to the listener through the UI
 * handler.
 */
package com.dradavan.newlynx.model;

import android.text.TextUtils;

import com.dradavan.newlynx.model.bean.HideFileBean;
import com.dradavan.newlynx.net.DeleteFileProtocol;
import com.dradavan.newlynx.net.ProtocolManager;
import com.dradavan.newlynx.net.bean.StatusTipsResponse;
import com.dradavan.newlynx.net.core.ProtocolObservable;
import com.dradavan.newlynx.net.core.ProtocolObserver;
import com.dradavan.newlynx.net.core.ResultInfo;
import com.dradavan.newlynx.util.FileDB;
import com.dradavan.newlynx.util.FileOperation;
import com.dradavan.newlynx.util.ValueProvider;

import java.util.ArrayList;

public class DeleteFileImpl extends ServerModel implements IDeleteFileModel {

    private void postFinish(final DeleteFileListener listener) {
        ValueProvider.getUiHandler().post(new Runnable() {
            @Override
            public void run() {
                listener.onFinish();
            }
        });
    }

    /**
     * Takes the full list, not only the server-known items, so local-only files are removed too.
     */
    private void deleteFileInternal(final ArrayList<HideFileBean> list, final DeleteFileListener listener) {
        FileDB.getInstance().deleteFiles(list);
        FileOperation.deleteFiles(list);

        postFinish(listener);
    }

    @Override
    public void deleteFile(final ArrayList<HideFileBean> list, final DeleteFileListener listener) {
        SyncWork.getInstance().add(new Runnable() {
            @Override
            public void run() {
                // Only items with a non-empty file id go to the server. For example, of three
                // items where one has an empty id, the request carries two while all three are
                // deleted locally.
                ArrayList<HideFileBean> deleteList = new ArrayList<>();
                for (HideFileBean item : list) {
                    if (!TextUtils.isEmpty(item.getFileId())) {
                        deleteList.add(item);
                    }
                }
                if (deleteList.size() > 0) {
                    ProtocolManager.invokeSync(new DeleteFileProtocol(deleteList, new ProtocolObserver<StatusTipsResponse>() {
                        @Override
                        public void onPostExecute(ProtocolObservable sender, StatusTipsResponse result, ResultInfo info) {
                            if (isSuccess(result, info, listener)) {
                                deleteFileInternal(list, listener);
                            }
                        }
                    }));
                } else {
                    deleteFileInternal(list, listener);
                }
            }
        });
    }
}
