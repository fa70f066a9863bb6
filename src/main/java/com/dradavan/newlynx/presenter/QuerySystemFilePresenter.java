/*
 * Lists the device files of one bucket. querySystemFile passes the bucket id to
 * QuerySystemFileImpl with this presenter as listener, and the resulting SystemFile list goes to
 * the view. The listener has only a success callback, so no error reaches the view through this
 * class.
 */
package com.dradavan.newlynx.presenter;

import com.dradavan.newlynx.model.IQuerySystemFileModel;
import com.dradavan.newlynx.model.QuerySystemFileImpl;
import com.dradavan.newlynx.model.QuerySystemFileListener;
import com.dradavan.newlynx.model.bean.SystemFile;

import java.util.ArrayList;

public class QuerySystemFilePresenter implements QuerySystemFileListener {

    private IQuerySystemFileView mView;

    private IQuerySystemFileModel mModel;

    public QuerySystemFilePresenter(IQuerySystemFileView fileView) {
        mView = fileView;
        mModel = new QuerySystemFileImpl();
    }

    public void querySystemFile(String bucketId) {
        mModel.querySystemFiles(bucketId, this);
    }

    @Override
    public void onSuccess(ArrayList<SystemFile> list) {
        mView.onQuerySystemFileSuccess(list);
    }
}
