/*
 * Measures or clears an account's file cache on a new worker thread for each call. The result is
 * then posted to the listener through the UI handler.
 */
package com.dradavan.newlynx.model;

import com.dradavan.newlynx.util.FileOperation;
import com.dradavan.newlynx.util.ValueProvider;

public class FileCacheImpl implements IFileCacheModel {

    @Override
    public void getCacheSize(final String account, final FileCacheListener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The size is computed on the worker thread, and only the final value is posted.
                final long cacheSize = FileOperation.getCacheSize(account);
                postQueryCacheSize(cacheSize, listener);
            }
        }).start();
    }

    @Override
    public void clearCache(final String account, final FileCacheListener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // onClearCache is posted after clearCache returns and carries no success flag.
                FileOperation.clearCache(account);
                postClearCache(listener);
            }
        }).start();
    }

    private void postClearCache(final FileCacheListener listener) {
        ValueProvider.getUiHandler().post(new Runnable() {
            @Override
            public void run() {
                listener.onClearCache();
            }
        });
    }

    private void postQueryCacheSize(final long cacheSize, final FileCacheListener listener) {
        ValueProvider.getUiHandler().post(new Runnable() {
            @Override
            public void run() {
                listener.onQueryCacheSize(cacheSize);
            }
        });
    }
}
