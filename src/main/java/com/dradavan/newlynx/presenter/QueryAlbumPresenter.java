/*
 * Loads albums through a model chosen by ValueProvider.isRealSpace() and forwards the results to
 * the view. The listener has two success paths, onQueryLocal and onQueryNetwork, so the view may
 * receive album lists from both; which ones arrive, and in what order, depends on the model.
 * Network and server errors go to the view's onQuery-prefixed methods.
 */
package com.dradavan.newlynx.presenter;

import com.dradavan.newlynx.model.IQueryAlbumModel;
import com.dradavan.newlynx.model.QueryAlbumImpl;
import com.dradavan.newlynx.model.QueryAlbumListener;
import com.dradavan.newlynx.model.QueryFakeAlbumImpl;
import com.dradavan.newlynx.model.bean.AlbumBean;
import com.dradavan.newlynx.util.ValueProvider;

import java.util.ArrayList;

public class QueryAlbumPresenter implements QueryAlbumListener {

    private IQueryAlbumView mView;

    private IQueryAlbumModel mModel;

    public QueryAlbumPresenter(IQueryAlbumView queryAlbumView) {
        mView = queryAlbumView;
        if (ValueProvider.isRealSpace())
            mModel = new QueryAlbumImpl();
        else
            mModel = new QueryFakeAlbumImpl();
    }

    public void queryAlbum() {
        mModel.queryAlbum(this);
    }

    @Override
    public void onNetworkError() {
        mView.onQueryNetworkError();
    }

    @Override
    public void onQueryLocal(ArrayList<AlbumBean> beans) {
        mView.onQueryLocal(beans);
    }

    @Override
    public void onQueryNetwork(ArrayList<AlbumBean> beans) {
        mView.onQueryNetwork(beans);
    }

    @Override
    public void onServerError(String errorCode, String msg) {
        mView.onQueryServerError(errorCode, msg);
    }

    @Override
    public void onTokenError() {
        mView.onTokenError();
    }
}
