/*
 * Loads the current account's fake albums from FileOperation on a new background thread, sorts
 * them by create time, and hands the list to the listener's onQueryNetwork through the UI handler.
 * Each call starts its own thread, so two overlapping calls may deliver their results in either
 * order.
 */
package com.dradavan.newlynx.model;

import com.dradavan.newlynx.model.bean.AlbumBean;
import com.dradavan.newlynx.util.FileOperation;
import com.dradavan.newlynx.util.ValueProvider;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class QueryFakeAlbumImpl implements IQueryAlbumModel {

    /**
     * The comparator holds no state, so every thread started by this object can share it.
     */
    private FakeAlbumComparator comparator = new FakeAlbumComparator();

    @Override
    public void queryAlbum(final QueryAlbumListener listener) {
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                String account = ValueProvider.getAccount();
                ArrayList<AlbumBean> albums = FileOperation.queryFakeAlbums(account);

                // Ascending by create time: comparing times 5 and 3 returns 1, so the album with
                // time 3 is placed first.
                Collections.sort(albums, comparator);

                postQueryNetwork(albums, listener);
            }
        });
        thread.start();
    }

    private void postQueryNetwork(final ArrayList<AlbumBean> albums, final QueryAlbumListener listener) {
        ValueProvider.getUiHandler().post(new Runnable() {
            @Override
            public void run() {
                listener.onQueryNetwork(albums);
            }
        });
    }

    private static class FakeAlbumComparator implements Comparator<AlbumBean> {
        @Override
        public int compare(AlbumBean o1, AlbumBean o2) {
            if (o1.getCreateTime() < o2.getCreateTime()) {
                return -1;
            } else if (o1.getCreateTime() > o2.getCreateTime()) {
                return 1;
            } else {
                return 0;
            }
        }
    }
}
