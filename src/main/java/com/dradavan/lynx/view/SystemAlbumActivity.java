/*
 * Lists the device's albums and opens one in SystemAlbumDetailActivity. AlbumPresenter loads the
 * albums and delivers them to onAlbumsLoaded, which keeps the list for click lookups and switches
 * between the list and an empty view. A tap passes the album's name and id as extras and starts
 * the detail screen with request code 666. When that screen returns result 233, this one finishes
 * too. Both the toolbar arrow and the back key report an event only when AppUtil.shouldReportEvent
 * allows it, then finish.
 */
package com.dradavan.lynx.view;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.dradavan.lynx.analytics.ActionTracker;
import com.dradavan.lynx.model.album.AlbumItem;
import com.dradavan.lynx.presenter.AlbumPresenter;
import com.dradavan.lynx.presenter.AlbumView;
import com.dradavan.lynx.util.AppUtil;
import com.dradavan.newlynx.R;

import java.util.ArrayList;

public class SystemAlbumActivity extends BaseActivity implements AlbumView {

    private Toolbar toolbar;
    private RecyclerView recyclerView;
    private AlbumAdapter2 adapter;
    private AlbumPresenter albumPresenter;
    /**
     * The last list from onAlbumsLoaded. Adapter positions index into it on click, so it has to be
     * the list the adapter was last given.
     */
    private ArrayList<AlbumItem> albums;
    private LinearLayout emptyView;

    @Override
    public void onAlbumsLoaded(ArrayList<AlbumItem> albums) {
        this.albums = albums;
        // An empty list does not touch the adapter; it only hides the list and shows the empty
        // view.
        if(this.albums.size()>0){
            emptyView.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
            adapter.setAlbums(this.albums);
        }else{
            recyclerView.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The detail screen reports a finished import with result 233
        if (requestCode == 666 && resultCode == 233){
            // 666 is the request code used in onItemClick below, and other request codes only go
            // to super.
            finish();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.system_album_main);
        toolbar = (Toolbar) findViewById(R.id.title);
        // Set to an empty string so the toolbar shows no title text.
        toolbar.setTitle("");
        a(toolbar);
        toolbar.setNavigationIcon(R.drawable.action_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(AppUtil.shouldReportEvent()){
                    ActionTracker.trackSystemAlbumBack();
                }
                finish();
            }
        });

        albumPresenter = new AlbumPresenter(this);
        albumPresenter.loadAlbums();

        emptyView = (LinearLayout) findViewById(R.id.system_album_no_content);
        recyclerView = (RecyclerView) findViewById(R.id.system_album);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new AlbumAdapter2(this);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new AlbumAdapter2.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                Intent intent = new Intent(SystemAlbumActivity.this , SystemAlbumDetailActivity.class);
                // The keys album_name_key and album_id_key are the ones SystemAlbumDetailActivity
                // reads; it calls finish() if either value is empty.
                intent.putExtra("album_name_key", albums.get(position).getName());
                intent.putExtra("album_id_key", albums.get(position).getId());
                startActivityForResult(intent , 666);
            }
        });
    }

    /**
     * Uses the same reporting as the toolbar arrow, and returns false for every key.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if(AppUtil.shouldReportEvent()){
                ActionTracker.trackSystemAlbumBack();
            }
            finish();
        }
        return false;
    }
}
