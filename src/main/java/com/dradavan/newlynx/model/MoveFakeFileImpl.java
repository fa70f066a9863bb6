/*
 * Moves hidden files into another album on a new thread, calling FileOperation.moveFile on each in
 * ascending change-time order. It then posts onSuccess through the UI handler. Unlike
 * MoveFileImpl, it makes no server or FileDB call of its own.
 */
package com.dradavan.newlynx.model;

import com.dradavan.newlynx.model.bean.HideFileBean;
import com.dradavan.newlynx.util.FileOperation;
import com.dradavan.newlynx.util.ValueProvider;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class MoveFakeFileImpl implements IMoveFileModel {

    /**
     * Equal change times compare as 0, and Collections.sort is stable, so files with the same time
     * keep their input order.
     */
    private static class MoveFileComparator implements Comparator<HideFileBean> {

        @Override
        public int compare(HideFileBean o1, HideFileBean o2) {
            if (o1.getChangeTime() < o2.getChangeTime()) {
                return -1;
            }
            if (o1.getChangeTime() == o2.getChangeTime()) {
                return 0;
            }

            return 1;
        }
    }

    private MoveFileComparator comparator = new MoveFileComparator();

    private void postResult(MoveFileListener listener) {
        ValueProvider.getUiHandler().post(new Runnable() {
            @Override
            public void run() {
                listener.onSuccess();
            }
        });
    }

    @Override
    public void moveFile(ArrayList<HideFileBean> list, String targetAlbumId, MoveFileListener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {

                // The caller's list is sorted in place.
                Collections.sort(list, comparator);

                for (HideFileBean bean : list) {
                    // Each file gets its own timestamp, read just before it is moved, so later
                    // files in the order get equal or later times.
                    long time = System.currentTimeMillis();
                    FileOperation.moveFile(bean, false, targetAlbumId, null, time);
                }

                postResult(listener);
            }
        }).start();
    }
}
