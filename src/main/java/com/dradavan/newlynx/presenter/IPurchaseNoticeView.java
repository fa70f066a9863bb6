/*
 * Outcomes of notifying a purchase, including already-notified and not-found purchases.
 */
package com.dradavan.newlynx.presenter;

public interface IPurchaseNoticeView {
    void onTokenError();

    void onSuccess();

    void onServerError(String errorMessage, String amount);

    void onNetworkError();

    void onPurchaseAlreadyNotifiedError();

    void onPurchaseNotExistError();
}
