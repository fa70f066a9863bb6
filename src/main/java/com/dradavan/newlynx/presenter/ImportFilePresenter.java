/*
 * Bridges an import screen and an import model. importFile tells the view how many files to
 * expect, then hands the list and the target folder to the model, with this presenter as its
 * listener. Every model callback is passed straight to the view, including cancel checks,
 * progress, both error forms and finish. The model is chosen at construction between a real-space
 * implementation and a fake-space implementation.
 */
package com.dradavan.newlynx.presenter;

import android.app.RecoverableSecurityException;
import android.net.Uri;

import com.dradavan.newlynx.model.IImportFileModel;
import com.dradavan.newlynx.model.ImportFakeFileImpl;
import com.dradavan.newlynx.model.ImportFileImpl;
import com.dradavan.newlynx.model.ImportFileListener;
import com.dradavan.newlynx.model.bean.SystemFile;
import com.dradavan.newlynx.util.ValueProvider;

import java.util.ArrayList;

public class ImportFilePresenter implements ImportFileListener {

    private IImportFileView mView;

    private IImportFileModel mModel;

    public ImportFilePresenter(IImportFileView fileView) {
        mView = fileView;
        if (ValueProvider.isRealSpace())
            mModel = new ImportFileImpl();
        else
            mModel = new ImportFakeFileImpl();
    }

    public void importFile(ArrayList<SystemFile> list, String folderId) {
        // The view gets the total before the model starts, so progress reports have a count to
        // measure against. A null list throws here, before the model is called.
        mView.onStart(list.size());
        mModel.importFile(list, folderId, this);
    }

    @Override
    public boolean isCancel() {
        return mView.isCancel();
    }

    @Override
    public void onCancel() {
        mView.onCancel();
    }

    @Override
    public void onError(int errorCode) {
        mView.onError(errorCode);
    }

    @Override
    public void onFinish() {
        mView.onFinish();
    }

    @Override
    public void onProgress(int progress, int total) {
        mView.onProgress(progress, total);
    }

    /**
     * This error variant also carries the RecoverableSecurityException and the affected Uri, and
     * passes them to the view unchanged.
     */
    @Override
    public void onError(int errorCode, RecoverableSecurityException e, Uri uri) {
        mView.onError(errorCode,e,uri);
    }

    /**
     * This constructor matches the one-argument form, except that the caller picks the real or
     * fake model instead of ValueProvider.isRealSpace().
     */
    public ImportFilePresenter(IImportFileView fileView, boolean isRealSpace) {
        mView = fileView;
        if (isRealSpace)
            mModel = new ImportFileImpl();
        else
            mModel = new ImportFakeFileImpl();
    }
}
