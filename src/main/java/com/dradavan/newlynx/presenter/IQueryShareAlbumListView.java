/*
 * Outcomes of querying the list of shared albums: the list, or a token, server or network error.
 */
package com.dradavan.newlynx.presenter;

import com.dradavan.newlynx.net.bean.ShareInfo;

import java.util.ArrayList;

public interface IQueryShareAlbumListView {
    void onTokenError();

    void onQueryShareAlbumListSuccess(ArrayList<ShareInfo> list);

    void onQueryShareAlbumListServerError(String errorMessage, String share);

    void onQueryShareAlbumListNetworkError();
}
