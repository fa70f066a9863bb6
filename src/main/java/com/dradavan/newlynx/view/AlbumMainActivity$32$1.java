/*
 * Click handler for the cancel button of the delete confirmation dialog that AlbumMainActivity$32
 * builds; it only dismisses that dialog and leaves the selection as it is.
 */
package com.dradavan.newlynx.view;

import android.view.View;

    class AlbumMainActivity$32$1 implements View.OnClickListener {
        final AlbumMainActivity$32 actionCallback;

        AlbumMainActivity$32$1(AlbumMainActivity$32 callback) {
            this.actionCallback = callback;
        }

        @Override
        public void onClick(View view) {
            AlbumMainActivity$32.getMakeSureDialog(this.actionCallback).dismiss();
        }
    }
