/*
 * Queries the list of shared albums through QueryShareAlbumListListener.
 */
package com.dradavan.newlynx.model;

public interface IQueryShareAlbumListModel {
    void queryShareListAlbum(QueryShareAlbumListListener listener);
}
