/*
 * Exports either whole albums or a chosen list of hidden files; both report through the same
 * ExportFileListener.
 */
package com.dradavan.newlynx.model;

import com.dradavan.newlynx.model.bean.AlbumBean;
import com.dradavan.newlynx.model.bean.HideFileBean;

import java.util.ArrayList;

public interface IExportFileModel {
    void exportAlbum(ArrayList<AlbumBean> beanArrayList, ExportFileListener listener);
    void exportFile(ArrayList<HideFileBean> successList, ExportFileListener listener);
}
