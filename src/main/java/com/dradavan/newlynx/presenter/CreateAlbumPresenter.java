/*
 * Connects a create-album view to a model. The constructor picks the real or fake model once.
 * createAlbum hands the name to that model with this presenter as the listener. Each listener
 * callback then forwards unchanged to the matching view method. No thread switching is done here,
 * so the view is called on whatever thread the model reports on.
 */
package com.dradavan.newlynx.presenter;

import com.dradavan.newlynx.model.CreateAlbumImpl;
import com.dradavan.newlynx.model.CreateAlbumListener;
import com.dradavan.newlynx.model.CreateFakeAlbumImpl;
import com.dradavan.newlynx.model.ICreateAlbumModel;
import com.dradavan.newlynx.util.ValueProvider;

public class CreateAlbumPresenter implements CreateAlbumListener {
    private ICreateAlbumView mView;
    private ICreateAlbumModel mModel;

    public CreateAlbumPresenter(ICreateAlbumView view) {
        this.mView = view;
        if (ValueProvider.isRealSpace()) {
            mModel = new CreateAlbumImpl();
        } else {
            mModel = new CreateFakeAlbumImpl();
        }
    }

    /**
     * Same as the one-argument constructor, but the caller picks the model instead of
     * ValueProvider.isRealSpace.
     */
    public CreateAlbumPresenter(ICreateAlbumView view, boolean realSpace) {
        this.mView = view;
        if (realSpace) {
            mModel = new CreateAlbumImpl();
        } else {
            mModel = new CreateFakeAlbumImpl();
        }
    }

    public void createAlbum(String albumName) {
        // The model is fixed at construction, so a later change of space needs a new presenter.
        mModel.createAlbum(albumName, this);
    }

    @Override
    public void onTokenError() {
        mView.onTokenError();
    }

    @Override
    public void onSuccess() {
        mView.onCreateAlbumSuccess();
    }

    @Override
    public void onServerError(String errorMessage, String duplicateAlbumName) {
        mView.onCreateAlbumServerError(errorMessage, duplicateAlbumName);
    }

    @Override
    public void onDuplicateAlbumName() {
        mView.onCreateAlbumDuplicateAlbum();
    }

    @Override
    public void onNetworkError() {
        mView.onCreateAlbumNetworkError();
    }
}
