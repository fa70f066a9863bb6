/*
 * Renames an album from its old name to a new one.
 */
package com.dradavan.newlynx.model;

public interface IEditAlbumModel {
    void editAlbum(String oldName, String newName, EditAlbumListener listener);
}
