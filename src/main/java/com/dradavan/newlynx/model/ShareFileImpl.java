/*
 * Prepares hidden files for sharing on a background thread, one at a time, fetching any original
 * that exists only on the server before copying it to the share folder. The batch is rejected if
 * it contains a video. Otherwise a file may first pass through downloadFileToOrg, which records
 * failures in shareResult.code for the loop to read. Progress, cancellation and the final intent,
 * together with successList and code, are posted to the UI handler. Any error or cancel removes
 * the share copies made so far.
 */
package com.dradavan.newlynx.model;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import androidx.core.content.FileProvider;

import com.dradavan.newlynx.LynxApplication;
import com.dradavan.newlynx.model.bean.HideFileBean;
import com.dradavan.newlynx.net.DownloadProtocol;
import com.dradavan.newlynx.net.ProtocolManager;
import com.dradavan.newlynx.net.core.ProtocolObservable;
import com.dradavan.newlynx.net.core.ProtocolObserver;
import com.dradavan.newlynx.net.core.ResultCode;
import com.dradavan.newlynx.net.core.ResultInfo;
import com.dradavan.newlynx.util.FileOperation;
import com.dradavan.newlynx.util.ShareHelper;
import com.dradavan.newlynx.util.ValueProvider;

import java.io.File;
import java.util.ArrayList;

/**
 * Unlike ShareFakeFileImpl, this first downloads originals that are missing locally; the copies go
 * to the share folder as there.
 */
public class ShareFileImpl implements IShareFileModel {

    @Override
    public void shareFile(CharSequence title, ArrayList<HideFileBean> hideFiles, ShareFileListener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                for (HideFileBean file : hideFiles) {
                    if (file.isVideo()) {
                        postVideoError(listener);
                        return;
                    }
                }
                shareFileInternal(title, hideFiles, listener);
            }
        }).start();
    }

    private void postVideoError(final ShareFileListener listener) {
        ValueProvider.getUiHandler().post(new Runnable() {
            @Override
            public void run() {
                listener.onVideoError();
            }
        });
    }

    private void shareFileInternal(CharSequence title, ArrayList<HideFileBean> hideFiles, ShareFileListener listener) {
        ArrayList<Uri> uris = new ArrayList<>();
        ShareResult shareResult = new ShareResult();
        int total = hideFiles.size();
        int count = 0;
        postProgress(0, total, listener);
        for (HideFileBean file : hideFiles) {
            if (listener.isCancel()) {
                deleteShareFiles(shareResult);
                postCancel(listener);
                return;
            }
            // A file needs downloading only when it has a server file id and its local original is
            // missing; files without an id go straight to export.
            File orgFile = FileOperation.getOrgFile(new File(file.getPath()));
            if (!TextUtils.isEmpty(file.getFileId()) && !orgFile.exists()) {
                downloadFileToOrg(shareResult, file, listener);
                // Cancellation is checked before the result code, so a download interrupted by
                // cancel ends in onCancel even if it also set networkError.
                if (listener.isCancel()) {
                    deleteShareFiles(shareResult);
                    postCancel(listener);
                    return;
                }
                if (shareResult.code != ShareFileListener.success) {
                    deleteShareFiles(shareResult);
                    break;
                }
            }
            String filename = file.getOriginalName();
            String sharePath = FileOperation.getShareFilePath(ValueProvider.getAppContext(), filename);
            // Without a share path the copy cannot be made; earlier copies are removed and
            // onFinish reports copyError.
            if (sharePath == null) {
                shareResult.code = ShareFileListener.copyError;
                deleteShareFiles(shareResult);
                break;
            }
            File dst = new File(sharePath);
            // A true export whose destination file is absent still counts the item as done and
            // advances progress, but adds no URI to the intent.
            if (FileOperation.exportFile(file, dst, listener)) {
                if (dst.exists()) {
                    shareResult.successFile.add(dst);
                    Uri uri;
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        uri = FileProvider.getUriForFile(LynxApplication.getApp(), "com.dradavan.newlynx.FileProvider", dst);
                    } else {
                        uri = Uri.fromFile(dst);
                    }
                    uris.add(uri);
                }
                shareResult.successList.add(file);
                count++;
                postProgress(count, hideFiles.size(), listener);
            } else {
                if (listener.isCancel()) {
                    deleteShareFiles(shareResult);
                    postCancel(listener);
                    return;
                }
                shareResult.code = ShareFileListener.copyError;
                deleteShareFiles(shareResult);
                break;
            }
        }
        Intent intent = null;
        if (uris.size() > 0) {
            intent = ShareHelper.createShareMediaIntent(title, uris);
        }

        postFinish(intent, shareResult, listener);
    }

    private void deleteShareFiles(ShareResult shareResult) {
        for (File file : shareResult.successFile) {
            FileOperation.deleteFiles(file);
        }
    }

    /**
     * Converts the finished download into the local original; a false result marks the batch
     * copyError.
     */
    private void downloadFileToOrg(final HideFileBean file, final ShareFileListener listener, final ShareResult shareResult) {
        if (!FileOperation.downloadToOrgFile(file, listener)) {
            shareResult.code = ShareFileListener.copyError;
        }
    }

    /**
     * Downloads the server copy into a download file derived from the bean's path, then converts
     * it with the overload above. A failure records copyError or networkError in shareResult.
     */
    private void downloadFileToOrg(final ShareResult shareResult, final HideFileBean file, final ShareFileListener listener) {
        File dstFile = new File(file.getPath());
        // mkdirs runs only when nothing exists at the bean's path; getDownloadFile then takes that
        // File to name the download target.
        if (!dstFile.exists()) {
            dstFile.mkdirs();
        }
        dstFile = FileOperation.getDownloadFile(dstFile);
        // Example: with getSize() 1000, a download file of exactly 1000 bytes is converted without
        // a new request. One of 1200 bytes is deleted first and fetched again. One of 400 bytes is
        // left in place and handed to DownloadProtocol.
        if (dstFile.exists() && dstFile.length() == file.getSize()) {
            downloadFileToOrg(file, listener, shareResult);
        } else {
            if (dstFile.exists() && dstFile.length() > file.getSize()) {
                dstFile.delete();
            }
            DownloadProtocol downloadProtocol = new DownloadProtocol(file, dstFile.getAbsolutePath(), new ProtocolObserver<Object>() {
                @Override
                public void onPostExecute(ProtocolObservable observable, Object responseBean, ResultInfo resultCode) {
                    if (resultCode.getCode() == ResultCode.SUCCESS) {
                        downloadFileToOrg(file, listener, shareResult);
                    } else {
                        // Any non-SUCCESS transport result marks networkError; the caller then
                        // checks isCancel before acting on it.
                        shareResult.code = ShareFileListener.networkError;
                    }
                }
            }, listener);

            // The caller reads shareResult.code right after this returns, so it relies on
            // invokeSync having run the observer by then.
            ProtocolManager.invokeSync(downloadProtocol);
        }
    }

    /**
     * onFinish gets successList and code; intent is null when no URIs were collected.
     */
    private void postFinish(final Intent intent, final ShareResult shareResult, final ShareFileListener listener) {
        ValueProvider.getUiHandler().post(new Runnable() {
            @Override
            public void run() {
                listener.onFinish(intent, shareResult.successList, shareResult.code);
            }
        });
    }

    private void postProgress(final int progress, final int total, final ShareFileListener listener) {
        ValueProvider.getUiHandler().post(new Runnable() {
            @Override
            public void run() {
                listener.onProgress(progress, total);
            }
        });
    }

    private void postCancel(final ShareFileListener listener) {
        ValueProvider.getUiHandler().post(new Runnable() {
            @Override
            public void run() {
                listener.onCancel();
            }
        });
    }
}
