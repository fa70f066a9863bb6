/*
 * Click handler for the cancel button of the rename dialog; it dismisses the EditProgressDialog
 * stored on the activity without renaming anything.
 */
package com.dradavan.newlynx.view;

import android.view.View;

    class AlbumMainActivity$32$3 implements View.OnClickListener {
        final AlbumMainActivity$32 actionCallback;

        AlbumMainActivity$32$3(AlbumMainActivity$32 callback) {
            this.actionCallback = callback;
        }

        @Override
        public void onClick(View view) {
            AlbumMainActivity.getEditProgressDialog(this.actionCallback.albumActivity).dismiss();
        }
    }
