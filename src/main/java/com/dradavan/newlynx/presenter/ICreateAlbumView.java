/*
 * Callbacks a create-album screen implements. CreateAlbumPresenter reports each create outcome
 * through one of them.
 */
package com.dradavan.newlynx.presenter;

public interface ICreateAlbumView {
    void onTokenError();

    void onCreateAlbumSuccess();

    void onCreateAlbumServerError(String errorMessage, String albumName);

    void onCreateAlbumNameMalformed();

    void onCreateAlbumDuplicateAlbum();

    void onCreateAlbumNetworkError();
}
