/*
 * Creates an album by name and reports through CreateAlbumListener.
 */
package com.dradavan.newlynx.model;

public interface ICreateAlbumModel {
    void createAlbum(String albumName, CreateAlbumListener listener);
}
