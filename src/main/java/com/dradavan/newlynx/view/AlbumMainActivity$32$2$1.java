/*
 * Runnable that the delete-confirm handler posts one second after the click; when it runs, it
 * reads the adapter's selection at that moment and hands it to the delete presenter.
 */
package com.dradavan.newlynx.view;

    class AlbumMainActivity$32$2$1 implements Runnable {
        final AlbumMainActivity$32$2 confirmListener;

        AlbumMainActivity$32$2$1(AlbumMainActivity$32$2 listener) {
            this.confirmListener = listener;
        }

        @Override
        public void run() {
            AlbumMainActivity.getDeleteAlbumPresenter(this.confirmListener.actionCallback.albumActivity).deleteAlbum(AlbumMainActivity.getAlbumListAdapter(this.confirmListener.actionCallback.albumActivity).getSelectedItems());
        }
    }
