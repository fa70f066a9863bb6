/*
 * Imports system files into an album on a new worker thread, one at a time, through
 * FileOperation.importFile. Each file gets a random UUID as its id and the current time in
 * milliseconds. Progress, completion, cancel and errors are all posted to the listener through the
 * UI handler. Processing stops at the first cancel or failure, and in that case onFinish is not
 * posted.
 */
package com.dradavan.newlynx.model;

import com.dradavan.newlynx.model.bean.SystemFile;
import com.dradavan.newlynx.util.FileOperation;
import com.dradavan.newlynx.util.ValueProvider;

import java.io.File;
import java.util.ArrayList;
import java.util.UUID;

public class ImportFakeFileImpl implements IImportFileModel {

    @Override
    public void importFile(final ArrayList<SystemFile> list, final String albumId, final ImportFileListener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                hideList(list, albumId, listener);
            }
        }).start();
    }

    /**
     * hideItem returns true to mean stop, after it has already posted onError or onCancel, so this
     * loop just returns.
     */
    private void hideList(ArrayList<SystemFile> list, String albumId, ImportFileListener listener) {
        int progress = 0;
        postProgress(progress, list.size(), listener);
        for (SystemFile file : list) {
            if (listener.isCancel()) {
                postCancel(listener);
                return;
            }
            if (hideItem(file, albumId, listener)) return;
            progress++;
            postProgress(progress, list.size(), listener);
        }
        postFinish(listener);
    }

    private void postProgress(final int count, final int progress, final ImportFileListener listener) {
        ValueProvider.getUiHandler().post(new Runnable() {
            @Override
            public void run() {
                listener.onProgress(count, progress);
            }
        });
    }

    private void postFinish(final ImportFileListener listener) {
        ValueProvider.getUiHandler().post(new Runnable() {
            @Override
            public void run() {
                listener.onFinish();
            }
        });
    }

    private void postCancel(final ImportFileListener listener) {
        ValueProvider.getUiHandler().post(new Runnable() {
            @Override
            public void run() {
                listener.onCancel();
            }
        });
    }

    private boolean hideItem(SystemFile file, String albumId, ImportFileListener listener) {
        File oldFile = new File(file.getPath());
        long hideSize = oldFile.length();
        // The import needs 1 GiB (1024*1024*1024 bytes) of free space once the file's own size is
        // added back. With 900 MiB free and a 50 MiB file the sum is 950 MiB, so error 2 is posted
        // and nothing is imported.
        if (ValueProvider.getSdcardRemainingCapacity() + hideSize < 1024 * 1024 * 1024) {
            postError(2, listener);
            return true;
        }
        // Each imported file gets a new random id, so importing the same source twice gives two
        // separate entries.
        String fileId = UUID.randomUUID().toString();
        long fileMills = System.currentTimeMillis();
        if (!FileOperation.importFile(file, file.isVideo(), albumId, fileId, fileMills, false, albumId, listener)) {
            // A failed import counts as a cancel when the listener reports one, and as error 2
            // otherwise.
            if (listener.isCancel()) {
                postCancel(listener);
            } else {
                postError(2, listener);
            }
            return true;
        }
        return false;
    }

    private void postError(final int error, final ImportFileListener listener) {
        ValueProvider.getUiHandler().post(new Runnable() {
            @Override
            public void run() {
                listener.onError(error);
            }
        });
    }
}
