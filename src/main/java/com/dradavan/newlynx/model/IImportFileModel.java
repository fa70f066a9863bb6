/*
 * Imports a list of system files into the album with the given id.
 */
package com.dradavan.newlynx.model;

import com.dradavan.newlynx.model.bean.SystemFile;

import java.util.ArrayList;

public interface IImportFileModel {
    void importFile(ArrayList<SystemFile> list, String albumId, ImportFileListener listener);
}
