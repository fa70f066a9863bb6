/*
 * Mutable holder filled by one export run: its error code and the files exported so far.
 */
package com.dradavan.newlynx.model;

import com.dradavan.newlynx.model.bean.HideFileBean;

import java.util.ArrayList;

public class ExportResult {
    public int code = 0;
    final ArrayList<HideFileBean> successList = new ArrayList<>();
}
