/*
 * Delayed step of the rename flow: it passes the album id captured when the OK listener was built,
 * together with the dialog's current text, to the edit presenter.
 */
package com.dradavan.newlynx.view;

    class AlbumMainActivity$32$4$1 implements Runnable {
        final AlbumMainActivity$32$4 editListener;

        AlbumMainActivity$32$4$1(AlbumMainActivity$32$4 listener) {
            this.editListener = listener;
        }

        @Override
        public void run() {
            AlbumMainActivity.getEditAlbumPresenter(this.editListener.actionCallback.albumActivity).editAlbum(this.editListener.editAlbum.getAlbumId(), AlbumMainActivity.getEditProgressDialog(this.editListener.actionCallback.albumActivity).getEditText());
        }
    }
