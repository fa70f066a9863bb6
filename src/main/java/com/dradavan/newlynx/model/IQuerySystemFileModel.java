/*
 * Lists the system files under a folder path.
 */
package com.dradavan.newlynx.model;

public interface IQuerySystemFileModel {
    void querySystemFiles(String folderPath, QuerySystemFileListener listener);
}
