/*
 * Shares hidden files through a real or fake model chosen by ValueProvider.isRealSpace(). It
 * relays the start, progress, cancel checks, video errors and the finish result to the view. When
 * a share finishes, a one-shot Timer waits thirty minutes and then clears the share cache on a new
 * background thread.
 */
package com.dradavan.newlynx.presenter;

import android.content.Intent;

import com.dradavan.newlynx.model.IShareFileModel;
import com.dradavan.newlynx.model.ShareFakeFileImpl;
import com.dradavan.newlynx.model.ShareFileImpl;
import com.dradavan.newlynx.model.ShareFileListener;
import com.dradavan.newlynx.model.bean.HideFileBean;
import com.dradavan.newlynx.util.FileOperation;
import com.dradavan.newlynx.util.ValueProvider;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class ShareFilePresenter implements ShareFileListener {

    private IShareFileView mView;

    private IShareFileModel mModel;

    /**
     * The delay is in milliseconds: 30 * 60 * 1000 = 1,800,000 ms, which is thirty minutes.
     */
    private final static long clearShareFileTime = 30 * 60 * 1000;

    /**
     * Runs FileOperation.clearShare() on a new thread and returns at once. The caller is not told
     * when the clear completes.
     */
    public static void clearShareFileCache() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                FileOperation.clearShare();
            }
        }).start();
    }

    public ShareFilePresenter(IShareFileView fileView) {
        mView = fileView;
        if (ValueProvider.isRealSpace())
            mModel = new ShareFileImpl();
        else
            mModel = new ShareFakeFileImpl();
    }

    public void shareFile(CharSequence title, ArrayList<HideFileBean> list) {
        mView.onStart(list.size());
        mModel.shareFile(title, list, this);
    }


    @Override
    public boolean isCancel() {
        return mView.isCancel();
    }

    @Override
    public void onCancel() {
        mView.onCancel();
    }

    /**
     * Each call creates its own Timer, so two shares that finish close together schedule two
     * separate clears.
     */
    private void startClearTask() {
        final Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                clearShareFileCache();
                // Cancelling after the single run stops the Timer's thread, which would otherwise
                // stay alive, waiting for tasks.
                timer.cancel();
            }
        }, clearShareFileTime);
    }

    @Override
    public void onFinish(Intent intent, ArrayList<HideFileBean> success, int failed) {
        // The clear is scheduled before the view receives the finish result.
        startClearTask();
        mView.onFinish(intent, success, failed);
    }

    @Override
    public void onProgress(int progress, int total) {
        mView.onProgress(progress, total);
    }

    @Override
    public void onVideoError() {
        mView.onVideoError();
    }

}
