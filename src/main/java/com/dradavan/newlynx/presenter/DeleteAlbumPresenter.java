/*
 * Connects a delete-album view to the real or fake delete model chosen once in the constructor.
 * Both delete entry points end in one model call with this presenter as listener. Each result is
 * forwarded unchanged to the matching view method.
 */
package com.dradavan.newlynx.presenter;

import com.dradavan.newlynx.model.DeleteAlbumImpl;
import com.dradavan.newlynx.model.DeleteAlbumListener;
import com.dradavan.newlynx.model.DeleteFakeAlbumImpl;
import com.dradavan.newlynx.model.IDeleteAlbumModel;
import com.dradavan.newlynx.model.bean.AlbumBean;
import com.dradavan.newlynx.util.ValueProvider;

import java.util.ArrayList;

public class DeleteAlbumPresenter implements DeleteAlbumListener {

    private IDeleteAlbumView mView;
    private IDeleteAlbumModel mModel;

    public DeleteAlbumPresenter(IDeleteAlbumView view) {
        mView = view;
        if (ValueProvider.isRealSpace()) {
            mModel = new DeleteAlbumImpl();
        } else {
            mModel = new DeleteFakeAlbumImpl();
        }
    }

    public void deleteAlbum(ArrayList<AlbumBean> list) {
        // The list goes to the model as given, and results come back only through the listener
        // methods below.
        mModel.deleteAlbum(list, this);
    }

    /**
     * albumIds as AlbumAdapter.getSelectItemIdString gives them.
     */
    public void deletAlbum(String albumIds) {
        // Turns the id string into album beans via AlbumBean.fromIds and reuses deleteAlbum, so
        // both entry points report through the same callbacks.
        deleteAlbum(AlbumBean.fromIds(albumIds));
    }

    @Override
    public void onTokenError() {
        mView.onTokenError();
    }

    @Override
    public void onSuccess() {
        mView.onDeleteAlbumSuccess();
    }

    @Override
    public void onServerError(String message, String code) {
        mView.onDeleteAlbumServerError(message, code);
    }

    @Override
    public void onNetworkError() {
        mView.onDeleteAlbumNetworkError();
    }
}
