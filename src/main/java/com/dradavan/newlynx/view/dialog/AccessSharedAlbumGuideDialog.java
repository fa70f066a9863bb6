package com.dradavan.newlynx.view.dialog;

import android.content.Context;

/**
 * Base of the shared-album dialogs (EditProgressDialog, FetchProgressDialog): a MaterialDialog
 * whose subclasses set the content.
 */
public class AccessSharedAlbumGuideDialog extends MaterialDialog {

    public AccessSharedAlbumGuideDialog(Context context) {
        super(context);
    }
}
