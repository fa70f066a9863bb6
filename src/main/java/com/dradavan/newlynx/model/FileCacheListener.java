/*
 * Receives the cache size, or notice that a cache clear has finished.
 */
package com.dradavan.newlynx.model;

public interface FileCacheListener {

    void onQueryCacheSize(long size);

    void onClearCache();
}
