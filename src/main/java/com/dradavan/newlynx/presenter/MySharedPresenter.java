/*
 * Mediates between the my-shared screen and MySharedModelImpl for five operations: listing shares,
 * copying an extract code, sharing an extract code, cancelling a share and changing a share's
 * time. Each request method passes this presenter as the listener, so results come back through
 * the overridden callbacks and are forwarded to the view's setOn-prefixed methods. Every callback
 * checks mSharedView for null before forwarding, so a result that arrives with no view is dropped.
 * Dialog references, positions and flags pass through without being read here.
 */
package com.dradavan.newlynx.presenter;

import com.dradavan.newlynx.model.IMySharedModel;
import com.dradavan.newlynx.model.MySharedModelImpl;
import com.dradavan.newlynx.net.bean.ShareInfo;
import com.dradavan.newlynx.view.dialog.ChangeShareTimeDialog;

import java.util.ArrayList;

public class MySharedPresenter
        implements IMySharedModel.onGetSharedListFinishedListener
        , IMySharedModel.onCopyExtractCodeFinishedListener,
        IMySharedModel.onShareExtractCodeFinishedListener,
        IMySharedModel.onCancelSharedFinishedListener,
        IMySharedModel.onUpdateSharedFinishedListener {

    /**
     * Every callback checks this field for null. No code shown here ever clears it.
     */
    private IMySharedView mSharedView;
    private IMySharedModel mSharedModel;

    public MySharedPresenter(IMySharedView view) {
        mSharedView = view;
        mSharedModel = new MySharedModelImpl();
    }

    public void getSharedList() {
        mSharedModel.getSharedList(this);
    }

    public void copyExtractCode(String url) {
        mSharedModel.copyExtractCode(url, this);
    }

    public void shareExtractCode(String code, String url) {
        mSharedModel.shareExtractCode(code, url, this);
    }

    /**
     * This presenter does not use position and isCancel. onCancelSharedSuccess receives values of
     * the same kind and hands them to the view untouched.
     */
    public void cancelShared(String code, int position, boolean isCancel) {
        mSharedModel.cancelShared(code, position, isCancel, this);
    }

    /**
     * The dialog and the isEngDate flag go to the model with the request. The update callbacks
     * receive a dialog, and the success callback also receives the flag, and both forward them to
     * the view as given.
     */
    public void updateShared(String code,
                             long time, ChangeShareTimeDialog dialog,
                             boolean isEngDate) {
        mSharedModel.updateShared(code, time, dialog, isEngDate, this);
    }

    /**
     * The next five callbacks report specific share-code outcomes: a code that does not exist, the
     * user's own album, insufficient space, a repeated share and an expired code. Which operation
     * raises each one is up to the model.
     */
    @Override
    public void onExtractCodeNoExistent() {
        if (mSharedView != null) {
            mSharedView.setOnExtractCodeNoExistent();
        }
    }

    @Override
    public void onExtractOwnAlbum() {
        if (mSharedView != null) {
            mSharedView.setOnExtractOwnAlbum();
        }
    }

    @Override
    public void onQuerySharedAlbumSpaceInsufficient() {
        if (mSharedView != null) {
            mSharedView.setOnQuerySharedAlbumSpaceInsufficient();
        }
    }

    @Override
    public void onRepeatShareAlbum() {
        if (mSharedView != null) {
            mSharedView.setOnRepeatShareAlbum();
        }
    }

    @Override
    public void onExtractCodeExpired() {
        if (mSharedView != null) {
            mSharedView.setOnExtractCodeExpired();
        }
    }


    @Override
    public void onGetSharedListSuccess(ArrayList<ShareInfo> infos) {
        if (mSharedView != null) {
            mSharedView.setOnGetSharedListSuccess(infos);
        }
    }

    @Override
    public void onGetSharedListFailed() {
        if (mSharedView != null) {
            mSharedView.setOnGetSharedListFailed();
        }
    }

    /**
     * Network and token failures each map to one view method, whichever of the five operations
     * failed.
     */
    @Override
    public void onNetworkError() {
        if (mSharedView != null) {
            mSharedView.setOnNetworkError();
        }
    }

    @Override
    public void onTokenExpired() {
        if (mSharedView != null) {
            mSharedView.setOnTokenExpired();
        }
    }

    @Override
    public void onSharedCodeCancel() {
        if (mSharedView != null) {
            mSharedView.setOnSharedCodeCancel();
        }
    }

    /**
     * The view gets the URL supplied by the model, not the url argument given to copyExtractCode.
     */
    @Override
    public void onCopyExtractCodeSuccess(String sharedUrl) {
        if (mSharedView != null) {
            mSharedView.setOnCopyExtractCodeSuccess(sharedUrl);
        }
    }

    @Override
    public void onCopyExtractCodeFailed() {
        if (mSharedView != null) {
            mSharedView.setOnCopyExtractCodeFailed();
        }
    }

    @Override
    public void onShareExtractCodeSuccess(String sharedUrl, String code) {
        if (mSharedView != null) {
            mSharedView.setOnShareExtractCodeSuccess(sharedUrl, code);
        }
    }

    @Override
    public void onShareExtractCodeFailed() {
        if (mSharedView != null) {
            mSharedView.setOnShareExtractCodeFailed();
        }
    }

    @Override
    public void onCancelSharedSuccess(int position, boolean isCancel) {
        if (mSharedView != null) {
            mSharedView.setOnCancelSharedSuccess(position, isCancel);
        }
    }

    @Override
    public void onCancelSharedFailed() {
        if (mSharedView != null) {
            mSharedView.setOnCancelSharedFailed();
        }
    }

    /**
     * The success callback forwards shareId, not the code and time used in the request, together
     * with the same dialog and flag types.
     */
    @Override
    public void onUpdateSharedSuccess(String shareId, ChangeShareTimeDialog dialog,
                                      boolean isEngDate) {
        if (mSharedView != null) {
            mSharedView.setOnUpdateSharedSuccess(shareId, dialog, isEngDate);
        }
    }

    @Override
    public void onUpdateSharedFailed(ChangeShareTimeDialog dialog) {
        if (mSharedView != null) {
            mSharedView.setOnUpdateSharedFailed(dialog);
        }
    }

}
