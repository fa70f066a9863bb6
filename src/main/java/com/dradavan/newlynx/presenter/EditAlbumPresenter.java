/*
 * Connects an edit-album view to the real or fake edit model chosen once at construction.
 * editAlbum passes both names to the model with this presenter as listener. Each outcome,
 * including a duplicate name, is forwarded unchanged to the matching view method.
 */
package com.dradavan.newlynx.presenter;

import com.dradavan.newlynx.model.EditAlbumImpl;
import com.dradavan.newlynx.model.EditAlbumListener;
import com.dradavan.newlynx.model.EditFakeAlbumImpl;
import com.dradavan.newlynx.model.IEditAlbumModel;
import com.dradavan.newlynx.util.ValueProvider;

public class EditAlbumPresenter implements EditAlbumListener {
    private IEditAlbumView mView;
    private IEditAlbumModel mModel;

    public EditAlbumPresenter(IEditAlbumView view) {
        this.mView = view;
        // The choice is made only here, so switching spaces later needs a new presenter.
        if (ValueProvider.isRealSpace()) {
            mModel = new EditAlbumImpl();
        } else {
            mModel = new EditFakeAlbumImpl();
        }
    }

    public void editAlbum(String oldAlbumName, String newAlbumName) {
        mModel.editAlbum(oldAlbumName, newAlbumName, this);
    }

    @Override
    public void onTokenError() {
        mView.onTokenError();
    }

    @Override
    public void onSuccess() {
        mView.onEditAlbumSuccess();
    }

    @Override
    public void onServerError(String errorMessage, String duplicateAlbumName) {
        mView.onEditAlbumServerError(errorMessage, duplicateAlbumName);
    }

    @Override
    public void onDuplicateAlbumName() {
        mView.onEditAlbumDuplicateAlbum();
    }

    @Override
    public void onNetworkError() {
        mView.onEditAlbumNetworkError();
    }
}
