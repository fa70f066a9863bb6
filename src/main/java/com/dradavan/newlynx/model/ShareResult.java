/*
 * Mutable state of one share batch: the result code, the items done and the share copies to delete
 * on failure.
 */
package com.dradavan.newlynx.model;

import com.dradavan.newlynx.model.bean.HideFileBean;

import java.io.File;
import java.util.ArrayList;

class ShareResult {
    int code = ShareFileListener.success;
    final ArrayList<HideFileBean> successList = new ArrayList<>();
    final ArrayList<File> successFile = new ArrayList<>();
}
