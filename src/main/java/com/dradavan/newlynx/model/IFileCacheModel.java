/*
 * Queries or clears the file cache of a given account.
 */
package com.dradavan.newlynx.model;

public interface IFileCacheModel {

    void getCacheSize(String account, FileCacheListener listener);

    void clearCache(String account, FileCacheListener listener);
}
