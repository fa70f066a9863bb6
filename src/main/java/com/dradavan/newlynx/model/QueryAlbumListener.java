/*
 * Gets albums twice: from the local database, then after the server sync.
 */
package com.dradavan.newlynx.model;

import com.dradavan.newlynx.model.bean.AlbumBean;

import java.util.ArrayList;

public interface QueryAlbumListener extends ServerErrorListener {
    void onQueryLocal(ArrayList<AlbumBean> list);
    void onQueryNetwork(ArrayList<AlbumBean> list);
}
