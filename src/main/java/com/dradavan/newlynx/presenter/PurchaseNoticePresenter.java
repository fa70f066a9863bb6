/*
 * Sends a purchase notice through PurchaseNoticeImpl and forwards the model's answer to the view.
 * noticePurchase hands the JSON string, and this presenter as listener, to the model. The
 * callbacks separate an already-notified purchase and a missing purchase from generic server,
 * network and token errors. Each callback goes to the view method of the same name.
 */
package com.dradavan.newlynx.presenter;

import com.dradavan.newlynx.model.IPurchaseNoticeModel;
import com.dradavan.newlynx.model.PurchaseNoticeImpl;
import com.dradavan.newlynx.model.PurchaseNoticeListener;

public class PurchaseNoticePresenter implements PurchaseNoticeListener {
    private IPurchaseNoticeView mView;

    private IPurchaseNoticeModel mModel;

    public PurchaseNoticePresenter(IPurchaseNoticeView view) {
        mView = view;
        mModel = new PurchaseNoticeImpl();
    }

    public void noticePurchase(String jsonStr) {
        mModel.noticePurchase(jsonStr, this);
    }

    @Override
    public void onNetworkError() {
        mView.onNetworkError();
    }

    @Override
    public void onPurchaseAlreadyNotifiedError() {
        mView.onPurchaseAlreadyNotifiedError();
    }

    @Override
    public void onPurchaseNotExistError() {
        mView.onPurchaseNotExistError();
    }

    @Override
    public void onServerError(String errorCode, String msg) {
        mView.onServerError(errorCode, msg);
    }

    @Override
    public void onSuccess() {
        mView.onSuccess();
    }

    @Override
    public void onTokenError() {
        mView.onTokenError();
    }
}
