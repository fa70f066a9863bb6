/*
 * Drives a share-files operation from the UI side. It reports the starting count and the progress,
 * answers whether to cancel, and receives the finishing intent, the shared files and the failure
 * count.
 */
package com.dradavan.newlynx.presenter;

import android.content.Intent;

import com.dradavan.newlynx.model.bean.HideFileBean;

import java.util.ArrayList;

public interface IShareFileView {
    boolean isCancel();

    void onCancel();

    void onStart(int count);

    void onProgress(int current, int count);

    void onFinish(Intent intent, ArrayList<HideFileBean> success, int failed);

    void onVideoError();
}
