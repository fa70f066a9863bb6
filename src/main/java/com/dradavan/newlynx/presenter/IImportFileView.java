/*
 * Import progress callbacks and a cancel query. One onError overload also carries a
 * RecoverableSecurityException and the Uri it concerns.
 */
package com.dradavan.newlynx.presenter;

import android.app.RecoverableSecurityException;
import android.net.Uri;

public interface IImportFileView {
    void onStart(int max);

    void onFinish();

    void onProgress(int position, int max);

    void onError(int error, RecoverableSecurityException e, Uri uri);

    void onError(int error);

    boolean isCancel();

    void onCancel();
}
