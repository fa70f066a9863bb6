/*
 * Connects a move-files view to a move model picked by ValueProvider.isRealSpace(). moveFile
 * announces the item count to the view, then passes the list and the destination folder to the
 * model. The model's network, server, token and success results are relayed to the view, and
 * success surfaces there as onFinish.
 */
package com.dradavan.newlynx.presenter;

import com.dradavan.newlynx.model.IMoveFileModel;
import com.dradavan.newlynx.model.MoveFakeFileImpl;
import com.dradavan.newlynx.model.MoveFileImpl;
import com.dradavan.newlynx.model.MoveFileListener;
import com.dradavan.newlynx.model.bean.HideFileBean;
import com.dradavan.newlynx.util.ValueProvider;

import java.util.ArrayList;

public class MoveFilePresenter implements MoveFileListener {

    private IMoveFileView mView;

    private IMoveFileModel mModel;

    public MoveFilePresenter(IMoveFileView fileView) {
        mView = fileView;
        if (ValueProvider.isRealSpace())
            mModel = new MoveFileImpl();
        else
            mModel = new MoveFakeFileImpl();
    }

    public void moveFile(ArrayList<HideFileBean> list, String folderId) {
        // The view receives the count before the model begins moving.
        mView.onStart(list.size());
        mModel.moveFile(list, folderId, this);
    }

    @Override
    public void onNetworkError() {
        mView.onNetworkError();
    }

    @Override
    public void onServerError(String errorCode, String msg) {
        mView.onServerError(errorCode, msg);
    }

    @Override
    public void onSuccess() {
        mView.onFinish();
    }

    @Override
    public void onTokenError() {
        mView.onTokenError();
    }

}
