/*
 * Callbacks for a purchase notice: success and two purchase errors.
 */
package com.dradavan.newlynx.model;

public interface PurchaseNoticeListener extends ServerErrorListener {
    void onSuccess();
    void onPurchaseAlreadyNotifiedError();
    void onPurchaseNotExistError();
}
