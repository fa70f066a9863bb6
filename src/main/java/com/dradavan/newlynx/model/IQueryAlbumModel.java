/*
 * Queries albums and reports through QueryAlbumListener.
 */
package com.dradavan.newlynx.model;

public interface IQueryAlbumModel {
    void queryAlbum(QueryAlbumListener listener);
}
