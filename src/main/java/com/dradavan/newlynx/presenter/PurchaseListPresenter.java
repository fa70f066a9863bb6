/*
 * Asks PurchasedListImpl for the purchased list and relays the outcome unchanged to the view. On
 * success the view gets a list of strings; otherwise it gets a network, server or token error.
 * queryPurchasedList passes this presenter as the model's listener.
 */
package com.dradavan.newlynx.presenter;

import com.dradavan.newlynx.model.IPurchaseListModel;
import com.dradavan.newlynx.model.PurchaseListListener;
import com.dradavan.newlynx.model.PurchasedListImpl;

import java.util.ArrayList;

public class PurchaseListPresenter implements PurchaseListListener {
    private IPurchaseListView mView;

    private IPurchaseListModel mModel;

    public PurchaseListPresenter(IPurchaseListView view) {
        mView = view;
        mModel = new PurchasedListImpl();
    }

    public void queryPurchasedList() {
        mModel.queryPurchasedList(this);
    }

    @Override
    public void onNetworkError() {
        mView.onNetworkError();
    }

    @Override
    public void onServerError(String errorCode, String msg) {
        mView.onServerError(errorCode, msg);
    }

    @Override
    public void onSuccess(ArrayList<String> list) {
        mView.onSuccess(list);
    }

    @Override
    public void onTokenError() {
        mView.onTokenError();
    }
}
