/*
 * Connects a delete-file view to the real or fake delete model chosen once at construction.
 * deleteFile first tells the view how many items will be handled, then starts the model. Token,
 * finish, server and network results are forwarded unchanged to the view.
 */
package com.dradavan.newlynx.presenter;

import com.dradavan.newlynx.model.DeleteFakeFileImpl;
import com.dradavan.newlynx.model.DeleteFileImpl;
import com.dradavan.newlynx.model.DeleteFileListener;
import com.dradavan.newlynx.model.IDeleteFileModel;
import com.dradavan.newlynx.model.bean.HideFileBean;
import com.dradavan.newlynx.util.ValueProvider;

import java.util.ArrayList;

public class DeleteFilePresenter implements DeleteFileListener {

    private IDeleteFileView mView;
    private IDeleteFileModel mModel;

    public DeleteFilePresenter(IDeleteFileView view) {
        mView = view;
        if (ValueProvider.isRealSpace()) {
            mModel = new DeleteFileImpl();
        } else {
            mModel = new DeleteFakeFileImpl();
        }
    }

    public void deleteFile(ArrayList<HideFileBean> list) {
        // onStart runs before the model is called, so the view knows the total before any
        // callback. A null list throws here before the model sees it.
        mView.onStart(list.size());
        mModel.deleteFile(list, this);
    }

    @Override
    public void onTokenError() {
        mView.onTokenError();
    }

    @Override
    public void onFinish() {
        mView.onFinish();
    }

    @Override
    public void onServerError(String message, String code) {
        mView.onServerError(message, code);
    }

    @Override
    public void onNetworkError() {
        mView.onNetworkError();
    }

}
