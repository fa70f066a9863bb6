/*
 * Requests tips from QueryTipsImpl and forwards the result to the view. The view gets the TipInfo
 * on success, or a token, network or server error; the network and server errors go to the view's
 * onQueryTips-prefixed methods.
 */
package com.dradavan.newlynx.presenter;

import com.dradavan.newlynx.model.IQueryTipsModel;
import com.dradavan.newlynx.model.QueryTipsImpl;
import com.dradavan.newlynx.model.QueryTipsListener;
import com.dradavan.newlynx.net.bean.TipInfo;

public class QueryTipsPresenter implements QueryTipsListener {
    private IQueryTipsView mView;

    private IQueryTipsModel mModel;

    public QueryTipsPresenter(IQueryTipsView tipsView) {
        mView = tipsView;
        mModel = new QueryTipsImpl();
    }

    public void queryTips() {
        mModel.queryTips(this);
    }

    @Override
    public void onTokenError() {
        mView.onTokenError();
    }

    @Override
    public void onNetworkError() {
        mView.onQueryTipsNetworkError();
    }

    @Override
    public void onServerError(String errorCode, String msg) {
        mView.onQueryTipsServerError(errorCode, msg);
    }

    @Override
    public void onSuccess(TipInfo info) {
        mView.onQueryTipsSuccess(info);
    }
}
