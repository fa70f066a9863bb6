/*
 * Callbacks and error codes for a file import; the inherited cancel check lets the importer stop
 * between files and after a failed copy.
 */
package com.dradavan.newlynx.model;

import android.app.RecoverableSecurityException;
import android.net.Uri;

import com.dradavan.newlynx.util.FileUtils;

public interface ImportFileListener extends FileUtils.Cancelable {

    int error_cloud_storage_is_insufficient = 1;
    int error_sdcard_storage_is_insufficient = 2;
    int copy_error = 3;

    void onCancel();
    void onError(int code);
    void onFinish();
    void onProgress(int count, int total);
    void onError(int count, RecoverableSecurityException e, Uri uri);
}
