/*
 * Queries the files of one album by its id.
 */
package com.dradavan.newlynx.model;

public interface IQueryFileModel {
    void queryFiles(String albumId, QueryFileListener listener);
}
