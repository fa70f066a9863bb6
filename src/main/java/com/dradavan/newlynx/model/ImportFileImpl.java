/*
 * Moves selected gallery files into the account's hidden upload folder on a background thread and
 * reports progress to a listener. importFile starts a thread that runs hideList. hideList marks
 * the upload presenter as importing, posts progress and calls hideItem for each file. It stops at
 * the end of the list, on a cancel, or when an item fails. hideItem checks free space, records the
 * file in FileDB, copies it with FileOperation.importFile and then removes the original from the
 * device. Every listener callback is posted through the handler from ValueProvider.getUiHandler()
 * instead of being called on the worker thread.
 */
package com.dradavan.newlynx.model;

import android.os.Build;

import com.dradavan.newlynx.model.bean.SystemFile;
import com.dradavan.newlynx.receiver.PhoneStateReceiver;
import com.dradavan.newlynx.util.AndroidQUtil;
import com.dradavan.newlynx.util.FileDB;
import com.dradavan.newlynx.util.FileOperation;
import com.dradavan.newlynx.util.LynxLog;
import com.dradavan.newlynx.util.MediaScanUtils;
import com.dradavan.newlynx.util.ValueProvider;

import java.io.File;
import java.util.ArrayList;
import java.util.UUID;

public class ImportFileImpl implements IImportFileModel {

    /**
     * Returns true when the batch must stop and false when the file was copied and the original
     * removed. The stopping cases are low space, a failed copy and a cancelled copy, and each has
     * already been reported to the listener.
     */
    private boolean hideItem(String accountName, SystemFile item, String albumId, ImportFileListener listener) {
        File srcFile = new File(item.getPath());
        // Free space is measured as if the file were already copied. With 50 MB free and a 35 MB
        // file, 15 MB is left, which is under the 20 MB floor, so the import stops with the
        // storage error.
        long remainingSize = ValueProvider.getSdcardRemainingCapacity() - srcFile.length();
        //如果sd卡剩余容量小于20mb
        if (remainingSize < 1024 * 1024 * 20) {
            postError(ImportFileListener.error_sdcard_storage_is_insufficient, listener);
            return true;
        }

        // One random id and one timestamp go to both the database row and the copy, so both refer
        // to the same hidden file.
        String fileId = UUID.randomUUID().toString();
        long time = System.currentTimeMillis();
        File dst = FileOperation.getUploadHideFolder(accountName, fileId);
        FileDB.getInstance().insertFile(accountName, albumId, item, fileId, time);

        boolean ret = FileOperation.importFile(
                item,
                item.isVideo(),
                dst.getParent(),
                fileId,
                time,
                true,
                albumId,
                listener
        );

        // A failed copy is reported as a cancel if the listener was cancelled during the copy, and
        // otherwise as a copy error. Either way the batch stops.
        if (ret == false) {
            if (listener.isCancel()) {
                postCancel(listener);
            } else {
                postError(ImportFileListener.copy_error, listener);
            }
            return true;
        }

        // On Android Q and later, the original is deleted through its content URI. On older
        // versions it is deleted by path, and then the video or image helper is called with that
        // path.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            AndroidQUtil.deleteFile(item.getUri(), listener);
        } else {
            if (srcFile.exists()) {
                srcFile.delete();
            }

            if (item.isVideo()) {
                MediaScanUtils.deleteVideo(item.getPath());
            } else {
                MediaScanUtils.deleteImage(item.getPath());
            }
        }

        return false;
    }

    private void hideList(ArrayList<SystemFile> list, String albumId, ImportFileListener listener) {

        try {
            UploadFilePresenter.getInstance().setImporting(true);

            long totalSize = 0;
            for (SystemFile path : list) {
                File srcFile = new File(path.getPath());
                // The sum is only written to the log below.
                totalSize += srcFile.length();
            }

            String accountName = ValueProvider.getAccount();

            LynxLog.d("importlog", "localUploadFileSize：" + FileDB.getInstance().queryUploadFileSize(accountName));
            LynxLog.d("importlog", "getCloudRemainingCapacity：" + ValueProvider.getCloudRemainingCapacity());
            LynxLog.d("importlog", "totalSize：" + totalSize);

            // Progress starts at 0 of n and rises after each finished item. Three files give 0/3,
            // 1/3, 2/3, 3/3 and then onFinish. An empty list posts 0/0 and finishes at once.
            postProgress(0, list.size(), listener);

            int count = 0;
            for (SystemFile item : list) {

                // Cancellation is checked before each item, so a cancel takes effect between
                // files. The finally block still runs on this early return.
                if (listener.isCancel()) {
                    postCancel(listener);
                    return;
                }

                if (hideItem(accountName, item, albumId, listener)) {
                    return;
                }

                postProgress(++count, list.size(), listener);
            }
            postFinish(listener);
        } finally {
            // On every exit path, including cancel and error returns, the importing flag is
            // cleared, the phone-state receiver is re-enabled and the presenter is notified.
            // onPhoneStateChange runs only after the flag is already false.
            UploadFilePresenter.getInstance().setImporting(false);

            PhoneStateReceiver.enable();
            UploadFilePresenter.getInstance().onPhoneStateChange();
        }
    }

    private void postCancel(ImportFileListener listener) {
        ValueProvider.getUiHandler().post(new Runnable() {
            @Override
            public void run() {
                listener.onCancel();
            }
        });
    }

    private void postError(int code, ImportFileListener listener) {
        ValueProvider.getUiHandler().post(new Runnable() {
            @Override
            public void run() {
                listener.onError(code);
            }
        });
    }

    private void postFinish(ImportFileListener listener) {
        ValueProvider.getUiHandler().post(new Runnable() {
            @Override
            public void run() {
                listener.onFinish();
            }
        });
    }

    private void postProgress(int count, int total, ImportFileListener listener) {
        ValueProvider.getUiHandler().post(new Runnable() {
            @Override
            public void run() {
                listener.onProgress(count, total);
            }
        });
    }

    @Override
    public void importFile(
            ArrayList<SystemFile> list,
            String albumId,
            ImportFileListener listener
    ) {
        // Returns at once, and each call starts its own thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                hideList(list, albumId, listener);
            }
        }).start();
    }

}
