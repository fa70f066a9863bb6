/*
 * Exports hidden files to a public export folder on a background thread and reports to an
 * ExportFileListener, whose callbacks are all posted to the UI handler. Both entry points end in
 * exportFileInternal, which walks the list in order. A file with a file id but no local original
 * is downloaded first; each file is then copied out and handed to the media scanner. A shared
 * ExportResult collects the exported files and the first error code. The run stops at the first
 * failure, and a cancel reported by the listener ends it with onCancel instead of onFinish.
 */
package com.dradavan.newlynx.model;

import android.text.TextUtils;

import com.dradavan.newlynx.model.bean.AlbumBean;
import com.dradavan.newlynx.model.bean.HideFileBean;
import com.dradavan.newlynx.net.DownloadProtocol;
import com.dradavan.newlynx.net.ProtocolManager;
import com.dradavan.newlynx.net.core.ProtocolObservable;
import com.dradavan.newlynx.net.core.ProtocolObserver;
import com.dradavan.newlynx.net.core.ResultCode;
import com.dradavan.newlynx.net.core.ResultInfo;
import com.dradavan.newlynx.util.FileDB;
import com.dradavan.newlynx.util.FileOperation;
import com.dradavan.newlynx.util.MediaScanUtils;
import com.dradavan.newlynx.util.ValueProvider;

import java.io.File;
import java.util.ArrayList;

public class ExportFileImpl implements IExportFileModel {

    @Override
    public void exportFile(final ArrayList<HideFileBean> successList, final ExportFileListener listener) {
        // Each call starts its own thread, so two exports can run at the same time and share only
        // the listener.
        new Thread(new Runnable() {
            @Override
            public void run() {
                exportFileInternal(successList, listener);
            }
        }).start();
    }

    /**
     * Progress is posted as (done, total): for three files where the second copy fails, the
     * listener sees onProgress(0,3), then onProgress(1,3), then onFinish with one file and
     * copyError.
     */
    private void exportFileInternal(ArrayList<HideFileBean> hideFileBeans, final ExportFileListener listener) {
        final ExportResult result = new ExportResult();
        int progress = 0;
        postProgress(progress, hideFileBeans.size(), listener);
        for (HideFileBean file : hideFileBeans) {
            if (listener.isCancel()) {
                postCancel(listener);
                return;
            }
            File orgFile = FileOperation.getOrgFile(new File(file.getPath()));
            // Only files with a non-empty file id and no local original are fetched; all others go
            // straight to copying.
            if (!TextUtils.isEmpty(file.getFileId()) && !orgFile.exists()) {
                downloadFileToOrg(result, file, listener);
                if (listener.isCancel()) {
                    postCancel(listener);
                    return;
                }
                // result.code starts at 0, which is the success value, so any code set during the
                // download ends the loop and is reported along with the files exported so far.
                if (result.code != ExportFileListener.success) {
                    break;
                }
            }
            File exportFile = new File(FileOperation.getExportPath(file.getOriginalName()));
            if (FileOperation.exportFile(file, exportFile, listener)) {
                if (file.isVideo()) {
                    //通知图库更新
                    MediaScanUtils.insertVideo(exportFile);
                } else {
                    //通知图库更新
                    MediaScanUtils.insertImage(exportFile);
                }
                result.successList.add(file);
                progress++;
                postProgress(progress, hideFileBeans.size(), listener);
            } else if (listener.isCancel()) {
                postCancel(listener);
                return;
            } else {
                result.code = ExportFileListener.copyError;
                break;
            }
        }
        postFinish(result, listener);
    }

    @Override
    public void exportAlbum(final ArrayList<AlbumBean> beanArrayList, final ExportFileListener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The albums are resolved to their files for the current account on the worker
                // thread, before the same export loop runs.
                ArrayList<HideFileBean> allFile = FileDB.getInstance().queryFile(ValueProvider.getAccount(), beanArrayList);
                exportFileInternal(allFile, listener);
            }
        }).start();
    }

    private void postProgress(final int count, final int progress, final ExportFileListener listener) {
        ValueProvider.getUiHandler().post(new Runnable() {
            @Override
            public void run() {
                listener.onProgress(count, progress);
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

    private void postCancel(final ExportFileListener listener) {
        ValueProvider.getUiHandler().post(new Runnable() {
            @Override
            public void run() {
                listener.onCancel();
            }
        });
    }

    /**
     * 下载到原始文件目录
     *
     * @param hideFile 隐藏文件
     */
    private void downloadFileToOrg(ExportResult result, final HideFileBean hideFile, final ExportFileListener listener) {
        // Creates a directory at the hidden file's path if nothing exists there.
        File ordFile = new File(hideFile.getPath());
        if (!ordFile.exists()) {
            ordFile.mkdirs();
        }

        File orgFile = FileOperation.getDownloadFile(ordFile);
        // A download file whose length already equals the expected size skips the network and goes
        // straight to the conversion step. A longer one is deleted first, and a shorter one is
        // left in place for the download protocol.
        if (orgFile.exists() && orgFile.length() == hideFile.getSize()) {
            downloadFileToOrg(hideFile, listener, result);
        } else {
            if (orgFile.exists() && orgFile.length() > hideFile.getSize()) {
                orgFile.delete();
            }
            DownloadProtocol downloadProtocol = new DownloadProtocol(hideFile, orgFile.getAbsolutePath(), new ProtocolObserver<Object>() {
                @Override
                public void onPostExecute(ProtocolObservable protocolObservable, Object json, ResultInfo resultInfo) {
                    if (resultInfo.getCode() == ResultCode.SUCCESS) {
                        downloadFileToOrg(hideFile, listener, result);
                    } else {
                        result.code = ExportFileListener.networkError;
                    }
                }
            }, listener);
            // exportFileInternal reads result.code as soon as this returns, so the observer must
            // have set the code by then.
            ProtocolManager.invokeSync(downloadProtocol);
        }
    }

    /**
     * This overload takes its parameters in a different order; it sets copyError on failure and
     * leaves the code unchanged on success.
     */
    private void downloadFileToOrg(HideFileBean hideFile, final ExportFileListener listener, ExportResult result) {
        boolean success = FileOperation.downloadToOrgFile(hideFile, listener);
        if (!success) {
            result.code = ExportFileListener.copyError;
        }
    }

}
