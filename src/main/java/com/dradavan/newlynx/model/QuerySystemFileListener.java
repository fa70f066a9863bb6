/*
 * Callback for a device media query; it has no error method, so only results are delivered.
 */
package com.dradavan.newlynx.model;

import com.dradavan.newlynx.model.bean.SystemFile;

import java.util.ArrayList;

public interface QuerySystemFileListener {

    void onSuccess(ArrayList<SystemFile> files);
}
