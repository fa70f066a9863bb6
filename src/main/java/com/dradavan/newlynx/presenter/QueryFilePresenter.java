/*
 * Queries the hidden files of one folder through a real or fake model, chosen by
 * ValueProvider.isRealSpace(), and relays each result to the view unchanged. The local and network
 * results each carry the bean list along with refresh and count values, which this class passes on
 * without reading them. Errors go to the view methods of the same name.
 */
package com.dradavan.newlynx.presenter;

import com.dradavan.newlynx.model.IQueryFileModel;
import com.dradavan.newlynx.model.QueryFakeFileImpl;
import com.dradavan.newlynx.model.QueryFileImpl;
import com.dradavan.newlynx.model.QueryFileListener;
import com.dradavan.newlynx.model.bean.HideFileBean;
import com.dradavan.newlynx.util.ValueProvider;

import java.util.ArrayList;

public class QueryFilePresenter implements QueryFileListener {

    private IQueryFileView mView;

    private IQueryFileModel mModel;

    public QueryFilePresenter(IQueryFileView fileView) {
        mView = fileView;
        if (ValueProvider.isRealSpace())
            mModel = new QueryFileImpl();
        else
            mModel = new QueryFakeFileImpl();
    }

    public void queryFile(String folderId) {
        // folderId goes straight to the model, and this presenter does not check it.
        mModel.queryFiles(folderId,this);
    }

    @Override
    public void onNetworkError() {
        mView.onNetworkError();
    }

    @Override
    public void onQueryLocal(ArrayList<HideFileBean> beans, int refresh, int count) {
        mView.onQueryLocal(beans,refresh, count);
    }

    @Override
    public void onQueryNetwork(ArrayList<HideFileBean> beans, int refresh, int count) {
        mView.onQueryNetwork(beans,refresh, count);
    }

    @Override
    public void onServerError(String errorCode, String msg) {
        mView.onServerError(errorCode, msg);
    }

    @Override
    public void onTokenError() {
        mView.onTokenError();
    }
}
