/*
 * Receives the outcome of a tips query: the tip data on success, or one of three kinds of failure.
 */
package com.dradavan.newlynx.presenter;

import com.dradavan.newlynx.net.bean.TipInfo;

public interface IQueryTipsView {
    void onQueryTipsSuccess(TipInfo data);

    void onTokenError();

    void onQueryTipsServerError(String errorCode, String msg);

    void onQueryTipsNetworkError();
}
