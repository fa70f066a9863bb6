/*
 * Fetches a shared album by code and reports through FetchShareAlbumListener.
 */
package com.dradavan.newlynx.model;

public interface IFetchShareAlbumModel {
    void fetchShareAlbum(String code, FetchShareAlbumListener listener);
}
