/*
 * Moves hidden files to another album, telling the server first when any of them has been
 * uploaded. moveFile queues a task on SyncWork that picks out the beans that have a file id. If
 * there are none, it moves everything locally. Otherwise it sends those beans through
 * MoveFileProtocol and runs the local move for the whole list only after isSuccess passes.
 * moveFileInternal updates FileDB for every bean and also moves the physical file for beans
 * without a file id, then posts onSuccess through the UI handler.
 */
package com.dradavan.newlynx.model;

import android.text.TextUtils;

import com.dradavan.newlynx.model.bean.HideFileBean;
import com.dradavan.newlynx.net.MoveFileProtocol;
import com.dradavan.newlynx.net.ProtocolManager;
import com.dradavan.newlynx.net.bean.StatusTipsResponse;
import com.dradavan.newlynx.net.core.ProtocolObservable;
import com.dradavan.newlynx.net.core.ProtocolObserver;
import com.dradavan.newlynx.net.core.ResultInfo;
import com.dradavan.newlynx.util.FileDB;
import com.dradavan.newlynx.util.FileOperation;
import com.dradavan.newlynx.util.ValueProvider;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class MoveFileImpl extends ServerModel implements IMoveFileModel {

    private static class MoveComparator implements Comparator<HideFileBean> {

        @Override
        public int compare(HideFileBean o1, HideFileBean o2) {
            if (o1.getChangeTime() < o2.getChangeTime()) {
                return -1;
            }

            return o1.getChangeTime() > o2.getChangeTime() ? 1 : 0;
        }
    }

    private MoveComparator comparator = new MoveComparator();

    private void moveFileInternal(ArrayList<HideFileBean> list, String targetAlbumId, MoveFileListener listener) {
        // The caller's list is sorted in place, in ascending change-time order, before any move.
        Collections.sort(list, comparator);
        for (HideFileBean bean : list) {
            long time = System.currentTimeMillis();
            // A bean with no file id has its file moved with the flag set to true, then its
            // database row. A bean with an id has only its row moved.
            if (TextUtils.isEmpty(bean.getFileId())) {
                //未上传的文件需要进行物理移动
                FileOperation.moveFile(bean, true, targetAlbumId, null, time);
                FileDB.getInstance().moveFile(bean, targetAlbumId, time);
            } else {
                FileDB.getInstance().moveFile(bean, targetAlbumId, time);
            }
        }
        postResult(listener);
    }

    private void postResult(MoveFileListener listener) {
        ValueProvider.getUiHandler().post(new Runnable() {
            @Override
            public void run() {
                listener.onSuccess();
            }
        });
    }

    @Override
    public void moveFile(
            ArrayList<HideFileBean> list,
            String targetAlbumId,
            MoveFileListener listener
    ) {
        SyncWork.getInstance().add(new Runnable() {
            @Override
            public void run() {
                // Example: for beans with file ids "", "a" and "b", only the last two go to the
                // server. Once it accepts, all three are moved in FileDB, and only the first is
                // moved on disk.
                ArrayList<HideFileBean> filterList = new ArrayList<>();
                for (HideFileBean bean : list) {
                    if (!TextUtils.isEmpty(bean.getFileId())) {
                        filterList.add(bean);
                    }
                }
                Collections.sort(filterList, comparator);
                //都是未上传的文件
                if (filterList.size() == 0) {
                    moveFileInternal(list, targetAlbumId, listener);
                } else {
                    ProtocolManager.invokeSync(new MoveFileProtocol(filterList, targetAlbumId, new ProtocolObserver<StatusTipsResponse>() {
                        @Override
                        public void onPostExecute(ProtocolObservable protocolObservable, StatusTipsResponse response, ResultInfo resultInfo) {
                            // If isSuccess rejects the response, no file is moved and onSuccess is
                            // not posted from here.
                            if (isSuccess(response, resultInfo, listener)) {
                                moveFileInternal(list, targetAlbumId, listener);
                            }
                        }
                    }));
                }
            }
        });
    }
}
