/*
 * Move-file callbacks: onStart gets the item count, then finish or an error.
 */
package com.dradavan.newlynx.presenter;

public interface IMoveFileView {
    void onTokenError();

    void onStart(int max);

    void onFinish();

    void onServerError(String message, String code);

    void onNetworkError();
}
