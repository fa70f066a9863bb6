/*
 * Adds an ArrayList of ShareInfo entries to status and tips; the list is stored and returned by
 * reference, null until set.
 */
package com.dradavan.newlynx.net.bean;

import java.util.ArrayList;

public class QueryShareAlbumListResponse extends StatusTipsResponse {
    private ArrayList<ShareInfo> shareAlbumList;

    public ArrayList<ShareInfo> getShareAlbumList() {
        return shareAlbumList;
    }

    public void setShareAlbumList(ArrayList<ShareInfo> shareAlbumList) {
        this.shareAlbumList = shareAlbumList;
    }
}
