/*
 * Adds an ArrayList of HideFileBean from the model package to status and tips; the getter returns
 * the stored list itself, or null if never set.
 */
package com.dradavan.newlynx.net.bean;

import com.dradavan.newlynx.model.bean.HideFileBean;

import java.util.ArrayList;

public class QueryFileListResponse extends StatusTipsResponse {
    private ArrayList<HideFileBean> fileList;

    public ArrayList<HideFileBean> getFileList() {
        return fileList;
    }

    public void setFileList(ArrayList<HideFileBean> fileList) {
        this.fileList = fileList;
    }
}
