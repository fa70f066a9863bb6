/*
 * Receives the list of system files once a query succeeds. It has no error callback.
 */
package com.dradavan.newlynx.presenter;

import com.dradavan.newlynx.model.bean.SystemFile;

import java.util.ArrayList;

public interface IQuerySystemFileView {
    void onQuerySystemFileSuccess(ArrayList<SystemFile> systemFileList);
}
