/*
 * File query results arrive separately for local and network sources, each with the page and the
 * total, plus error callbacks.
 */
package com.dradavan.newlynx.presenter;

import com.dradavan.newlynx.model.bean.HideFileBean;

import java.util.ArrayList;

public interface IQueryFileView {
    void onTokenError();

    void onQueryLocal(ArrayList<HideFileBean> list, int page, int total);

    void onQueryNetwork(ArrayList<HideFileBean> list, int page, int total);

    void onServerError(String message, String total);

    void onNetworkError();
}
