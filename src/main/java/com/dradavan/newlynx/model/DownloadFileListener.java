/*
 * Download outcome callbacks: progress, cancel, success, and three separate failure kinds.
 */
package com.dradavan.newlynx.model;

public interface DownloadFileListener {
    void onProgress(long progress, long max);

    void onCancel();

    void onSuccess();

    void changeToCellularDataError();

    void onNetworkError();

    void onCopyError();
}
