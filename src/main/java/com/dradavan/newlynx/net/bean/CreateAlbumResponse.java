/*
 * A reply bean: status and tips come from StatusTipsResponse, and the two fields carry the gallery
 * the server just created.
 */
package com.dradavan.newlynx.net.bean;

/**
 * Reply to creategallery: the new gallery's id and name.
 */
public class CreateAlbumResponse extends StatusTipsResponse {
    /**
     * Null until set by a setter or by parsing.
     */
    private String albumId;
    private String albumName;

    public String getAlbumId() {
        return albumId;
    }

    public String getAlbumName() {
        return albumName;
    }

    public void setAlbumId(String albumId) {
        this.albumId = albumId;
    }

    public void setAlbumName(String albumName) {
        this.albumName = albumName;
    }
}
