/*
 * Sends a purchase record as JSON to the server and reports the outcome. noticePurchase queues a
 * task on SyncWork that runs PurchaseNoticeProtocol through invokeSync. It posts onSuccess when
 * isSuccess accepts the response. handleError extends ServerModel's error handling: statuses 25
 * and 24 get their own listener callbacks, and other codes go to the base class. All callbacks
 * here go through the UI handler.
 */
package com.dradavan.newlynx.model;

import com.dradavan.newlynx.net.ProtocolManager;
import com.dradavan.newlynx.net.PurchaseNoticeProtocol;
import com.dradavan.newlynx.net.bean.PurchaseNoticeResponse;
import com.dradavan.newlynx.net.bean.StatusInfo;
import com.dradavan.newlynx.net.core.ProtocolObservable;
import com.dradavan.newlynx.net.core.ProtocolObserver;
import com.dradavan.newlynx.net.core.ResultInfo;
import com.dradavan.newlynx.util.ValueProvider;

/**
 * 在购买成功后，告诉服务器，购买状态
 */
public class PurchaseNoticeImpl extends ServerModel implements IPurchaseNoticeModel {

    private void postPurchaseAlreadyNotifiedError(PurchaseNoticeListener listener) {
        ValueProvider.getUiHandler().post(new Runnable() {
            @Override
            public void run() {
                listener.onPurchaseAlreadyNotifiedError();
            }
        });
    }

    private void postPurchaseNotExistError(PurchaseNoticeListener listener) {
        ValueProvider.getUiHandler().post(new Runnable() {
            @Override
            public void run() {
                listener.onPurchaseNotExistError();
            }
        });
    }

    private void postSuccess(PurchaseNoticeListener listener) {
        ValueProvider.getUiHandler().post(new Runnable() {
            @Override
            public void run() {
                listener.onSuccess();
            }
        });
    }

    /**
     * Returning true marks the status as handled. The special cases apply only when the listener
     * is a PurchaseNoticeListener, since only that type has these callbacks. Any other listener
     * with status 24 or 25 still gets the base handling.
     */
    @Override
    protected boolean handleError(StatusInfo statusInfo, ServerErrorListener listener) {

        if (listener instanceof PurchaseNoticeListener) {

            if (statusInfo.getStatusCode() == 25) {
                postPurchaseAlreadyNotifiedError((PurchaseNoticeListener) listener);
                return true;
            }

            if (statusInfo.getStatusCode() == 24) {
                postPurchaseNotExistError((PurchaseNoticeListener) listener);
                return true;
            }

        }
        return super.handleError(statusInfo, listener);
    }

    /**
     * The json string is handed to the protocol unchanged; no parsing or validation happens here.
     */
    @Override
    public void noticePurchase(String json, PurchaseNoticeListener listener) {
        SyncWork.getInstance().add(new Runnable() {
            @Override
            public void run() {
                ProtocolManager.invokeSync(new PurchaseNoticeProtocol(
                        json,
                        new ProtocolObserver<PurchaseNoticeResponse>() {
                            @Override
                            public void onPostExecute(ProtocolObservable protocolObservable, PurchaseNoticeResponse response, ResultInfo resultInfo) {
                                if (isSuccess(response, resultInfo, listener)) {
                                    postSuccess(listener);
                                }
                            }
                        }
                ));
            }
        });
    }
}
