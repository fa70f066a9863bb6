/*
 * Purchase-list results: the list of purchase strings, or a token, server or network error.
 */
package com.dradavan.newlynx.presenter;

import java.util.ArrayList;

public interface IPurchaseListView {
    void onTokenError();

    void onSuccess(ArrayList<String> purchaseList);

    void onServerError(String errorMessage, String jsonData);

    void onNetworkError();
}
