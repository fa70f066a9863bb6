/*
 * Receives the measured cache size in bytes-or-units as long, and the clear notice.
 */
package com.dradavan.newlynx.presenter;

public interface IFileCacheView {
    void onQueryCacheSize(long size);

    void onClearCache();
}
