/*
 * Export callbacks. isCancel is a query made during the export, and the rest are notifications
 * from ExportFilePresenter.
 */
package com.dradavan.newlynx.presenter;

import com.dradavan.newlynx.model.bean.HideFileBean;

import java.util.ArrayList;

public interface IExportFileView {
    void onStart(int count);

    void onProgress(int position, int max);

    void onFinish(ArrayList<HideFileBean> breakPointList, int failCount);

    boolean isCancel();

    void onCancel();
}
