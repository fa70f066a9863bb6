/*
 * Moves hidden files into the album identified by targetId.
 */
package com.dradavan.newlynx.model;

import com.dradavan.newlynx.model.bean.HideFileBean;

import java.util.ArrayList;

public interface IMoveFileModel {
    void moveFile(ArrayList<HideFileBean> hideFiles, String targetId, MoveFileListener listener);
}
