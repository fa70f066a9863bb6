/*
 * Results of a share-in request, each success variant carrying back the same file list.
 */
package com.dradavan.newlynx.presenter;

import com.dradavan.newlynx.model.bean.SystemFile;

import java.util.ArrayList;

public interface IFromShareView {
    void setOnNoLoginError();

    void setOnFromShareAlbumNoExists(ArrayList<SystemFile> list);

    void setOnFromShareAlbumExists(ArrayList<SystemFile> list);

}
