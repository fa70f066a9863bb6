/*
 * Callbacks for the result of deleting albums, as reported by DeleteAlbumPresenter.
 */
package com.dradavan.newlynx.presenter;

public interface IDeleteAlbumView {
    void onTokenError();

    void onDeleteAlbumSuccess();

    void onDeleteAlbumServerError(String message, String albumNameString);

    void onDeleteAlbumNetworkError();
}
