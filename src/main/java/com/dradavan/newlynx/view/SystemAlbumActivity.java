/*
 * Lists the device's photo folders and lets the user open one. QuerySystemFolderPresenter loads
 * the folders and returns them through onQuerySystemFolderSuccess, which stores them and feeds the
 * adapter or shows an empty view. A tap on a folder starts SystemAlbumDetailActivity for a result,
 * passing the folder's bucket name and id. Back, from the toolbar or the key, logs an analytics
 * event when ValueProvider.isRealSpace() is true and then finishes. Users who are not members get
 * a native ad each time the screen starts.
 */
package com.dradavan.newlynx.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.library.ad.AdLibraryContext;
import com.dradavan.newlynx.R;
import com.dradavan.newlynx.ad.manager.AddPhotoAdManager;
import com.dradavan.newlynx.boostbilling.IabPreference;
import com.dradavan.newlynx.model.bean.SystemFolder;
import com.dradavan.newlynx.presenter.IQuerySystemFolderView;
import com.dradavan.newlynx.presenter.QuerySystemFolderPresenter;
import com.dradavan.newlynx.statistics.FirebaseStatistics;
import com.dradavan.newlynx.util.LynxUtils;
import com.dradavan.newlynx.util.ValueProvider;

import java.util.ArrayList;

public class SystemAlbumActivity extends BaseActivity implements IQuerySystemFolderView {

    /**
     * Request code for the detail screen. onActivityResult checks it together with the result
     * code.
     */
    public static final int SELECT_HIDE_FILE = 666;
    private RecyclerView mSystemFoldList;
    private LinearLayout systemAlbumNoContent;
    private SystemAlbumAdapter systemAlbumAdapter;
    private ArrayList<SystemFolder> folders;

    /**
     * Makes the ad container visible, then asks AddPhotoAdManager to load and show a native ad in
     * it.
     */
    private void loadAddPhotoGoogleAds() {
        FrameLayout addphotoAds = findViewById(R.id.addphoto_ads_template);
        addphotoAds.setVisibility(View.VISIBLE);
        AddPhotoAdManager.preloadAndShowNativeAd(addphotoAds);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A SELECT_COMPLETE result from the detail screen closes this screen as well. Any other result
        // leaves it open.
        if (requestCode == SELECT_HIDE_FILE && resultCode == SystemAlbumDetailActivity.SELECT_COMPLETE) {
            finish();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.system_album_main);
        AdLibraryContext.initActivity(this);
        LynxUtils.setApplovinView();
        Toolbar toolbar = findViewById(R.id.title);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.action_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ValueProvider.isRealSpace()) {
                    FirebaseStatistics.albumImportBack();
                }
                finish();
            }
        });
        QuerySystemFolderPresenter presenter = new QuerySystemFolderPresenter(this);
        presenter.querySystemFolder();

        systemAlbumNoContent = findViewById(R.id.system_album_no_content);
        mSystemFoldList = findViewById(R.id.system_album);
        mSystemFoldList.setLayoutManager(new LinearLayoutManager(this));

        systemAlbumAdapter = new SystemAlbumAdapter(this);
        mSystemFoldList.setAdapter(systemAlbumAdapter);
        // The click position indexes folders, the same list handed to the adapter, so it is valid
        // only after a successful query.
        systemAlbumAdapter.setOnItemClickListener(new SystemAlbumAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                Intent intent = new Intent(SystemAlbumActivity.this, SystemAlbumDetailActivity.class);
                // The bucket name and id are passed to the detail screen under these two extra
                // keys.
                intent.putExtra("album_name_key", folders.get(position).getBucketName());
                intent.putExtra("album_id_key", folders.get(position).getBucketId());
                startActivityForResult(intent, SELECT_HIDE_FILE);
            }
        });
    }

    /**
     * Returns false for every key, so each key event is reported as unhandled. For back, finish()
     * has already been called by then.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (ValueProvider.isRealSpace()) {
                FirebaseStatistics.albumImportBack();
            }
            finish();
        }
        return false;
    }

    @Override
    public void onQuerySystemFolderSuccess(ArrayList<SystemFolder> folders) {
        this.folders = folders;
        // An empty result shows the no-content view and hides the list, and the adapter's data is
        // left unchanged.
        if (folders.size() > 0) {
            systemAlbumNoContent.setVisibility(View.GONE);
            mSystemFoldList.setVisibility(View.VISIBLE);
            systemAlbumAdapter.setData(this.folders);
        } else {
            mSystemFoldList.setVisibility(View.GONE);
            systemAlbumNoContent.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // onStart runs each time the screen becomes visible, including after returning from the
        // detail screen, so the ad is loaded again each time.
        if (!IabPreference.isMember()){
            loadAddPhotoGoogleAds();
        }
    }
}
