/*
 * Copies fake hidden files out to export paths on a new thread, one at a time, and registers each
 * copied file with the media scanner as a video or an image. Progress, cancel and the final result
 * are posted to the listener through the UI handler. exportAlbum first gathers the files of
 * several albums and then takes the same path.
 */
package com.dradavan.newlynx.model;

import com.dradavan.newlynx.model.bean.AlbumBean;
import com.dradavan.newlynx.model.bean.HideFileBean;
import com.dradavan.newlynx.util.FileOperation;
import com.dradavan.newlynx.util.MediaScanUtils;
import com.dradavan.newlynx.util.ValueProvider;

import java.io.File;
import java.util.ArrayList;

public class ExportFakeFileImpl implements IExportFileModel {

    private void postCancel(final ExportFileListener listener) {
        ValueProvider.getUiHandler().post(new Runnable() {
            @Override
            public void run() {
                listener.onCancel();
            }
        });
    }

    private void postFinish(final ExportResult result, final ExportFileListener listener) {
        ValueProvider.getUiHandler().post(new Runnable() {
            @Override
            public void run() {
                listener.onFinish(result.successList, result.code);
            }
        });
    }

    private void postProgress(final int progress, final int max, final ExportFileListener listener) {
        ValueProvider.getUiHandler().post(new Runnable() {
            @Override
            public void run() {
                listener.onProgress(progress, max);
            }
        });
    }

    /**
     * Stops at the first failed file. For example, with three files where the second fails, it
     * posts progress 0/3 and 1/3, then finishes with a success list holding the first file and
     * code 2.
     */
    private void exportFileInternal(final ArrayList<HideFileBean> list, final ExportFileListener listener) {
        ExportResult exportResult = new ExportResult();
        int progress;

        progress = 0;
        postProgress(progress, list.size(), listener);
        for (HideFileBean item : list) {
            // Checked before each file, so cancellation takes effect between files; a cancel
            // returns without posting onFinish.
            if (listener.isCancel()) {
                postCancel(listener);
                return;
            }
            File destFile = new File(FileOperation.getExportPath(item.getOriginalName()));
            if (FileOperation.exportFile(item, destFile, listener)) {
                if (item.isVideo()) {
                    MediaScanUtils.insertVideo(destFile);
                } else {
                    MediaScanUtils.insertImage(destFile);
                }
                exportResult.successList.add(item);
            } else {
                // A failure seen after the listener was cancelled is reported as a cancel rather
                // than as an error.
                if (listener.isCancel()) {
                    postCancel(listener);
                    return;
                }
                exportResult.code = 2;
                break;
            }
            progress++;
            postProgress(progress, list.size(), listener);
        }

        postFinish(exportResult, listener);
    }

    @Override
    public void exportFile(final ArrayList<HideFileBean> list, final ExportFileListener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                exportFileInternal(list, listener);
            }
        }).start();
    }

    @Override
    public void exportAlbum(final ArrayList<AlbumBean> list, final ExportFileListener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String accountName = ValueProvider.getAccount();

                ArrayList<HideFileBean> fileList = new ArrayList<>();
                // Files of all albums are joined into one list, so progress and the
                // stop-on-failure rule span the whole set.
                for (AlbumBean item : list) {
                    fileList.addAll(FileOperation.queryFakeFile(accountName, item.getAlbumId()));
                }

                exportFileInternal(fileList, listener);
            }
        }).start();
    }

}
