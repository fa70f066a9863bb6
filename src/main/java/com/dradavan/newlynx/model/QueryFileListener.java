/*
 * Callbacks for a file query: onQueryLocal carries locally stored files and onQueryNetwork a list
 * reread after a server sync, each with image and video counts.
 */
package com.dradavan.newlynx.model;

import com.dradavan.newlynx.model.bean.HideFileBean;

import java.util.ArrayList;

public interface QueryFileListener extends ServerErrorListener {

    void onQueryLocal(ArrayList<HideFileBean> files, int imageCount, int videoCount);

    void onQueryNetwork(ArrayList<HideFileBean> files, int imageCount, int videoCount);

}
