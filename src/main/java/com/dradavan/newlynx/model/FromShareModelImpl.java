/*
 * For files shared in from outside, checks whether the target album title already exists for the
 * logged-in account and tells the listener which case applies.
 */
package com.dradavan.newlynx.model;

import com.dradavan.newlynx.model.bean.SystemFile;
import com.dradavan.newlynx.util.FileDB;
import com.dradavan.newlynx.util.LynxPreferences;
import com.dradavan.newlynx.util.Value;

import java.util.ArrayList;

public class FromShareModelImpl implements IFromShareModel, Value {

    @Override
    public void fromShare(ArrayList<SystemFile> systemFiles, String title,
                          onFromShareFinishedListener listener) {
        // Runs synchronously on the calling thread and reads the account from preferences;
        // whichever callback fires receives the same file list.
        LynxPreferences sp = LynxPreferences.getInstance();
        String account = sp.getUserNamePreferences();
        // 判断相册是否存在,并且是否有相同的相册名
        if (!FileDB.getInstance().isDuplicateAlbumName(account, title)) {
            listener.onFromShareAlbumNoExists(systemFiles);
        } else {
            listener.onFromShareAlbumExists(systemFiles);
        }
    }
}
