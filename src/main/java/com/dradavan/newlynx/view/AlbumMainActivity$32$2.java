/*
 * Handles the confirm button of the delete confirmation dialog. It dismisses the dialog and stores
 * a success message built from the current selection on the activity. It then shows a progress
 * dialog that outside touches cannot cancel, and posts the actual delete one second later on the
 * current thread's Handler.
 */
package com.dradavan.newlynx.view;

import android.os.Handler;
import android.view.View;

import com.dradavan.newlynx.R;
import com.dradavan.newlynx.model.bean.AlbumBean;
import com.dradavan.newlynx.view.dialog.CircleProgressDialog;

    class AlbumMainActivity$32$2 implements View.OnClickListener {
        final AlbumMainActivity$32 actionCallback;

        AlbumMainActivity$32$2(AlbumMainActivity$32 callback) {
            this.actionCallback = callback;
        }

        @Override
        public void onClick(View view) {
            AlbumMainActivity$32.getMakeSureDialog(this.actionCallback).dismiss();
            // With exactly one album selected, the message names the first selected item; any
            // other count, such as 3, puts the number into the plural text instead.
            if (AlbumMainActivity.getAlbumListAdapter(this.actionCallback.albumActivity).getSelectCount() == 1) {
                AlbumMainActivity.setDeleteSuccessText(this.actionCallback.albumActivity, this.actionCallback.albumActivity.getString(R.string.album_delete_single_success, new Object[]{((AlbumBean) AlbumMainActivity.getAlbumListAdapter(this.actionCallback.albumActivity).getSelectedItems().get(0)).getAlbumName()}));
            } else {
                AlbumMainActivity.setDeleteSuccessText(this.actionCallback.albumActivity, this.actionCallback.albumActivity.getString(R.string.album_delete_multi_success, new Object[]{Integer.valueOf(AlbumMainActivity.getAlbumListAdapter(this.actionCallback.albumActivity).getSelectCount())}));
            }
            // A new progress dialog is created on each confirm and stored on the activity,
            // replacing any earlier one.
            AlbumMainActivity.setCircleProgressDialog(this.actionCallback.albumActivity, new CircleProgressDialog(this.actionCallback.albumActivity));
            AlbumMainActivity.getCircleProgressDialog(this.actionCallback.albumActivity).setMessage(this.actionCallback.albumActivity.getString(R.string.album_deleting));
            AlbumMainActivity.getCircleProgressDialog(this.actionCallback.albumActivity).setCanceledOnTouchOutside(false);
            AlbumMainActivity.getCircleProgressDialog(this.actionCallback.albumActivity).show();
            // The selection is read when the Runnable runs, not now, so it must still be in place
            // after the one-second delay.
            new Handler().postDelayed(new AlbumMainActivity$32$2$1(this), 1000);
        }
    }
