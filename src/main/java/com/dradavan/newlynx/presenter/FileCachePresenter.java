/*
 * Relays cache size queries and cache clearing for a given path from a view to a FileCacheImpl,
 * then passes the size or the clear notice back to the view. There is no real/fake switch, and one
 * model serves every call.
 */
package com.dradavan.newlynx.presenter;

import com.dradavan.newlynx.model.FileCacheImpl;
import com.dradavan.newlynx.model.FileCacheListener;
import com.dradavan.newlynx.model.IFileCacheModel;

public class FileCachePresenter implements FileCacheListener {

    private IFileCacheView mView;
    private IFileCacheModel mModel;

    public FileCachePresenter(IFileCacheView view) {
        mView = view;
        mModel = new FileCacheImpl();
    }

    public void getCacheSize(String path) {
        mModel.getCacheSize(path, this);
    }

    public void clearCache(String path) {
        mModel.clearCache(path, this);
    }

    @Override
    public void onQueryCacheSize(long size) {
        mView.onQueryCacheSize(size);
    }

    @Override
    public void onClearCache() {
        mView.onClearCache();
    }
}
