/*
 * Delete-file callbacks. DeleteFilePresenter calls onStart with the item count before starting the
 * model.
 */
package com.dradavan.newlynx.presenter;

public interface IDeleteFileView {
    void onTokenError();

    void onStart(int max);

    void onFinish();

    void onServerError(String message, String code);

    void onNetworkError();
}
