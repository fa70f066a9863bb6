/*
 * Fetches the ids of purchased products from the server. queryPurchasedList queues a task on
 * SyncWork that runs PurchaseListProtocol through invokeSync. When isSuccess accepts the response,
 * the task posts the response's product id list to onSuccess through the UI handler. Otherwise
 * this class posts nothing.
 */
package com.dradavan.newlynx.model;

import com.dradavan.newlynx.net.ProtocolManager;
import com.dradavan.newlynx.net.PurchaseListProtocol;
import com.dradavan.newlynx.net.bean.PurchaseListResponse;
import com.dradavan.newlynx.net.core.ProtocolObservable;
import com.dradavan.newlynx.net.core.ProtocolObserver;
import com.dradavan.newlynx.net.core.ResultInfo;
import com.dradavan.newlynx.util.ValueProvider;

import java.util.ArrayList;

/**
 * 查询购买状态
 */
public class PurchasedListImpl extends ServerModel implements IPurchaseListModel {

    private void postSuccess(ArrayList<String> list, PurchaseListListener listener) {
        ValueProvider.getUiHandler().post(new Runnable() {
            @Override
            public void run() {
                listener.onSuccess(list);
            }
        });
    }

    @Override
    public void queryPurchasedList(PurchaseListListener listener) {
        SyncWork.getInstance().add(new Runnable() {
            @Override
            public void run() {
                ProtocolManager.invokeSync(new PurchaseListProtocol(
                        new ProtocolObserver<PurchaseListResponse>() {
                            @Override
                            public void onPostExecute(ProtocolObservable protocolObservable, PurchaseListResponse response, ResultInfo resultInfo) {
                                if (isSuccess(response, resultInfo, listener)) {
                                    // The id list is passed on as the response returned it.
                                    postSuccess(response.getProductIds(), listener);
                                }
                            }
                        }
                ));
            }
        });
    }
}
