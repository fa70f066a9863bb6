/*
 * Holds a gallery id and name as strings, each with a getter and setter and null until set;
 * nothing validates them.
 */
package com.dradavan.newlynx.net.bean;

public class GalleryInfo {
    private String galleryId;
    private String galleryName;

    public String getGalleryId() {
        return galleryId;
    }

    public String getGalleryName() {
        return galleryName;
    }

    public void setGalleryId(String galleryId) {
        this.galleryId = galleryId;
    }

    public void setGalleryName(String galleryName) {
        this.galleryName = galleryName;
    }
}
