/*
 * Callbacks for the share-file models, plus the result codes onFinish receives; isCancel comes
 * from FileUtils.Cancelable and the worker polls it.
 */
package com.dradavan.newlynx.model;

import android.content.Intent;

import com.dradavan.newlynx.model.bean.HideFileBean;
import com.dradavan.newlynx.util.FileUtils;

import java.util.ArrayList;

public interface ShareFileListener extends FileUtils.Cancelable {

    int success = 0;

    int networkError = 1;

    int copyError = 2;

    void onFinish(Intent intent, ArrayList<HideFileBean> hideFiles, int code);

    void onProgress(int progress, int total);

    void onCancel();

    void onVideoError();
}
