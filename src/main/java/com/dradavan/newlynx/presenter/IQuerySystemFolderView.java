/*
 * Receives the list of system folders once a query succeeds. It has no error callback.
 */
package com.dradavan.newlynx.presenter;

import com.dradavan.newlynx.model.bean.SystemFolder;

import java.util.ArrayList;

public interface IQuerySystemFolderView {

    void onQuerySystemFolderSuccess(ArrayList<SystemFolder> systemFolderList);
}
