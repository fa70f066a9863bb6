/*
 * Drives an export from a view through the real or fake export model chosen at construction. Each
 * entry point first calls onStart with the list size, then starts the model. Progress, finish and
 * cancel come back through this listener and go straight to the view. Cancellation is decided by
 * asking the view each time the model calls isCancel.
 */
package com.dradavan.newlynx.presenter;

import com.dradavan.newlynx.model.ExportFakeFileImpl;
import com.dradavan.newlynx.model.ExportFileImpl;
import com.dradavan.newlynx.model.ExportFileListener;
import com.dradavan.newlynx.model.IExportFileModel;
import com.dradavan.newlynx.model.bean.AlbumBean;
import com.dradavan.newlynx.model.bean.HideFileBean;
import com.dradavan.newlynx.util.ValueProvider;

import java.util.ArrayList;

public class ExportFilePresenter implements ExportFileListener {
    private IExportFileView mView;
    private IExportFileModel mModel;

    public ExportFilePresenter(IExportFileView view) {
        mView = view;
        if (ValueProvider.isRealSpace()) {
            mModel = new ExportFileImpl();
        } else {
            mModel = new ExportFakeFileImpl();
        }
    }

    public void exportAlbum(ArrayList<AlbumBean> list) {
        // The count here is the number of albums, while exportFile passes the number of files, so
        // the view's total depends on the entry point.
        mView.onStart(list.size());
        mModel.exportAlbum(list, this);
    }

    /**
     * Exports the files of the albums, albumIds as AlbumAdapter.getSelectItemIdString gives them.
     */
    public void exportFiles(String albumIds) {
        // Converts the ids with AlbumBean.fromIds and reuses exportAlbum, so onStart gets the
        // album count.
        exportAlbum(AlbumBean.fromIds(albumIds));
    }

    public void exportFile(ArrayList<HideFileBean> list) {
        mView.onStart(list.size());
        mModel.exportFile(list, this);
    }

    @Override
    public void onFinish(ArrayList<HideFileBean> breakPointList, int failCount) {
        // The list and fail count from the model reach the view unchanged.
        mView.onFinish(breakPointList, failCount);
    }

    @Override
    public void onProgress(int position, int max) {
        mView.onProgress(position, max);
    }

    @Override
    public boolean isCancel() {
        // No state is kept here, so the view's current answer decides each time whether the export
        // goes on.
        return mView.isCancel();
    }

    @Override
    public void onCancel() {
        mView.onCancel();
    }
}
