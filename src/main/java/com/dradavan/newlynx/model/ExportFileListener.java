/*
 * Callback contract for exports, including the cancel check it inherits from FileUtils.Cancelable.
 */
package com.dradavan.newlynx.model;

import com.dradavan.newlynx.model.bean.HideFileBean;
import com.dradavan.newlynx.util.FileUtils;

import java.util.ArrayList;

public interface ExportFileListener extends FileUtils.Cancelable {

    /**
     * Error codes passed to onFinish; success equals ExportResult's default code.
     */
    int success = 0;
    int networkError = 1;
    int copyError = 2;

    void onCancel();

    void onFinish(ArrayList<HideFileBean> successList, int error);

    void onProgress(int count, int progress);
}
