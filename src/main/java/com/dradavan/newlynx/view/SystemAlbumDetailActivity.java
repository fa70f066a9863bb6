/*
 * Shows one system album's files in a three-column grid, lets the user tick files, and hands the
 * ticked ones to FileListActivity before closing with SELECT_COMPLETE. onCreate reads the album
 * name and id from the intent, wires up the adapter, and asks QuerySystemFilePresenter for the
 * album's files. The presenter answers through onQuerySystemFileSuccess, which replaces mFiles and
 * the adapter's data. The selection itself lives in the adapter, and this activity reads its count
 * to drive the title, the select-all toggle and the import button. Public methods expose the
 * selection, grid scrolling and per-cell image info to other code.
 */
package com.dradavan.newlynx.view;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dradavan.newlynx.R;
import com.dradavan.newlynx.model.bean.SystemFile;
import com.dradavan.newlynx.presenter.IQuerySystemFileView;
import com.dradavan.newlynx.presenter.QuerySystemFilePresenter;
import com.dradavan.newlynx.statistics.FirebaseStatistics;
import com.dradavan.newlynx.util.LynxLog;
import com.dradavan.newlynx.util.ValueProvider;
import com.dradavan.newlynx.view.gallery.photo.AnimatorPhotoView;
import com.dradavan.newlynx.view.gallery.photo.ImageInfo;

import java.util.ArrayList;

public class SystemAlbumDetailActivity extends BaseActivity implements IQuerySystemFileView {

    private Toolbar toolbar;

    private TextView mSelectView;
    private TextView mTitleView;
    private RecyclerView mSystemFoldList;
    private SystemAlbumDetailAdapter mFileAdapter;
    private ArrayList<SystemFile> mFiles = new ArrayList<>();
    private View mImportView;

    private QuerySystemFilePresenter querySystemFilePresenter;
    private String albumName = "";
    private String albumId = "";

    private SystemFileFragment systemFileFragment;

    public static final String ALBUM_NAME_KEY = "album_name_key";
    public static final String ALBUM_ID_KEY = "album_id_key";

    /**
     * Result code passed to setResult just before the import button finishes the activity.
     */
    public static final int SELECT_COMPLETE = 233;

    /**
     * Set in onCreate. scrollToBackPosition and getImageInfo use the grid of this instance.
     */
    private GridLayoutManager layoutManager;

    /**
     * Passes the tapped position and the album id as arguments. The new SystemFileFragment
     * replaces the whole content area and is added to the back stack, so Back returns to this
     * grid.
     */
    private void gotoViewImageActivity(View v, int position) {
        LynxLog.e("jsmith", "gotoViewImageActivity~~");
        Bundle args = new Bundle();
        args.putInt("start_position", position);
        args.putString("album_id", albumId);
        systemFileFragment = SystemFileFragment.newInstance(args);
        getSupportFragmentManager().beginTransaction()
                .replace(android.R.id.content, systemFileFragment, "ViewPagerFragment").addToBackStack(null).commit();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.system_album_detail);

        toolbar = findViewById(R.id.title);
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.action_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mSelectView = findViewById(R.id.select_file);
        mTitleView = findViewById(R.id.title_text);
        mImportView = findViewById(R.id.import_btn);
        // Both extras are required; if either is null or empty, finish() is called.
        albumName = getIntent().getStringExtra(ALBUM_NAME_KEY);
        albumId = getIntent().getStringExtra(ALBUM_ID_KEY);
        LynxLog.d("mjones", "albumId = " + albumId);
        if (TextUtils.isEmpty(albumName) || TextUtils.isEmpty(albumId)) {
            finish();
        }

        mSystemFoldList =  findViewById(R.id.system_album_detail);
        // Three columns; scrollToBackPosition's row arithmetic divides positions by 3 and so
        // depends on this count.
        layoutManager = new GridLayoutManager(this, 3);
        mSystemFoldList.setLayoutManager(layoutManager);
        DividerItemDecoration gridDivider = new DividerItemDecoration(this);

        mSystemFoldList.addItemDecoration(gridDivider);

        mFileAdapter = new SystemAlbumDetailAdapter(this);
        // When the mark was tapped, the adapter has already toggled the file's selection, so only
        // the title and button need refreshing. Any other click in the cell opens the viewer at
        // that position.
        mFileAdapter.setOnItemClickListener(new SystemAlbumDetailAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {
                LynxLog.d("mjones","onItemClick !");
                if(v.getId() == R.id.mark){
                    updateTitle();
                    updateButton();
                }else{
                    gotoViewImageActivity(v,position);
                }
            }
        });

        mSystemFoldList.setAdapter(mFileAdapter);

        querySystemFilePresenter = new QuerySystemFilePresenter(this);
        // The file list arrives through onQuerySystemFileSuccess; mFiles stays the empty initial
        // list until then.
        querySystemFilePresenter.querySystemFile(albumId);

        // Starts in the no-selection state: the title shows the album name, select-all is hidden
        // and import is disabled.
        updateTitle();
        updateButton();
        mSelectView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LynxLog.d("mjones", "setOnClickListener = " + isSeclectAll());
                // Clears every selection when all files are selected; otherwise selects every
                // file.
                if (isSeclectAll()) {
                    mFileAdapter.unSelectAll();
                } else {
                    mFileAdapter.selectAll();
                }

                updateTitle();
                updateButton();
            }
        });
        mImportView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The statistic is recorded only when ValueProvider.isRealSpace() is true; the
                // import below runs either way.
                if(ValueProvider.isRealSpace()) {
                    FirebaseStatistics.albumImport();
                }
                // Hands over the adapter's own selection list object, as returned by
                // getSeletFiles.
                FileListActivity.setHideList(mFileAdapter.getSeletFiles());
                setResult(SELECT_COMPLETE);
                finish();
            }
        });
    }

    /**
     * Compares counts only. With zero files and zero selected this is also true, so a click calls
     * unSelectAll, which does nothing on an empty selection.
     */
    private boolean isSeclectAll() {
        return mFiles.size() == mFileAdapter.getSelectCount();
    }

    /**
     * Import is enabled only while at least one file is selected.
     */
    public void updateButton() {
        if (mFileAdapter.getSelectCount() == 0) {
            mImportView.setEnabled(false);
        } else {
            mImportView.setEnabled(true);
        }
    }

    /**
     * Worked example: 0 of 10 selected shows the album name and hides the toggle. 2 of 10 shows
     * "2/10" with the select-all text. 10 of 10 shows "10/10" with the unselect-all text.
     */
    public void updateTitle() {

        int selectCount = mFileAdapter.getSelectCount();
        int count = mFiles.size();
        if(selectCount == 0) {
            mTitleView.setText(albumName);
            mSelectView.setVisibility(View.GONE);
        } else if(selectCount == count) {
            mSelectView.setVisibility(View.VISIBLE);
            mSelectView.setText(R.string.system_album_import_unselect_all);
            mTitleView.setText(selectCount + "/" + count);
        } else {
            mSelectView.setVisibility(View.VISIBLE);
            mSelectView.setText(R.string.system_album_import_select_all);
            mTitleView.setText(selectCount + "/" + count);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public void onQuerySystemFileSuccess(ArrayList<SystemFile> systemFiles) {
        LynxLog.d("mjones", "onQuerySystemFolderSuccess = " + systemFiles.toString());
        // Stores the presenter's list reference, which the adapter then shares, so getData and the
        // adapter read the same list. The existing selection is kept; only selectAll prunes
        // entries no longer in the list.
        mFiles = systemFiles;
        mFileAdapter.setData(mFiles);
    }

    public ArrayList<SystemFile> getData() {
        return mFiles;
    }

    /**
     * Both methods edit the adapter's selection list directly and redraw every cell, but they do
     * not refresh the title or import button. add does not check for duplicates.
     */
    public void addSelected(SystemFile systemFile) {
        mFileAdapter.getSeletFiles().add(systemFile);
        mFileAdapter.notifyDataSetChanged();
    }
    public void removeSelected(SystemFile systemFile) {
        mFileAdapter.getSeletFiles().remove(systemFile);
        mFileAdapter.notifyDataSetChanged();
    }
    public ArrayList<SystemFile> getSeletFiles() {
        return mFileAdapter.getSeletFiles();
    }
    public int getSelectCount() {
        return mFileAdapter.getSelectCount();
    }
    /**
     * Relies on List.contains, and so on SystemFile.equals.
     */
    public boolean isSelected(SystemFile systemFile) {
        return mFileAdapter.getSeletFiles().contains(systemFile);
    }

    // Scrolls the grid so the given position is on screen, assuming square cells
    // (3 columns in both orientations).
    public void scrollToBackPosition(int currentPosition) {
        int fistVisiblePosition = layoutManager.findFirstVisibleItemPosition();
        int lastVisiblePosition = layoutManager.findLastVisibleItemPosition();
        // Width and height come from the whole display, not from the RecyclerView's own bounds.
        Display display = getWindowManager().getDefaultDisplay();
        Log.d("scrollToBackPosition", " display.getWidth() = "+display.getWidth()+" display.getHeight() = "+display.getHeight()+" ");
		boolean isPortrait = isScreenOriatationPortrait(SystemAlbumDetailActivity.this);  
        if(isPortrait){
			// The cell height is taken as a third of the display width, rounded up by 1. For
			// example, a 1080x1920 display gives 361 px per cell and 1920/361 + 1 = 6 rows, so
			// lastShowPosition = first + 17.
			int pixelPerItem = display.getWidth()/3 + 1;

			int lastShowPosition = fistVisiblePosition +(display.getHeight()/pixelPerItem + 1)*3 - 1;

			// Uses whichever is smaller: the layout's last visible position or the on-screen
			// estimate.
			int finalLastVisiblePosition = lastVisiblePosition >= lastShowPosition ? lastShowPosition : lastVisiblePosition;
			if (currentPosition < fistVisiblePosition) {

				View firstVisibleView = layoutManager.findViewByPosition(fistVisiblePosition);

				// The scroll is upward and the result is negative. For example, with first = 12
				// and current = 4, (4-12)/3 truncates to -2, and -2 - 1 gives -3 rows. The scroll
				// is then the first view's top minus 3 cell heights.
				int addPixel = firstVisibleView.getTop() + (pixelPerItem * ((currentPosition - fistVisiblePosition) / 3 - 1));
				mSystemFoldList.scrollBy(0, addPixel);
			} else if (currentPosition > finalLastVisiblePosition) {
				// The scroll is downward. For example, with finalLast = 17 and current = 20, (3/3)
				// + 1 gives 2 rows of pixelPerItem.
				int addPixel = pixelPerItem * ((currentPosition - finalLastVisiblePosition) / 3 + 1);
				mSystemFoldList.scrollBy(0, addPixel);
			}	
		} else {
			// Landscape also uses 3 columns with the same arithmetic.
			int pixelPerItem = display.getWidth()/3 + 1;

			int lastShowPosition = fistVisiblePosition +(display.getHeight()/pixelPerItem + 1)*3 - 1;

			int finalLastVisiblePosition = lastVisiblePosition >= lastShowPosition ? lastShowPosition : lastVisiblePosition;
			if (currentPosition < fistVisiblePosition) {

				View firstVisibleView = layoutManager.findViewByPosition(fistVisiblePosition);

				int addPixel = firstVisibleView.getTop() + (pixelPerItem * ((currentPosition - fistVisiblePosition) / 3 - 1));
				mSystemFoldList.scrollBy(0, addPixel);
			} else if (currentPosition > finalLastVisiblePosition) {
				int addPixel = pixelPerItem * ((currentPosition - finalLastVisiblePosition) / 3 + 1);
				mSystemFoldList.scrollBy(0, addPixel);
			}	
		}
    }

    /**
     * Returns the cell's AnimatorPhotoView info only while that position has a laid-out view;
     * otherwise it returns null.
     */
    public ImageInfo getImageInfo(int position) {
        View watchView = mSystemFoldList.getLayoutManager().findViewByPosition(position);
        LynxLog.d("ImageInfo", "firstVisiblePosition = "+layoutManager.findFirstVisibleItemPosition()+" lastVisiblePosition = "+layoutManager.findLastVisibleItemPosition()+" Position = "+position+" watchView = "+watchView);

        if (watchView != null){
            AnimatorPhotoView photoView = watchView.findViewById(R.id.file);
            return photoView.getInfo();
        } 
        return null;
    }

    /**
     * Lets other code set this activity's result code without finishing it.
     */
    public void setActivityResult(int resultCode) {
        setResult(resultCode);
    }
	    
	/**
	 * True only for ORIENTATION_PORTRAIT; every other configuration value takes the landscape
	 * branch.
	 */
	private boolean isScreenOriatationPortrait(Context context) {    
        LynxLog.d("scrollToBackPosition", "orientation = " + context.getResources().getConfiguration().orientation);
        return context.getResources().getConfiguration().orientation
                == Configuration.ORIENTATION_PORTRAIT;    
    }    
}
