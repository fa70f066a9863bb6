/*
 * Handles the OK button of the rename dialog. It keeps the album that was selected when the dialog
 * opened, puts the dialog into its waiting state, and posts the rename one second later.
 */
package com.dradavan.newlynx.view;

import android.os.Handler;
import android.view.View;

import com.dradavan.newlynx.model.bean.AlbumBean;

    class AlbumMainActivity$32$4 implements View.OnClickListener {
        final AlbumMainActivity$32 actionCallback;
        final AlbumBean editAlbum;

        AlbumMainActivity$32$4(AlbumMainActivity$32 callback, AlbumBean albumBean) {
            this.actionCallback = callback;
            this.editAlbum = albumBean;
        }

        @Override
        public void onClick(View view) {
            AlbumMainActivity.getEditProgressDialog(this.actionCallback.albumActivity).startWait();
            new Handler().postDelayed(new AlbumMainActivity$32$4$1(this), 1000);
        }
    }
