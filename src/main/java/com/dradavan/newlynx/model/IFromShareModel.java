/*
 * Checks files shared in from outside against an album title. The nested listener gets the file
 * list back with the outcome, or receives a not-logged-in error.
 */
package com.dradavan.newlynx.model;

import com.dradavan.newlynx.model.bean.SystemFile;

import java.util.ArrayList;

public interface IFromShareModel {

    void fromShare(final ArrayList<SystemFile> systemFiles, final String title,
                   onFromShareFinishedListener listener);

    interface onFromShareFinishedListener {
        void onNoLoginError();

        void onFromShareAlbumNoExists(ArrayList<SystemFile> systemFiles);

        void onFromShareAlbumExists(ArrayList<SystemFile> systemFiles);
    }
}
