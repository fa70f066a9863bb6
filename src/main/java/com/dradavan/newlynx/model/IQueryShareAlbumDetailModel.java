/*
 * Queries a shared album's details by its extract code.
 */
package com.dradavan.newlynx.model;

public interface IQueryShareAlbumDetailModel {
    void queryShareAlbumDetail(String extractCode, QueryShareAlbumDetailListener listener);
}
