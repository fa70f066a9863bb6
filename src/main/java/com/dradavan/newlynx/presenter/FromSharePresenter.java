/*
 * Hands shared system files and a code to FromShareModelImpl. The model's outcome, no login or
 * whether the target album exists, is relayed to the view with the same file list. Each callback
 * checks the view for null before calling it.
 */
package com.dradavan.newlynx.presenter;

import com.dradavan.newlynx.model.FromShareModelImpl;
import com.dradavan.newlynx.model.IFromShareModel;
import com.dradavan.newlynx.model.bean.SystemFile;

import java.util.ArrayList;

public class FromSharePresenter implements IFromShareModel.onFromShareFinishedListener {
    private IFromShareView mFromShareView;
    private IFromShareModel mFromShareModel;

    public FromSharePresenter(IFromShareView view) {
        this.mFromShareView = view;
        mFromShareModel = new FromShareModelImpl();
    }

    public void fromShare(ArrayList<SystemFile> list, String code) {
        mFromShareModel.fromShare(list, code, this);
    }

    @Override
    public void onNoLoginError() {
        // mView is never reassigned, so it is null only if the presenter was built with null. The
        // result is then dropped instead of throwing.
        if (mFromShareView != null) {
            mFromShareView.setOnNoLoginError();
        }
    }

    @Override
    public void onFromShareAlbumNoExists(ArrayList<SystemFile> list) {
        if (mFromShareView != null) {
            mFromShareView.setOnFromShareAlbumNoExists(list);
        }
    }

    @Override
    public void onFromShareAlbumExists(ArrayList<SystemFile> list) {
        if (mFromShareView != null) {
            mFromShareView.setOnFromShareAlbumExists(list);
        }
    }
}
