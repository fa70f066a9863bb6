/*
 * Copies a selection of hidden files into the app's share folder on a new thread and builds one
 * share intent over the copies. shareFile rejects the whole batch if any item is a video.
 * Otherwise shareFileInternal exports the files one at a time, posts progress, checks isCancel
 * before each file and after a failed export, and removes copies already made when it cancels or
 * hits an error. Results, progress and cancellation reach the listener only through Runnables
 * posted to the UI handler, and ShareResult collects the state shared between these steps.
 */
package com.dradavan.newlynx.model;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;

import androidx.core.content.FileProvider;

import com.dradavan.newlynx.LynxApplication;
import com.dradavan.newlynx.model.bean.HideFileBean;
import com.dradavan.newlynx.util.FileOperation;
import com.dradavan.newlynx.util.ShareHelper;
import com.dradavan.newlynx.util.ValueProvider;

import java.io.File;
import java.util.ArrayList;

public class ShareFakeFileImpl implements IShareFileModel {

    @Override
    public void shareFile(CharSequence title, ArrayList<HideFileBean> hideFiles, ShareFileListener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // This check runs before any copy is made, so one video aborts the batch with only
                // onVideoError and no onFinish.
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
        // Example: three files post progress 0/3 first, then 1/3, 2/3 and 3/3 as each copy
        // succeeds.
        postProgress(0, total, listener);
        for (HideFileBean file : hideFiles) {
            if (listener.isCancel()) {
                deleteShareFiles(shareResult);
                postCancel(listener);
                return;
            }
            String filename = file.getOriginalName();
            String sharePath = FileOperation.getShareFilePath(ValueProvider.getAppContext(), filename);
            if (sharePath == null) {
                shareResult.code = ShareFileListener.copyError;
            } else {
                File dst = new File(sharePath);
                if (FileOperation.exportFile(file, dst, listener)) {
                    shareResult.successList.add(file);
                    shareResult.successFile.add(dst);
                    Uri uri;
                    // From Android N on, files are exposed to other apps as content URIs through
                    // the FileProvider authority; earlier versions use plain file URIs.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        uri = FileProvider.getUriForFile(LynxApplication.getApp(), "com.dradavan.newlynx.FileProvider", dst);
                    } else {
                        uri = Uri.fromFile(dst);
                    }
                    uris.add(uri);

                } else {
                    // isCancel is checked before anything else on a false export, so a cancelled
                    // batch ends in onCancel rather than copyError.
                    if (listener.isCancel()) {
                        deleteShareFiles(shareResult);
                        postCancel(listener);
                        return;
                    }
                    shareResult.code = ShareFileListener.copyError;
                }
            }
            // On the first error the loop stops and deletes the copies made so far, but still
            // falls through to postFinish with the error code.
            if (shareResult.code != ShareFileListener.success) {
                deleteShareFiles(shareResult);
                break;
            }
            count++;
            postProgress(count, hideFiles.size(), listener);
        }
        Intent intent = null;
        // With no successful copies the intent stays null, and onFinish receives null.
        if (uris.size() > 0) {
            intent = ShareHelper.createShareMediaIntent(title, uris);
        }

        postFinish(intent, shareResult, listener);
    }

    /**
     * Deletes only the files recorded in successFile; failures to delete are not reported.
     */
    private void deleteShareFiles(ShareResult shareResult) {
        for (File file : shareResult.successFile) {
            file.delete();
        }
    }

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
