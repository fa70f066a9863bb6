/*
 * Asks GiveSpaceImpl to grant space with this presenter as listener. Success, server error,
 * network error and token error are forwarded unchanged to the view. The second server-error
 * argument is passed through as given.
 */
package com.dradavan.newlynx.presenter;

import com.dradavan.newlynx.model.GiveSpaceImpl;
import com.dradavan.newlynx.model.GiveSpaceListener;
import com.dradavan.newlynx.model.IGiveSpaceModel;

public class GiveSpacePresenter implements GiveSpaceListener {
    private IGiveSpaceView mView;
    private IGiveSpaceModel mModel;

    public GiveSpacePresenter(IGiveSpaceView view) {
        this.mView = view;
        mModel = new GiveSpaceImpl();
    }

    public void giveSpace() {
        mModel.giveSpace(this);
    }

    @Override
    public void onTokenError() {
        mView.onTokenError();
    }

    @Override
    public void onSuccess() {
        mView.onGiveSpacesSuccess();
    }

    @Override
    public void onServerError(String errorMessage, String hadGetSpaceCount) {
        mView.onGiveSpaceServerError(errorMessage, hadGetSpaceCount);
    }

    @Override
    public void onNetworkError() {
        mView.onGiveSpaceNetworkError();
    }

}
