/*
 * Deletes a batch of hidden files and reports through DeleteFileListener.
 */
package com.dradavan.newlynx.model;

import com.dradavan.newlynx.model.bean.HideFileBean;

import java.util.ArrayList;

public interface IDeleteFileModel {
    void deleteFile(ArrayList<HideFileBean> hideFiles, DeleteFileListener listener);
}
