/*
 * Adds an ArrayList of AlbumInfo to status and tips; the getter returns the stored list itself,
 * not a copy.
 */
package com.dradavan.newlynx.net.bean;

import java.util.ArrayList;

public class QueryAlbumResponse extends StatusTipsResponse {
    private ArrayList<AlbumInfo> albumList;

    public ArrayList<AlbumInfo> getAlbumList() {
        return albumList;
    }
    public void setAlbumList(ArrayList<AlbumInfo> albumList) {
        this.albumList = albumList;
    }
}
