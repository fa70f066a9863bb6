/*
 * Deletes a batch of albums and reports through DeleteAlbumListener.
 */
package com.dradavan.newlynx.model;

import com.dradavan.newlynx.model.bean.AlbumBean;

import java.util.ArrayList;

public interface IDeleteAlbumModel {
    void deleteAlbum(ArrayList<AlbumBean> list, DeleteAlbumListener deleteAlbumListener);
}
