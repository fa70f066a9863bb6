/*
 * Reads the fake files of one album for the current account on a worker thread, sorts them newest
 * change time first, counts videos and images, and posts the list with both counts to the
 * listener's onQueryLocal through the UI handler. This class calls only onQueryLocal on the
 * listener.
 */
package com.dradavan.newlynx.model;

import com.dradavan.newlynx.model.bean.HideFileBean;
import com.dradavan.newlynx.util.FileOperation;
import com.dradavan.newlynx.util.ValueProvider;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class QueryFakeFileImpl implements IQueryFileModel {

    /**
     * Static and stateless, so every instance and every worker thread uses this one comparator.
     */
    private static FakeFileComparator comparator = new FakeFileComparator();

    @Override
    public void queryFiles(final String albumId, final QueryFileListener listener) {
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                String account = ValueProvider.getAccount();

                ArrayList<HideFileBean> files = FileOperation.queryFakeFile(account, albumId);
                Collections.sort(files, comparator);

                int imageCount = 0;
                int videoCount = 0;
                // Any file not flagged as video is counted as an image, so imageCount plus
                // videoCount equals files.size().
                for (HideFileBean file : files) {
                    if (file.isVideo()) {
                        videoCount++;
                    } else {
                        imageCount++;
                    }
                }

                postQueryLocal(files, imageCount, videoCount, listener);
            }
        });
        thread.start();
    }

    private void postQueryLocal(final ArrayList<HideFileBean> files, final int imageCount, final int videoCount, final QueryFileListener listener) {
        ValueProvider.getUiHandler().post(new Runnable() {
            @Override
            public void run() {
                listener.onQueryLocal(files, imageCount, videoCount);
            }
        });
    }

    private static class FakeFileComparator implements Comparator<HideFileBean> {
        @Override
        public int compare(HideFileBean o1, HideFileBean o2) {
            // Descending by change time: times 9 and 4 give -1, so the file with 9 is placed
            // first. Equal times return 0, and because Collections.sort is stable those files keep
            // their original relative order.
            if (o1.getChangeTime() > o2.getChangeTime()) {
                return -1;
            }

            if (o1.getChangeTime() < o2.getChangeTime()) {
                return 1;
            }

            return 0;
        }
    }
}
