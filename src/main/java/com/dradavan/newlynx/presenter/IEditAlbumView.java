/*
 * Callbacks a rename-album screen implements. EditAlbumPresenter forwards each edit outcome to one
 * of them.
 */
package com.dradavan.newlynx.presenter;

public interface IEditAlbumView {
    void onTokenError();

    void onEditAlbumSuccess();

    void onEditAlbumServerError(String errorMessage, String albumName);

    void onEditAlbumNameMalformed();

    void onEditAlbumDuplicateAlbum();

    void onEditAlbumNetworkError();
}
