/*
 * Shares a list of hidden files under an album name.
 */
package com.dradavan.newlynx.model;

import com.dradavan.newlynx.model.bean.HideFileBean;

import java.util.ArrayList;

public interface IShareFileModel {
    void shareFile(CharSequence albumName, ArrayList<HideFileBean> shareFiles, ShareFileListener listener);
}
