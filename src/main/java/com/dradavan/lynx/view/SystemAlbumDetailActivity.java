/*
 * Shows the photos of one album in a three-column grid and lets the user pick some to import. The
 * album name and id come from the launching intent, and SystemFolderPresenter loads the photos by
 * id into onPhotosLoaded. Selection is kept by PhotoAdapter. Changes made through the mark view or
 * the select-all button are followed by updateTitle and updateImportButton, so the count and the
 * import button stay in step. Tapping a photo opens ViewPagerFragment at that position, and public
 * methods expose selection, scrolling and photo info. Import passes the selected items to
 * FileListActivity.setPendingAlbums, sets result 233 and finishes.
 */
package com.dradavan.lynx.view;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.widget.TextView;

import com.dradavan.lynx.analytics.ActionTracker;
import com.dradavan.lynx.model.album.PhotoItem;
import com.dradavan.lynx.presenter.SystemFolderPresenter;
import com.dradavan.lynx.presenter.SystemFolderView;
import com.dradavan.lynx.util.AppUtil;
import com.dradavan.lynx.util.LogUtil;
import com.dradavan.lynx.view.gallery.photo.AnimatorPhotoView;
import com.dradavan.lynx.view.gallery.photo.PhotoInfo;
import com.dradavan.newlynx.R;

import java.util.ArrayList;

public class SystemAlbumDetailActivity extends BaseActivity implements
        SystemFolderView {

    private Toolbar toolbar;
    private RecyclerView recyclerView;
    private PhotoAdapter adapter;
    /**
     * Starts empty so that counts work before onPhotosLoaded replaces it.
     */
    private ArrayList<PhotoItem> photos = new ArrayList<>();
    private SystemFolderPresenter presenter;
    private GridLayoutManager layoutManager;
    /**
     * Overwritten from the intent in onCreate; getStringExtra gives null when an extra is absent.
     */
    private String albumName = "";
    private String albumId = "";
    private TextView selectButton;
    private TextView titleText;
    private View importButton;
    private ViewPagerFragment viewPagerFragment;

    /**
     * The fragment receives the tapped position under start_position and the album id under
     * album_id.
     */
    private void showImageViewer(View view , int position) {
        LogUtil.info("bob" , "gotoViewImageActivity~~");

        Bundle bundle = new Bundle();
        bundle.putInt("start_position" , position);
        bundle.putString("album_id" , albumId);
        viewPagerFragment = ViewPagerFragment.newInstance(bundle);
        e().a().b(android.R.id.content, viewPagerFragment
               ,"ViewPagerFragment").a((String) null).a();

    }

    /**
     * 1 is Configuration.ORIENTATION_PORTRAIT; any other value, including undefined or square,
     * counts as landscape here.
     */
    private boolean isPortrait(Context context){
        LogUtil.debug("scrollToBackPosition" , "orientation = "+context.getResources().getConfiguration().orientation);
        return (context.getResources().getConfiguration().orientation == 1);
    }

    /**
     * Compares counts only. With no photos and nothing selected it returns true, so the select
     * button would call unselectAll.
     */
    private boolean isAllSelected() {
        return photos.size() == adapter.getSelectedCount();
    }

    @Override
    public void onPhotosLoaded(ArrayList<PhotoItem> list){
        LogUtil.debug("alice", "onQuerySystemFolderSuccess = " + list.toString());
        // The title is not refreshed here, so its denominator changes on the next updateTitle
        // call.
        this.photos = list;
        adapter.setPhotos(photos);
    }

    /**
     * Membership is decided by the selected list's contains, so it follows PhotoItem.equals.
     */
    public boolean isSelected(PhotoItem item) {
        return adapter.getSelectedItems().contains(item);
    }

    public void setResultCode(int resultCode) {
        setResult(resultCode);
    }

    /**
     * ArrayList.remove(Object) drops only the first equal item and does nothing if the item is
     * absent. The title and import button are not refreshed here.
     */
    public void deselectItem(PhotoItem item) {
        adapter.getSelectedItems().remove(item);
        adapter.d();
    }

    /**
     * Scrolls the grid by whole rows until position lies inside the range treated as visible.
     * Nothing scrolls when it is already inside.
     */
    public void scrollToPosition(int position) {
        int firstCompletelyVisibleItemPosition = layoutManager.o();
        int lastCompletelyVisibleItemPosition = layoutManager.p();
        Display display = getWindowManager().getDefaultDisplay();
        Log.d("scrollToBackPosition", " display.getWidth() = " + display.getWidth() + " display.getHeight() = "
                + display.getHeight() + " ");
        // Rows hold 3 items in portrait and 4 in landscape
        if (isPortrait(this)) {
            // A row's height is taken as a third of the screen width plus one; for example, a
            // width of 1080 gives 361.
            int heightDistance = display.getWidth() / 3 + 1;
            // For example, a height of 1920 gives 1920 / 361 = 5, so (5 + 1) * 3 = 18; with first
            // at 12 the limit is 29, and the last position is clamped to at most that.
            int canMoveWithoutOverLoadPosition = (display.getHeight() / heightDistance + 1) * 3 + firstCompletelyVisibleItemPosition - 1;
            if (lastCompletelyVisibleItemPosition >= canMoveWithoutOverLoadPosition) {
                lastCompletelyVisibleItemPosition = canMoveWithoutOverLoadPosition;
            }
            // Java division truncates toward zero. For example, position 3 with first at 12 gives
            // (-9 / 3 - 1) * 361 = -1444, added to the first item's top, so the grid scrolls up.
            if (position < firstCompletelyVisibleItemPosition) {
                View view = layoutManager.c(firstCompletelyVisibleItemPosition);
                int distance = ((position - firstCompletelyVisibleItemPosition) / 3 - 1) * heightDistance;
                int dy = view.getTop() + distance;
                recyclerView.scrollBy(0, dy);
            } else if (position > lastCompletelyVisibleItemPosition) {
                // For example, last at 29 and position 35 gives (6 / 3 + 1) * 361 = 1083, so the
                // grid scrolls down that far.
                int distance = ((position - lastCompletelyVisibleItemPosition) / 3 + 1) * heightDistance;
                recyclerView.scrollBy(0, distance);
            }
        } else {
            // The grid has 3 columns in landscape too, so the same formulas use divisor 3.
            int heightDistance = display.getWidth() / 3 + 1;
            // For example, a width of 1920 and a height of 1080 give a row of 641 and 1080 / 641 =
            // 1, so the last position is clamped to first + 5.
            int canMoveWithoutOverLoadPosition = (display.getHeight() / heightDistance + 1) * 3 + firstCompletelyVisibleItemPosition - 1;
            if (lastCompletelyVisibleItemPosition >= canMoveWithoutOverLoadPosition) {
                lastCompletelyVisibleItemPosition = canMoveWithoutOverLoadPosition;
            }
            if (position < firstCompletelyVisibleItemPosition) {
                View view = layoutManager.c(firstCompletelyVisibleItemPosition);
                int distance = ((position - firstCompletelyVisibleItemPosition) / 3 - 1) * heightDistance;
                int dy = view.getTop() + distance;
                recyclerView.scrollBy(0, dy);
            } else if (position > lastCompletelyVisibleItemPosition) {
                int distance = ((position - lastCompletelyVisibleItemPosition) / 3 + 1) * heightDistance;
                recyclerView.scrollBy(0, distance);
            }
        }
    }

    /**
     * Appends without a duplicate check; the title and import button are not refreshed here.
     */
    public void selectItem(PhotoItem item) {
        adapter.getSelectedItems().add(item);
        adapter.d();
    }

    /**
     * Returns null when no view comes back for the position; otherwise it reads the info from the
     * cell's AnimatorPhotoView with id image.
     */
    public PhotoInfo getPhotoInfo(int position) {
        View watchView = recyclerView.getLayoutManager().c(position);
        LogUtil.debug("ImageInfo", "firstVisiblePosition = " + layoutManager.o()
                + " lastVisiblePosition = " + layoutManager.p() + " Position = " + position + " watchView = " + watchView);
        return watchView != null ? ((AnimatorPhotoView)watchView.findViewById
                (R.id.image)).getInfo() : null;
    }

    public int getSelectedCount() {
        return adapter.getSelectedCount();
    }

    public ArrayList<PhotoItem> getSelectedItems() {
        return adapter.getSelectedItems();
    }

    public ArrayList<PhotoItem> getPhotos() {
        return photos;
    }

    /**
     * For example, 3 of 10 selected shows 3/10 with the select-all label, and 10 of 10 shows the
     * unselect-all label. With 0 selected, the album name returns and the button hides; an empty
     * album also takes that first branch.
     */
    public void updateTitle(){
        int selectedSize = adapter.getSelectedCount();
        int photoSize = photos.size();
        if(selectedSize == 0 ){
            titleText.setText(albumName);
            selectButton.setVisibility(View.GONE);
        }else if(selectedSize == photoSize){
            selectButton.setVisibility(View.VISIBLE);
            selectButton.setText(R.string.system_album_import_unselect_all);
            titleText.setText(selectedSize + "/" + photoSize);
        }else{
            selectButton.setVisibility(View.VISIBLE);
            selectButton.setText(R.string.system_album_import_select_all);
            titleText.setText(selectedSize + "/" + photoSize);
        }
    }

    /**
     * Enabled exactly when at least one item is selected.
     */
    public void updateImportButton() {
        if(adapter.getSelectedCount() == 0){
            importButton.setEnabled(false);
        }else{
            importButton.setEnabled(true);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.system_album_detail);
        toolbar = (Toolbar) findViewById(R.id.title);
        a(toolbar);
        toolbar.setNavigationIcon(R.drawable.action_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        selectButton = (TextView) findViewById(R.id.select_file);
        titleText = (TextView) findViewById(R.id.title_text);
        importButton = findViewById(R.id.import_btn);
        albumName = getIntent().getStringExtra("album_name_key");
        albumId = getIntent().getStringExtra("album_id_key");
        LogUtil.debug("alice", "albumId = " + albumId);
        // An empty or missing name or id closes the screen.
        if (TextUtils.isEmpty(albumName) || TextUtils.isEmpty(albumId)) {
            finish();
        }

        recyclerView = (RecyclerView) findViewById(R.id.system_album_detail);
        // Three columns, the count that scrollToPosition's row arithmetic divides by.
        layoutManager = new GridLayoutManager(this, 3);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.a(new ScrollListener(this));
        adapter = new PhotoAdapter(this);
        adapter.setOnItemClickListener(new PhotoAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {
                LogUtil.debug("alice" , "onItemClick !");
                // A tap on the mark view only refreshes the title and import button, and a tap on
                // any other view opens the viewer at that position.
                if (v.getId() == R.id.mark){
                    updateTitle();
                    updateImportButton();
                }else {
                    showImageViewer(v, position);
                }
            }
        });
        recyclerView.setAdapter(adapter);
        presenter = new SystemFolderPresenter(this);
        presenter.loadPhotos(albumId);
        // Syncs the title and import button with the adapter's selection right after setup.
        updateTitle();
        updateImportButton();

        selectButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogUtil.debug("alice" , "setOnClickListener = "+isAllSelected());
                // A partial selection goes to all, and a full one goes to none.
                if(isAllSelected()){
                    adapter.unselectAll();
                }else{
                    adapter.selectAll();
                }
                updateTitle();
                updateImportButton();
            }
        });

        importButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(AppUtil.shouldReportEvent()){
                    ActionTracker.trackSystemAlbumImport();
                }
                // Selected items go to FileListActivity through its static setter. Result 233 then
                // makes SystemAlbumActivity finish as well.
                FileListActivity.setPendingAlbums(adapter.getSelectedItems());
                setResult(233);
                finish();
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

}
