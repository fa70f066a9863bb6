/*
 * Album query results arrive separately for local and network sources, plus server, network and
 * token errors.
 */
package com.dradavan.newlynx.presenter;

import com.dradavan.newlynx.model.bean.AlbumBean;

import java.util.ArrayList;

public interface IQueryAlbumView {
    void onTokenError();

    void onQueryLocal(ArrayList<AlbumBean> list);

    void onQueryNetwork(ArrayList<AlbumBean> list);

    void onQueryServerError(String message, String total);

    void onQueryNetworkError();
}
