/*
 * Shares an album by id, or changes the expiry of an existing share by its extract code.
 */
package com.dradavan.newlynx.model;

public interface IShareAlbumModel {
    void shareAlbum(String albumId, ShareAlbumListener listener);
    void updateShared(String extractCode, long expiredTime, UpdateSharedListener listener);
}
