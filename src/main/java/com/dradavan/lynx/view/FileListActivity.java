/*
 * Shows one album's files in a three-column grid and runs the user's actions on them: multi-select
 * share, move, delete and save to phone, importing photos picked on another screen, and opening a
 * full-screen viewer. Each long-running job is a runner object built around a listener field of
 * this class. The listener methods update the progress dialogs, the import strip and the grid, and
 * report cancellation through flags that the cancel buttons, onStop and onBackPressed set. Album
 * contents arrive through queryCallback, which fills the adapter, the collapsing header and the
 * empty-state reminders, and refreshAlbum re-runs that query after imports, moves and deletes.
 * Upload events from SyncManager are followed only between onStart and onStop.
 */
package com.dradavan.lynx.view;

import android.animation.Animator;
import android.animation.LayoutTransition;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.BottomSheetBehavior;
import android.support.design.widget.BottomSheetDialog;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dradavan.lynx.e.SyncManager;
import com.dradavan.lynx.e.a.Album;
import com.dradavan.lynx.e.a.AlbumFile;
import com.dradavan.lynx.e.a.PhotoItem;
import com.dradavan.lynx.g.AlbumListListener;
import com.dradavan.lynx.g.AlbumListLoader;
import com.dradavan.lynx.g.AlbumQueryTask;
import com.dradavan.lynx.g.AlbumSaveListener;
import com.dradavan.lynx.g.AlbumSaver;
import com.dradavan.lynx.g.DeleteListener;
import com.dradavan.lynx.g.DeleteTask;
import com.dradavan.lynx.g.GiveSpaceDialog;
import com.dradavan.lynx.g.ImportTask;
import com.dradavan.lynx.g.MoveListener;
import com.dradavan.lynx.g.MoveTask;
import com.dradavan.lynx.g.QueryListener;
import com.dradavan.lynx.g.SettingsHelper;
import com.dradavan.lynx.g.SetupListener;
import com.dradavan.lynx.g.ShareCallback;
import com.dradavan.lynx.g.ShareListener;
import com.dradavan.lynx.h.ActionTracker;
import com.dradavan.lynx.h.Analytics;
import com.dradavan.lynx.util.AccountHelper;
import com.dradavan.lynx.util.AppUtil;
import com.dradavan.lynx.util.LogUtil;
import com.dradavan.lynx.util.SettingsStore;
import com.dradavan.lynx.util.SlideSwitch;
import com.dradavan.lynx.util.ToastUtil;
import com.dradavan.lynx.util.a.DetectorSession;
import com.dradavan.lynx.util.a.ImageTarget;
import com.dradavan.lynx.view.a.AlertDialogBuilder;
import com.dradavan.lynx.view.a.LoadingDialog;
import com.dradavan.lynx.view.a.MessageDialog;
import com.dradavan.lynx.view.a.ProgressDialog;
import com.dradavan.lynx.view.gallery.PhotoViewerFragment;
import com.dradavan.lynx.view.gallery.photo.AnimatorPhotoView;
import com.dradavan.lynx.view.gallery.photo.PhotoInfo;
import com.dradavan.newlynx.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;

/**
 * Implements View.OnClickListener for the floating button, the only view given this as its
 * listener, and SetupListener, whose callbacks appear further down.
 */
public class FileListActivity extends BaseActivity implements View.OnClickListener, SetupListener
{
    /**
     * These are static, so all instances share them; each onCreate overwrites them, and
     * scrollToPosition and getItemView read whichever values were assigned last.
     */
    private static GridLayoutManager gridLayoutManager;
    private static RecyclerView listView;
    /**
     * Hand-off list for picked photos, filled through setPendingAlbums before the picker result
     * reaches onActivityResult, which copies and then clears it.
     */
    private static ArrayList<PhotoItem> pendingAlbums;
    /**
     * Read from the per-account setting in onCreate; it decides which reminder an empty album
     * shows.
     */
    private boolean firstImported = true;

    /**
     * Must be called before the picker's result is delivered, because onActivityResult reads this
     * list only at that moment.
     */
    public static void setPendingAlbums(ArrayList<PhotoItem> list)
    {
        pendingAlbums = list;
    }

    /**
     * Scrolls the grid just far enough to bring the cell at paramInt into the screen area below
     * the visible app bar; onBackPressed calls it when leaving the viewer. Instead of measuring
     * cells, it estimates the geometry from the display: each row is taken to be width/3+1 pixels
     * high. When lastVisiblePosition reaches past the last cell that fits under the app bar, that
     * last cell replaces it. A target already inside the range causes no scroll.
     */
    public void scrollToPosition(int paramInt) {

        int firstVisiblePosition = gridLayoutManager.o();
        int lastVisiblePosition = gridLayoutManager.p();
        Display display = getWindowManager().getDefaultDisplay();
        Log.d("scrollToBackPosition", " display.getWidth() = " + display.getWidth() + " display.getHeight() = " + display.getHeight() + " ");

        if (isPortrait(this)) {
            int n = display.getWidth() / 3 + 1;
            // Example: display 1080x1920, currentAppBarOffset 200, firstVisiblePosition 9. Then n
            // = 361 and (1720/361 + 1) * 3 + 9 - 1 = (4 + 1) * 3 + 8 = 23, so a reported
            // lastVisiblePosition of 26 is clamped to 23.
            int bottomItemPosition = ((display.getHeight() - currentAppBarOffset) / n + 1) * 3
                    + firstVisiblePosition - 1;
            if (lastVisiblePosition >= bottomItemPosition) {
                lastVisiblePosition = bottomItemPosition;
            }
            if (paramInt < firstVisiblePosition) {
                int itemOffset = gridLayoutManager.c(firstVisiblePosition).getTop();
                // Scrolling up starts from the top of the view that c(firstVisiblePosition)
                // returns and then moves up whole rows. With paramInt 3 and firstVisiblePosition
                // 9, (-6/3 - 1) * 361 = -1083, three rows up. Java division truncates toward zero,
                // so -4/3 gives -1, not -2.
                int adjust = ((paramInt - firstVisiblePosition) / 3 - 1) * n;
                listView.scrollBy(0, itemOffset + adjust);
            } else if (paramInt > lastVisiblePosition) {
                // Scrolling down covers the rows between the clamped last cell and the target,
                // plus one more: paramInt 30 with last 23 gives (7/3 + 1) * 361 = 3 * 361 = 1083
                // pixels.
                int adjust = ((paramInt - lastVisiblePosition) / 3 + 1) * n;
                listView.scrollBy(0, adjust);
            }
        } else {
            // In landscape the same arithmetic uses the grid's three cells per row. The row height
            // is width/3+1.
            int n = display.getWidth() / 3 + 1;
            // Example: a 1920x1080 display with offset 200 gives n = 641 and (880/641 + 1) * 3 =
            // 6, so the last visible cell counted is firstVisiblePosition + 5.
            int bottomItemPosition = ((display.getHeight() - currentAppBarOffset) / n + 1) * 3
                    + firstVisiblePosition - 1;
            if (lastVisiblePosition >= bottomItemPosition) {
                lastVisiblePosition = bottomItemPosition;
            }
            if (paramInt < firstVisiblePosition) {
                int itemOffset = gridLayoutManager.c(firstVisiblePosition).getTop();
                int adjust = ((paramInt - firstVisiblePosition) / 3 - 1) * n;
                listView.scrollBy(0, itemOffset + adjust);
            } else if (paramInt > lastVisiblePosition) {
                int adjust = ((paramInt - lastVisiblePosition) / 3 + 1) * n;
                listView.scrollBy(0, adjust);
            }
        }

    }

    /**
     * Routes grid taps. Outside selection mode, a tap opens the viewer and a long press starts
     * selection; inside selection mode, a tap toggles the tapped cell.
     */
    private PhotoAdapter.ItemListener itemClickListener = new PhotoAdapter.ItemListener()
    {
        public void onItemLongClick(int position)
        {
            // A long press while a mode is already active is ignored, so the selection then
            // changes only through taps.
            if (actionMode == null)
            {
                // The value from b is stored before the cell is toggled, because
                // updateActionModeTitle does nothing while actionMode is null.
                actionMode = b(actionModeCallback);
                fileAdapter.toggleSelection(position);
                updateActionModeTitle();
            }
        }

        public void onItemClick(View view, int position)
        {
            if (actionMode == null) {
                // On tablets a photo-open event is tracked before the viewer opens; on other
                // devices the viewer opens without tracking.
                if (AppUtil.isTablet()) {
                    ActionTracker.trackPhotoOpen();
                }
                openPhotoViewer(view, position);
            } else {
                fileAdapter.toggleSelection(position);
                updateActionModeTitle();
            }
        }
    };

    /**
     * Passes the tapped position and this album's name and id under the keys start_position,
     * album_name and album_id. The fragment is kept in photoFragment so that touch, pause and back
     * handling can reach it. The chained call then receives android.R.id.content, the fragment and
     * the tag ViewPagerFragment.
     */
    private void openPhotoViewer(View view, int position) {
        Bundle args = new Bundle();
        args.putInt("start_position", position);
        args.putString("album_name", FileListActivity.this.albumName);
        args.putString("album_id", FileListActivity.this.albumId);
        photoFragment = PhotoViewerFragment.newInstance(args);
        e().a().b(android.R.id.content, photoFragment, "ViewPagerFragment").a((String) null).a();
    }

    /**
     * Callback for the multi-select mode. The first a method inflates file_list_menu and installs
     * a custom title view, a(mode, item) dispatches the menu items, and a(mode) undoes the
     * selection state.
     */
    private android.support.v7.view.b.a_2 actionModeCallback = new android.support.v7.view.b.a_2()
    {
        public boolean a(android.support.v7.view.b mode, Menu menu)
        {
            fab.b();
            mode.a().inflate(R.menu.file_list_menu, menu);
            // The custom title view is inflated once and reused by later modes; selectedCountView
            // is the text that updateActionModeTitle rewrites.
            if (actionBarView == null) {
                actionBarView = LayoutInflater.from(FileListActivity.this).inflate(R.layout.album_list_multi_select_actionbar, null);
                selectedCountView = ((TextView)actionBarView.findViewById(R.id.selected_album_count));
            }
            mode.a(actionBarView);
            return true;
        }

        public boolean b(android.support.v7.view.b mode, Menu menu)
        {
            return false;
        }

        public boolean a(android.support.v7.view.b mode, MenuItem item)
        {
            // handled stays true for every item listed below and turns false only for ids this
            // switch doesn't know.
            boolean handled = true;
            switch (item.getItemId()) {
                case R.id.menu_share:
                    ActionTracker.trackShare();
                    shareSelected();
                    break;
                case R.id.menu_move:
                    moveSelected();
                    break;
                case R.id.menu_delete:
                    // The confirmation dialog is cached. Cancelling keeps it for the next delete;
                    // confirming clears the field, so the next delete builds a fresh dialog.
                    if (deleteDialog == null) {
                        deleteDialog = new AlertDialogBuilder(FileListActivity.this)
                                .setTitle(R.string.file_delete_confirm_title)
                                .setMessage(R.string.file_delete_confirm_message)
                                .addButton(3, R.string.lynx_delete_confirm_delete_btn, new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        deleteDialog.dismiss();
                                        // deleteSelected copies the selection before c() is called
                                        // on the mode, so the list it reads is still complete.
                                        deleteSelected();
                                        if (actionMode != null)
                                            actionMode.c();
                                        deleteDialog = null;
                                    }
                                }).addButton(R.string.lynx_delete_confirm_cancel_btn, new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        deleteDialog.dismiss();
                                    }
                                });
                    }
                    deleteDialog.setCancelable(true);
                    deleteDialog.show();

                    break;
                case R.id.menu_save:
                    // On a mobile network, if any selected local item has no file on disk, the
                    // user is asked first; otherwise saving starts at once. Both paths copy the
                    // selection before mode.c() runs below.
                    if (ToastUtil.isMobileNetwork() && hasMissingFile(fileAdapter.getSelectedItems())) {
                        showNoWifiSaveDialog();
                    } else {
                        saveSelected();
                    }
                    mode.c();
                    break;
                case R.id.menu_select_all:
                    selectAll();
                    break;
                case R.id.menu_unselect_all:
                    unselectAll();
                    break;
                default:
                    handled = false;
            }
            return handled;
        }

        public void a(android.support.v7.view.b mode)
        {
            // Clears every selection and nulls actionMode so the next long press can start a new
            // mode; fab.a() pairs with the fab.b() call made when the mode was built.
            FileListActivity.this.fileAdapter.clearSelection();
            FileListActivity.this.actionMode = null;
            FileListActivity.this.fab.a();
        }
    };


    /**
     * Each action works on a copy of the selected items, so later changes to the adapter's
     * selection, such as the clearSelection when the mode ends, don't reach the running task.
     */
    private void shareSelected()
    {
        ArrayList<AlbumFile> list = new ArrayList<AlbumFile>();
        list.addAll(fileAdapter.getSelectedItems());
        shareRunner.share("Share Pic", list);
    }

    private void deleteSelected()
    {
        ArrayList<AlbumFile> list = new ArrayList<AlbumFile>();
        list.addAll(fileAdapter.getSelectedItems());
        deleteRunner.delete(list);
    }

    private void saveSelected() {
        ArrayList<AlbumFile> list = new ArrayList<AlbumFile>();
        list.addAll(fileAdapter.getSelectedItems());
        exportRunner.save(list);
    }

    private AlertDialogBuilder noWifiDialog;

    /**
     * The list is captured when the prompt opens, so confirming saves exactly those items even
     * though the mode is ended right after the prompt is shown. Each call replaces noWifiDialog
     * with a new builder.
     */
    private void showNoWifiSaveDialog() {
        final ArrayList<AlbumFile> list = new ArrayList<AlbumFile>();
        list.addAll(fileAdapter.getSelectedItems());
        noWifiDialog = new AlertDialogBuilder(this)
                .setMessage(R.string.export_no_wifi_remind)
                .addButton(getString(R.string.download_no_wifi_positive), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        noWifiDialog.dismiss();
                        exportRunner.save(list);
                    }
                })
                .addButton(R.string.video_retry_cancel_btn, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        noWifiDialog.dismiss();
                    }
                });
        noWifiDialog.show();
    }


    /**
     * Both selectAll and unselectAll refresh the title. After unselectAll the count is zero, so
     * updateActionModeTitle calls c() on the mode.
     */
    private void selectAll()
    {
        fileAdapter.selectAll();
        updateActionModeTitle();
    }

    private void unselectAll() {
        fileAdapter.clearSelection();
        updateActionModeTitle();
    }

    /**
     * Holds the last list delivered by either query callback and is returned by getCurrentImages;
     * it is null until the first query reports.
     */
    private ArrayList<AlbumFile> currentImages;

    /**
     * onQueryLocal and onQueryNetwork run the same steps on what they receive: header, reminders,
     * adapter items, scroll bar and uploading marker.
     */
    private QueryListener queryCallback = new QueryListener()
    {
        public void onQueryStart() {}

        public void onQueryLocal(ArrayList<AlbumFile> files, int imageCount, int videoCount)
        {
            FileListActivity.this.updateHeader(files, imageCount, videoCount);
            currentImages = files;
            // Three cases choose the reminder. A non-empty list hides both reminders. An empty
            // list with firstImported set shows the first-import reminder only if the store says
            // nothing was imported before, and the empty reminder otherwise. Any other empty list
            // shows the empty reminder. The adapter gets the list in every case, so an empty
            // result clears the grid.
            if ((files != null) && (files.size() != 0))
            {
                firstImportRemind.setVisibility(8);
                emptyRemind.setVisibility(8);
                fileAdapter.setItems(files);
            }
            else if(firstImported)
            {
                if(SettingsStore.getInstance().isImportedBefore()) {
                    firstImportRemind.setVisibility(8);
                    emptyRemind.setVisibility(View.VISIBLE);
                } else {
                    firstImportRemind.setVisibility(View.VISIBLE);
                    LogUtil.debug("Morgan", "queryV onSuccess getIsFirstImported false");
                    emptyRemind.setVisibility(8);
                }
                fileAdapter.setItems(files);
            }
            else
            {
                firstImportRemind.setVisibility(8);
                LogUtil.debug("Morgan", "queryV onSuccess getIsFirstImported false");
                emptyRemind.setVisibility(View.VISIBLE);
                fileAdapter.setItems(files);
            }

            // The scroll bar is enabled only from 50 items up; with 49 or fewer it stays off.
            if(files.size() >= 50){
                listView.setVerticalScrollBarEnabled(true);
            }else{
                listView.setVerticalScrollBarEnabled(false);
            }

            // If SyncManager reports a file being uploaded and that file is in this list, its
            // index goes to setUploadingIndex. indexOf finds it through AlbumFile equality.
            AlbumFile file = SyncManager.getInstance().getUploadingFile();
            if(file != null){
                int index = files.indexOf(file);
                if(index >= 0){
                    fileAdapter.setUploadingIndex(index);
                }
            }

        }

        @Override
        public void onQueryNetwork(ArrayList<AlbumFile> files, int imageCount, int videoCount) {

            FileListActivity.this.currentImages = files;
            FileListActivity.this.updateHeader(files, imageCount, videoCount);

            if ((files != null) && (files.size() != 0))
            {
                firstImportRemind.setVisibility(8);
                emptyRemind.setVisibility(8);
                fileAdapter.setItems(files);
            }
            else if(firstImported)
            {
                if(SettingsStore.getInstance().isImportedBefore()) {
                    firstImportRemind.setVisibility(8);
                    emptyRemind.setVisibility(View.VISIBLE);
                } else {
                    firstImportRemind.setVisibility(View.VISIBLE);
                    LogUtil.debug("Morgan", "queryV onSuccess getIsFirstImported false");
                    emptyRemind.setVisibility(8);
                }
                fileAdapter.setItems(files);
            }
            else
            {
                firstImportRemind.setVisibility(8);
                LogUtil.debug("Morgan", "queryV onSuccess getIsFirstImported false");
                emptyRemind.setVisibility(View.VISIBLE);
                fileAdapter.setItems(files);
            }
            if(files.size() >= 50){
                listView.setVerticalScrollBarEnabled(true);
            }else{
                listView.setVerticalScrollBarEnabled(false);
            }

            AlbumFile file = SyncManager.getInstance().getUploadingFile();
            if(file != null){
                int index = files.indexOf(file);
                if(index >= 0){
                    LogUtil.log("onQueryNetwork position" + index);
                    fileAdapter.setUploadingIndex(index);
                }
            }
        }
        // Query errors are ignored, so the grid keeps whatever it showed before.
        public void onQueryError(String code, String message)
        {
        }

        @Override
        public void onNeedLogin() {
            AccountHelper.requireLogin(FileListActivity.this);
        }
    };


    /**
     * Drives the share progress dialog. sharing tells onStop that a share is running;
     * shareCancelled, set by the dialog's cancel button or by onStop, is what isCancelled reports.
     */
    private ShareCallback shareCallback = new ShareCallback()
    {
        public void onShareStart(int total)
        {
            LogUtil.debug("test", "total = " + total);
            shareCancelled = false;
            sharing = true;
            // showShareProgress replaces progressDialog, so later onShareProgress calls update
            // this dialog; its first text reads 0 of total.
            showShareProgress(FileListActivity.this.getString(R.string.fl_sharing, 0, total), total);
        }

        public void onShareProgress(int progress, int total)
        {
            FileListActivity.this.showProgressDialog(progress, FileListActivity.this.getString(R.string.fl_sharing,
                    progress, total));
            LogUtil.debug("test", "total = " + total + " progress = " + progress);
        }

        public void onShareError()
        {
            sharing = false;
            FileListActivity.this.dismissDialogs();
            // The error dialog is built on the first error and reused for later ones.
            if (shareDialog == null)
                shareDialog = new AlertDialogBuilder(FileListActivity.this).setTitle(R.string.fl_share_no_support_title)
                        .setMessage(R.string.fl_share_no_support_message).addButton(1, R.string.fl_share_no_support_btn, new View.OnClickListener()
                {
                    public void onClick(View v)
                    {
                        shareDialog.dismiss();
                    }
                }).setCancelable(true);
            shareDialog.show();
            LogUtil.debug("test", "onVideoError");
        }

        // The result is applied after a 1000 ms delay through a new Handler. dismissDialogs runs
        // first for every result, so codes other than 0, 1 and 2 only close the dialogs. Code 0
        // starts the returned intent when there is one; codes 1 and 2 show the network and local
        // failure messages in the know dialog.
        public void onShareFinish(final Intent intent, final ArrayList<AlbumFile> files, final int result) {
            sharing = false;
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    FileListActivity.this.dismissDialogs();
                    switch (result) {
                        case 0:
                            FileListActivity.this.dismissDialogs();
                            if (intent != null) {
                                startActivity(intent);
                            }
                            break;
                        case 1:
                            FileListActivity.this.dismissDialogs();
                            showKnowDialog(getString(R.string.fl_share_fail_net_error));
                            break;
                        case 2:
                            showKnowDialog(getString(R.string.fl_share_fail_local_error));
                            break;
                    }
                }
            }, 1000);

        }

        public void onShareCancel()
        {
            sharing = false;
            LogUtil.debug("test", "onCancel");
            FileListActivity.this.dismissDialogs();
        }

        public boolean isCancelled()
        {
            return shareCancelled;
        }
    };

    private boolean importCancelled = false;
    private boolean importing = false;
    private int importedCount = 0;
    private AlertDialogBuilder knowDialog;

    /**
     * Reuses one dialog: a later call only replaces the message and shows the dialog again.
     */
    public void showKnowDialog(String message) {
        if (knowDialog != null) {
            knowDialog.setMessage(message);
        } else {
            knowDialog = new AlertDialogBuilder(this).
                    setMessage(message).
                    addButton(1, R.string.lynx_know, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            knowDialog.dismiss();
                        }
                    });
        }
        knowDialog.show();
    }

    /**
     * Drives the import strip that onActivityResult opens. importing and importCancelled work like
     * the share flags. importedCount keeps the last progress value, so every exit path (error,
     * finish or cancel) can report it to Analytics.trackImport.
     */
    private ShareListener importCallback = new ShareListener()
    {
        public void onStart(int total)
        {
            LogUtil.debug("morgan", "import onStart total " + total);
            importedCount = 0;
            importCancelled = false;
            importing = true;
            importTextView.setText(getString(R.string.importing_file_progress_text, 0, total));
        }

        public void onProgress(int progress, int total)
        {
            LogUtil.debug("morgan", "import onProgress :" + progress+"/"+total);
            importProgressBar.setProgress(progress);
            importProgressBar.setMax(total);
            importTextView.setText(getString(R.string.importing_file_progress_text, progress, total));
            importedCount = progress;
        }

        @Override
        public void onError(int code) {
            LogUtil.debug("morgan", "import onError");
            // Error, finish and cancel all end by restoring the strip: both import layouts hidden,
            // progress 0, bar width set back to -1 and the success view hidden. The next import
            // therefore starts from the same state.
            Analytics.trackImport(importedCount);
            importing=false;
            importViewLayout.setVisibility(View.GONE);
            importLayout.setVisibility(View.GONE);
            importProgressBar.setProgress(0);
            ViewGroup.LayoutParams params2 = importProgressBar.getLayoutParams();
            params2.width = -1;
            importProgressBar.setLayoutParams(params2);
            importSuccessView.setVisibility(View.GONE);
            refreshAlbum();

            // Code 1 warns about cloud space and code 2 about device space, both through
            // AccountHelper.showStorageWarning; code 3 shows a plain warning. Any other code only
            // resets the strip and refreshes.
            switch (code) {
                case 1:
                    AccountHelper.showStorageWarning(FileListActivity.this, true, code,
                            getString(R.string.cloud_storage_not_enough_title),
                            getString(R.string.cloud_storage_not_enough_message),
                            getString(R.string.from_share_warning_dialog_btn_cloud_space));
                    break;
                case 2:
                    AccountHelper.showStorageWarning(FileListActivity.this, true, code,
                            getString(R.string.device_storage_not_enough_title),
                            getString(R.string.device_storage_not_enough_message),
                            getString(R.string.from_share_warning_dialog_btn_device_space));
                    break;
                case 3:
                    showWarningDialog(false, getString(R.string.from_share_failed_message));
                    break;
            }
        }

        public void onFinish()
        {
            LogUtil.debug("morgan", "import onFinish");
            Analytics.trackImport(importedCount);
            importing = false;
            // The bar shrinks to nine tenths of its width over 600 ms, for example from 1000 to
            // 900 pixels, before the success mark appears.
            int movement = importProgressBar.getWidth();
            int total = movement * 9 / 10;
            ValueAnimator va = ValueAnimator.ofInt(movement, total);

            final ViewGroup.LayoutParams params = importProgressBar.getLayoutParams();
            va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener()
            {
                public void onAnimationUpdate(ValueAnimator animation)
                {
                    int paddingHeight = ((Integer) animation.getAnimatedValue()).intValue();
                    // The animated value is a width despite the variable's name; each frame writes
                    // it into the shared params object.
                    params.width = paddingHeight;
                    importProgressBar.setLayoutParams(params);
                }
            });
            va.setDuration(600L);
            va.start();
            va.addListener(new Animator.AnimatorListener()
            {
                public void onAnimationEnd(Animator animation)
                {
                    RelativeLayout layout = (RelativeLayout)findViewById(R.id.import_success_layout);
                    // The success view is revealed by a layout transition whose animator scales it
                    // horizontally from 0 to 1. When that animator ends, the strip is reset the
                    // same way as in the error path.
                    ObjectAnimator animator = ObjectAnimator.ofFloat(importSuccessView, "scaleX",
                            new float[] { 0.0F, 1.0F });
                    animator.addListener(new Animator.AnimatorListener()
                    {
                        public void onAnimationEnd(Animator animation)
                        {
                            importViewLayout.setVisibility(View.GONE);
                            importLayout.setVisibility(View.GONE);
                            importProgressBar.setProgress(0);
                            params.width = -1;
                            importProgressBar.setLayoutParams(params);
                            importSuccessView.setVisibility(View.GONE);
                        }

                        public void onAnimationCancel(Animator animation) {}

                        public void onAnimationRepeat(Animator animation) {}

                        public void onAnimationStart(Animator animation) {}
                    });
                    LayoutTransition transitions = new LayoutTransition();
                    transitions.setAnimator(2, animator);
                    layout.setLayoutTransition(transitions);
                    importSuccessView.setVisibility(View.VISIBLE);
                    // The sync guide follows 1500 ms later only when both account settings allow
                    // it, and it is skipped if the activity is finishing by then.
                    if (SettingsStore.getInstance().shouldShowSyncGuide(SettingsStore.getInstance().getAccountId())&&
                            SettingsStore.getInstance().isFirstImported(SettingsStore.getInstance().getAccountId())) {
                        AppUtil.getMainHandler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (!isFinishing()) {
                                    showSyncGuide();
                                }
                            }
                        }, 1500);
                    }
                }

                public void onAnimationCancel(Animator animation) {}

                public void onAnimationRepeat(Animator animation) {}

                public void onAnimationStart(Animator animation) {}
            });
        }

        // Returns the flag that onBackPressed or onStop sets while an import runs.
        public boolean isCancelled()
        {
            LogUtil.debug("morgan", "import isCancel() = " + importCancelled);
            return importCancelled;
        }

        // Cancelling reloads the album first, then resets the strip like the error path and shows
        // the cancel message bar.
        public void onCancel()
        {
            LogUtil.debug("morgan", "import onCancel()");
            Analytics.trackImport(importedCount);
            importing = false;
            refreshAlbum();
            importLayout.setVisibility(View.GONE);
            importViewLayout.setVisibility(View.GONE);
            importLayout.setVisibility(View.GONE);

            importProgressBar.setProgress(0);
            ViewGroup.LayoutParams params2 = importProgressBar.getLayoutParams();
            params2.width = -1;
            importProgressBar.setLayoutParams(params2);
            importSuccessView.setVisibility(View.GONE);

            MessageBar.make(findViewById(R.id.main_content), getString(R.string.fl_import_file_cancel), -1).show();
        }
    };

    private BottomSheetDialog syncGuideDialog;

    /**
     * Bottom sheet with two per-account switches. Their starting state is read from SettingsStore,
     * and each switch writes its setting back at once, so whatever was toggled is kept however the
     * sheet is closed.
     */
    private void showSyncGuide() {
        syncGuideDialog = new BottomSheetDialog(this);
        View root = View.inflate(this, R.layout.sync_condition_setting_guide, null);


        final RelativeLayout syncVideoLayout = (RelativeLayout) root.findViewById(R.id.sync_video_setting_layout);
        final SlideSwitch wifiSwitch = (SlideSwitch) root.findViewById(R.id.wifi_only_switch);
        boolean isWifiOnly = SettingsStore.getInstance().isWifiOnly(SettingsStore.getInstance().getAccountId());
        wifiSwitch.setState(isWifiOnly);
        final SlideSwitch videoSwitch = (SlideSwitch) root.findViewById(R.id.sync_video_switch);
        boolean isSyncVideo = SettingsStore.getInstance().isSyncVideo(SettingsStore.getInstance().getAccountId());
        videoSwitch.setState(isSyncVideo);

        final TextView wifiDesc = (TextView) root.findViewById(R.id.wifi_only_desc);
        final TextView videoDesc = (TextView) root.findViewById(R.id.sync_video_open_desc);
        // The video row is shown only while wifi-only is off, and the video description only while
        // video sync is on; the switch listeners below keep these rules after the first draw.
        if(isWifiOnly) {
            wifiDesc.setText(getString(R.string.only_wifi_open_desc));
            syncVideoLayout.setVisibility(View.GONE);
        } else {
            wifiDesc.setText(getString(R.string.only_wifi_close_desc));
            syncVideoLayout.setVisibility(View.VISIBLE);
        }
        if(isSyncVideo) {
            videoDesc.setVisibility(View.VISIBLE);
        } else {
            videoDesc.setVisibility(View.GONE);
        }


        Button mOkButton = (Button) root.findViewById(R.id.sync_condition_ok);

        wifiSwitch.setSlideListener(new SlideSwitch.SlideListener() {
            @Override
            public void onSwitchOn() {
                SettingsStore.getInstance().setWifiOnly(SettingsStore.getInstance().getAccountId(),true);
                wifiDesc.setText(getString(R.string.only_wifi_open_desc));
                syncVideoLayout.setVisibility(View.GONE);
            }

            @Override
            public void onSwitchOff() {
                SettingsStore.getInstance().setWifiOnly(SettingsStore.getInstance().getAccountId(),false);
                wifiDesc.setText(getString(R.string.only_wifi_close_desc));
                syncVideoLayout.setVisibility(View.VISIBLE);
            }
        });

        videoSwitch.setSlideListener(new SlideSwitch.SlideListener() {
            @Override
            public void onSwitchOn() {
                SettingsStore.getInstance().setSyncVideo(SettingsStore.getInstance().getAccountId(),true);
                videoDesc.setVisibility(View.VISIBLE);
            }

            @Override
            public void onSwitchOff() {
                SettingsStore.getInstance().setSyncVideo(SettingsStore.getInstance().getAccountId(),false);
                videoDesc.setVisibility(View.GONE);
            }
        });

        mOkButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pressing OK and any later dismissal both call setGuideShown with false for the
                // current account, so that value is written whichever way the sheet closes.
                SettingsStore.getInstance().setGuideShown(SettingsStore.getInstance().getAccountId(),false);
                if(syncGuideDialog != null) {
                    syncGuideDialog.dismiss();
                }
            }
        });
        syncGuideDialog.setContentView(root);
        syncGuideDialog.show();
        syncGuideDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                SettingsStore.getInstance().setGuideShown(SettingsStore.getInstance().getAccountId(),false);
            }
        });

    }

    private boolean exportCancelled = false;
    private boolean exporting = false;
    private int exportTotal = 0;

    /**
     * Drives the save-to-phone progress. exportTotal keeps the count from onSaveStart because the
     * finish and success messages need the total, while onSaveFinish receives only the saved
     * files.
     */
    public AlbumSaveListener exportCallback = new AlbumSaveListener() {
        public void onSaveStart(int total) {
            exportCancelled = false;
            exporting = true;
            showExportProgress(getString(R.string.fl_saving_to_phone, 0, total), total);
            exportTotal = total;
        }

        public void onSaveProgress(int progress, int total) {
            showProgressDialog(progress, getString(R.string.fl_saving_to_phone, progress, total));
        }

        public void onSaveFinish(final ArrayList<AlbumFile> files, final int result) {
            LogUtil.debug("morgan", "exportV onFinish()");
            exporting = false;
            // The dialog is moved to files.size() of exportTotal before the 1000 ms delay, so a
            // partial count such as 7 of 10 stays visible until the result is shown.
            showProgressDialog(files.size(), getString(R.string.fl_saving_to_phone, files.size(), exportTotal));
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    int itemCount    = 0;
                    // Code 0 shows success with exportTotal, code 1 the network error formatted
                    // with 0, and code 2 the local error with the number of files in the result.
                    // Other codes leave the dialogs open.
                    switch (result) {
                        case 0:
                            FileListActivity.this.dismissDialogs();
                            MessageBar.make(FileListActivity.this.findViewById(R.id.main_content),
                                    FileListActivity.this.getString(R.string.fl_save_to_phone_success, exportTotal), -1).show();
                            break;
                        case 1:
                            FileListActivity.this.dismissDialogs();
                            showKnowDialog(getString(R.string.fl_save_to_phone_net_error, 0));
                            break;
                        case 2:
                            FileListActivity.this.dismissDialogs();
                            itemCount = files == null ? 0 : files.size();
                            showKnowDialog(getString(R.string.fl_save_to_phone_local_error, itemCount));
                            break;
                        default:
                            break;
                    }
                }

            },1000);
        }

        public void onSaveCancel() {
            exporting = false;
            LogUtil.debug("morgan", "exportV onCancel()");
            FileListActivity.this.dismissDialogs();
            MessageBar.make(FileListActivity.this.findViewById(R.id.main_content),
                    FileListActivity.this.getString(R.string.fl_save_to_phone_cancel) , -1).show();
        }

        public boolean isCancelled() {
            return exportCancelled;
        }
    };

    /**
     * Field initializers run in source order, so each runner must stay below the callback field it
     * is given; moved above it, the constructor would receive null.
     */
    private AlbumSaver exportRunner = new AlbumSaver(exportCallback);
    private boolean shareCancelled = false;
    private boolean sharing = false;
    private SettingsHelper shareRunner = new SettingsHelper(shareCallback);

    private ImportTask importRunner = new ImportTask(importCallback);

    private AlbumQueryTask queryRunner = new AlbumQueryTask(queryCallback);

    /**
     * Intent extra keys read by readIntentExtras; the caller supplies the album id, the name and
     * the two counts under them.
     */
    public static String albumIdKey = "intent_key_album_id";
    public static String albumNameKey = "intent_key_album_name";
    public static String albumImageCountKey = "intent_key_album_image_count";
    public static String albumVideoCountKey = "intent_key_album_video_count";
    /**
     * Non-null only while the multi-select mode is active; several methods test it before acting.
     */
    private android.support.v7.view.b actionMode;
    private PhotoAdapter fileAdapter;
    private FloatingActionButton fab;
    private View actionBarView;
    private TextView selectedCountView;
    /**
     * imageLoader is handed to the grid adapter, and thumbLoader loads the header backdrop.
     */
    private DetectorSession imageLoader;
    private DetectorSession thumbLoader;
    private String albumId;
    private String albumName;
    private View firstImportRemind;
    private View emptyRemind;
    private TextView albumNameView;
    private TextView albumDetailView;
    private TextView toolbarTitleView;
    private LinearLayout importLayout;
    private LinearLayout importViewLayout;
    private ProgressBar importProgressBar;
    private View importSuccessView;
    private Toolbar toolbar;
    private TextView importTextView;
    private AppBarLayout appBar;
    private CollapsingToolbarLayout collapsingToolbar;
    private int videoCount;
    private int imageCount;
    private GiveSpaceDialog giveSpaceDialog;
    private LoadingDialog loadingDialog;

    /**
     * Each call puts a new LoadingDialog into the field, so dismissDialogs closes only the latest
     * one.
     */
    public void showLoadingDialog(String message) {
        loadingDialog = new LoadingDialog(this);
        loadingDialog.setMessage(message);
        loadingDialog.setCancelable(false);
        loadingDialog.show();
    }

    /**
     * Closes the current progress and loading dialogs when they exist; the alert-style dialogs are
     * closed by their own buttons.
     */
    public void dismissDialogs() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    /**
     * Missing counts default to 0, and the id and name stay null when absent.
     */
    public void readIntentExtras()
    {
        albumId = getIntent().getStringExtra(albumIdKey);
        albumName = getIntent().getStringExtra(albumNameKey);
        imageCount = getIntent().getIntExtra(albumImageCountKey,0);
        videoCount = getIntent().getIntExtra(albumVideoCountKey,0);
    }

    /**
     * Rewrites the selected-of-total title and switches the two menu items. It takes them by
     * position 4 and 5, so file_list_menu must keep select-all and unselect-all at those indexes.
     * At zero selected it calls c() on the mode; with everything selected, for example 12 of 12,
     * only unselect-all is visible; otherwise only select-all is.
     */
    public void updateActionModeTitle()
    {
        if (actionMode == null) return;
        int selectedCount = fileAdapter.getSelectedCount();
        int total = fileAdapter.getItemCount();
        selectedCountView.setText(getResources().getString(R.string.fl_mode_title, selectedCount, total));
        MenuItem selectAll = actionMode.b().getItem(4);
        MenuItem unselectAllItem = actionMode.b().getItem(5);
        if (selectedCount == 0) {
            actionMode.c();
        } else if (selectedCount == total) {
            selectAll.setVisible(false);
            unselectAllItem.setVisible(true);
        } else {
            unselectAllItem.setVisible(false);
            selectAll.setVisible(true);
        }
    }


    /**
     * Export and share each build a fresh non-cancelable dialog into progressDialog. Its cancel
     * button only sets the matching flag and closes the dialog; the matching callback's
     * isCancelled then reports the flag.
     */
    public void showExportProgress(String message, int max) {
        progressDialog = new ProgressDialog(FileListActivity.this);
        progressDialog.setMessage(message);
        progressDialog.setMax(max);
        progressDialog.setProgress(0);
        progressDialog.setCancelable(false);
        progressDialog.setButton(FileListActivity.this.getString(R.string.lynx_cancel), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exportCancelled = true;
                progressDialog.dismiss();
            }
        });
        progressDialog.show();
    }

    public void showShareProgress(String message, int max) {
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(message);
        progressDialog.setMax(max);
        progressDialog.setProgress(0);
        progressDialog.setCancelable(false);
        progressDialog.setButton(this.getString(R.string.lynx_cancel), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareCancelled = true;
                progressDialog.dismiss();
            }
        });
        progressDialog.show();
    }

    /**
     * Updates whichever dialog progressDialog holds and does nothing before the first one exists.
     */
    public void showProgressDialog(int progress, String message) {
        ProgressDialog dialog = this.progressDialog;
        if (dialog != null) {
            dialog.setProgress(progress);
            dialog.setMessage(message);
        }
    }

    private ProgressDialog progressDialog;
    private AlertDialogBuilder shareDialog;
    private AlertDialogBuilder deleteDialog;
    private AlertDialogBuilder noticeDialog;

    @Override
    public void onSetupError(String code, String reason) {

    }

    @Override
    public void onResumeSetup() {

    }

    /**
     * Marks setup as done, then starts a space query whose results are not used.
     */
    @Override
    public void onFinishedSetup() {
        SettingsStore.getInstance().setSetupDone(true);
        new SpaceQueryHelper().query(new SpaceQueryHelper.SpaceCallback() {
            @Override
            public void onResult(long used, long total) {
            }

            @Override
            public void onFailed() {

            }
        });
    }

    @Override
    public void showPermissionHint() {
        AccountHelper.requireLogin(this);
    }

    /**
     * The MessageDialog is stored in noticeDialog, an AlertDialogBuilder field, so its button can
     * close it. When backOff is true, setForced is called before showing. Since the dialog isn't
     * cancelable, it closes only through its button.
     */
    private void showWarningDialog(boolean backOff, String message) {
        MessageDialog dialog = new MessageDialog(this);
        dialog.setMessage(message);

        if (backOff) {
            dialog.setForced();
        }

        dialog.addButton(getString(R.string.from_share_warning_dialog_btn_text),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (noticeDialog != null)
                            noticeDialog.dismiss();
                    }
                });

        dialog.setCancelable(false);
        noticeDialog = dialog;
        noticeDialog.show();
    }

    private boolean isPortrait(Context context) {
        LogUtil.debug("scrollToBackPosition", "orientation = " + context.getResources().getConfiguration
                ().orientation);

        return context.getResources().getConfiguration().orientation ==
                Configuration.ORIENTATION_PORTRAIT;
    }

    /**
     * Returns true as soon as one local item has a null or missing file. Items that aren't local
     * are never checked, and an empty list gives false.
     */
    private boolean hasMissingFile(ArrayList<AlbumFile> items) {
        AlbumFile item;
        File file;

        for (int index = 0; index < items.size(); index++) {
            item = items.get(index);
            if (item.isLocal()) {
                file = item.getFile();
                if (file == null || !file.exists()) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Binds the import strip views; onActivityResult calls this before an import because the
     * import callbacks use these fields.
     */
    private void bindImportViews() {
        importLayout = (LinearLayout) findViewById(R.id.import_layout);
        importViewLayout = (LinearLayout)findViewById(R.id.import_view);
        importProgressBar = (ProgressBar) findViewById(R.id.import_progress);
        importSuccessView = findViewById(R.id.import_success);
        importTextView = (TextView)findViewById(R.id.import_text);
    }

    /**
     * Reads the extras before anything uses albumId, albumName or the counts, then wires the grid,
     * starts the first query and sets up the header and the app-bar listener.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        readIntentExtras();
        setContentView(R.layout.file_list_content);

        firstImported = SettingsStore.getInstance().isFirstImported(SettingsStore.getInstance().getAccountId());

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        // The toolbar's own title stays empty; toolbarTitleView shows the album name and fades in
        // as the header collapses.
        toolbar.setTitle("");
        toolbar.setTitleTextColor(getResources().getColor(R.color.white));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        });

        listView = (RecyclerView) findViewById(R.id.listView);
        RecyclerView.ItemAnimator animator = listView.getItemAnimator();
        // With change animations off, an update to a single cell redraws it in place.
        if ((animator instanceof SimpleItemAnimator)) {
            ((SimpleItemAnimator)animator).setSupportsChangeAnimations(false);
        }
        imageLoader = new DetectorSession();
        thumbLoader = new DetectorSession();
        fileAdapter = new PhotoAdapter(itemClickListener, imageLoader);
        fileAdapter.setHasStableIds(true);
        listView.setAdapter(fileAdapter);
        // Three columns, which matches the width/3 row height that scrollToPosition assumes.
        gridLayoutManager = new GridLayoutManager(this, 3);
        listView.setLayoutManager(gridLayoutManager);
        listView.a(new ScrollListener(this));
        fab = ((FloatingActionButton)findViewById(R.id.fab));
        fab.setOnClickListener(this);
        firstImportRemind = findViewById(R.id.first_import_remind);
        emptyRemind = findViewById(R.id.empty_remind);
        refreshAlbum();

        albumNameView = ((TextView)findViewById(R.id.album_name));
        albumNameView.setText(albumName);
        albumDetailView = ((TextView)findViewById(R.id.album_detail));
        toolbarTitleView = (TextView)findViewById(R.id.toolbar_title);
        final View albumTop = findViewById(R.id.album_top);
        appBar = ((AppBarLayout)findViewById(R.id.appbar));
        appBar.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener()
        {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset)
            {
                // currentAppBarOffset is the app bar's visible height: with height 600 and
                // verticalOffset -200 it is 400, and scrollToPosition subtracts it from the
                // display height.
                currentAppBarOffset = appBarLayout.getHeight() + verticalOffset;
                LogUtil.debug("morgan", " currentAppBarMove = " + currentAppBarOffset);
                int total = appBarLayout.getTotalScrollRange();
                // Skipped when the bar can't scroll, which avoids a division by zero. With a range
                // of 400 and an offset of -200, factor is 0.5: the toolbar title fades in as the
                // header block fades out and moves up by half the offset, here 100 pixels.
                if (total != 0)
                {
                    float factor = (float) Math.abs(verticalOffset) / total;
                    toolbarTitleView.setAlpha(factor);
                    albumTop.setAlpha(1.0f - factor);
                    albumTop.setTranslationY(verticalOffset / 2);
                }

            }
        });
        collapsingToolbar = (CollapsingToolbarLayout)findViewById(R.id.collapsing_toolbar);
        // The first header uses the counts from the intent and no files, so the app bar doesn't
        // scroll until a query brings items.
        updateHeader(null, imageCount, videoCount);
    }

    /**
     * Visible app-bar height in pixels, written by the offset listener and read by
     * scrollToPosition; it is 0 until the listener first runs.
     */
    private int currentAppBarOffset;

    /**
     * Stores the counts so later calls such as removeImageAt and onItemSelected can build on them.
     * With files, the first file becomes the backdrop thumbnail and the app bar gets scroll flags
     * that let it collapse. Without files, the backdrop is filled with the status-bar color and
     * the flags are cleared, which keeps the header fixed.
     */
    private void updateHeader(ArrayList<AlbumFile> files, int imageCount, int videoCount) {
        LogUtil.debug("morgan", "imageCount = " + imageCount + "videoCount = " + videoCount);
        this.videoCount = videoCount;
        this.imageCount = imageCount;

        ImageView imageView = (ImageView) findViewById(R.id.backdrop);
        AppBarLayout.LayoutParams para = (AppBarLayout.LayoutParams) collapsingToolbar.getLayoutParams();

        if ((files != null) && (files.size() != 0)) {
            AlbumFile file = files.get(0);
            toolbarTitleView.setText(albumName);
            albumDetailView.setText(getString(R.string.fl_detail_title, imageCount, videoCount));
            thumbLoader.load(new ImageTarget(imageView, file));
            para.setScrollFlags(AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL | AppBarLayout.LayoutParams.SCROLL_FLAG_EXIT_UNTIL_COLLAPSED);

        } else {
            albumDetailView.setText(getString(R.string.fl_detail_title, imageCount, videoCount));
            imageView.setBackgroundColor(getResources().getColor(R.color.status_bar_color));
            para.setScrollFlags(0);
        }
        collapsingToolbar.setLayoutParams(para);
    }

    public ArrayList<AlbumFile> getCurrentImages() {
        return  currentImages;
    }

    /**
     * Returns the PhotoInfo of the grid cell at position, or null when the layout manager's
     * c(position) yields no view.
     */
    public PhotoInfo getItemView(int position) {
        View watchView = listView.getLayoutManager().c(position);
        LogUtil.debug("ImageInfo", "firstVisiblePosition = " + gridLayoutManager.o() + " lastVisiblePosition" +
                " = " + gridLayoutManager.p() + " Position = " + position + " watchView = "
        + watchView);
        if (watchView == null) return null;
        return ((AnimatorPhotoView) watchView.findViewById(R.id.image)).getInfo();
    }

    /**
     * Removes an entry from the adapter's own list in place and lowers imageCount by one in the
     * header. paramInt must be a valid index; a null or empty list is left alone.
     */
    public void removeImageAt(int paramInt) {
        ArrayList<AlbumFile> list = fileAdapter.getItems();
        if(list!=null&&list.size() > 0){

            AlbumFile photoItem = list.get(paramInt);
            list.remove(paramInt);
            if(photoItem.isLocal()) {
                updateHeader(list, imageCount-1, videoCount);
            }else{
                updateHeader(list, imageCount-1, videoCount);
            }
            fileAdapter.refresh();

        }
    }

    /**
     * Every reload goes through queryRunner for the current albumId, and the results come back to
     * queryCallback.
     */
    public void refreshAlbum()
    {
        queryRunner.query(albumId);
    }

    /**
     * A move starts by loading the album list; moveAlbumCallback then opens the picker sheet.
     */
    public void moveSelected()
    {
         moveAlbumRunner.load();
    }

    private AlbumListListener moveAlbumCallback = new AlbumListListener()
    {
        @Override
        public void onListStart() {
        }

        @Override
        public void onListLoaded(final ArrayList<Album> albums) {
            // A list of exactly one album shows fl_no_album_move_remind instead of the sheet.
            if(albums.size()==1){
                MessageBar.makeError(findViewById(R.id.main_content),R.string.fl_no_album_move_remind,-1).show();
            }else{
                showMoveAlbumSheet(albums);
            }

        }


        @Override
        public void onListEmpty(ArrayList<Album> albums) {
        }

        @Override
        public void onListError(String code, String reason) {
            MessageBar.makeError(findViewById(R.id.main_content),R.string.fl_move_fail_net_error,-1).show();
        }

        @Override
        public void onNeedLogin() {
            AccountHelper.requireLogin(FileListActivity.this);
        }
    };

    private AlbumListLoader moveAlbumRunner = new AlbumListLoader(moveAlbumCallback);

     /**
      * Removes the current album from albums in place, so the names array and the list share
      * indexes and a tapped position maps back to the right album id.
      */
     public void showMoveAlbumSheet(final ArrayList<Album> albums)
    {
        Iterator<Album> it = albums.iterator();
        while (it.hasNext())
        {
            Album album = it.next();
            if (album.getId().equals(albumId))
                it.remove();
        }
        String[] moveAlbumNames = new String[albums.size()];
        for (int i = 0; i < albums.size(); i++)
            moveAlbumNames[i] = albums.get(i).getName();
        final BottomSheetDialog sheetDialog = new BottomSheetDialog(this);
        View view = LayoutInflater.from(this).inflate(R.layout.move_album_content, null);
        RecyclerView moveAlbumList = (RecyclerView)view.findViewById(R.id.move_album_list);
        MoveAlbumAdapter moveAdapter = new MoveAlbumAdapter(this, moveAlbumNames);
        moveAdapter.setOnItemClickListener(new MoveAlbumAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                ArrayList<AlbumFile> list = new ArrayList<>();
                list.addAll(fileAdapter.getSelectedItems());
                // The selection is copied and the move started before c() is called on the mode.
                moveImagesRunner.move(list, albums.get(position).getId());
                if(actionMode != null)
                    actionMode.c();
                sheetDialog.dismiss();
            }
        });
        moveAlbumList.setAdapter(moveAdapter);
        moveAlbumList.setLayoutManager(new LinearLayoutManager(this));
        sheetDialog.setContentView(view);

        BottomSheetBehavior behavior = BottomSheetBehavior.from((View)view.getParent());
        // Measuring with 0, 0 lets the sheet content report its natural height.
        view.measure(0, 0);

        // Caps the sheet height at one screen side minus 300 pixels: the width in portrait, the
        // height in landscape. Example: a portrait width of 1080 gives a cap of 780, so a measured
        // height of 500 is used as is and 1200 is cut to 780.
        Display display = getWindowManager().getDefaultDisplay();
        int maxHeight;
        if(isPortrait(this)){
             maxHeight = display.getWidth() - 300;
        }else {
             maxHeight = display.getHeight() - 300;
        }

        int viewHeight = view.getMeasuredHeight();
        int height = maxHeight < viewHeight? maxHeight: viewHeight;
        behavior.a(height);

        sheetDialog.show();
    }

    /**
     * Shows a loading dialog while a move runs. On success it waits 300 ms, then closes the
     * dialog, reloads the album and shows the success bar; both failure paths show the same
     * network error.
     */
    private MoveListener moveCallback = new MoveListener()
    {
        @Override
        public void onMoveStart(int length) {
            showLoadingDialog(getString(R.string.fl_moving));
        }

        @Override
        public void onMoveSuccess() {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    dismissDialogs();
                    refreshAlbum();
                    MessageBar.make(findViewById(R.id.main_content),getString(R.string.fl_move_success), -1).show();
                }
            }, 300);

        }

        @Override
        public void onMoveFailed(String code, String reason) {
            dismissDialogs();
            MessageBar.makeError(findViewById(R.id.main_content), getString(R.string.fl_move_fail_net_error), -1).show();
        }

        @Override
        public void onMoveError() {
            dismissDialogs();
            MessageBar.makeError(findViewById(R.id.main_content), getString(R.string.fl_move_fail_net_error), -1).show();
        }

        @Override
        public void onNeedLogin() {

            AccountHelper.requireLogin(FileListActivity.this);
        }
    };

    private MoveTask moveImagesRunner = new MoveTask(moveCallback);

    /**
     * Keeps the length passed to onDeleteStart so the success message can show it, because
     * onDeleteSuccess gets no count.
     */
    private int deleteCount = 0;
    private DeleteListener deleteCallback = new DeleteListener() {
        @Override
        public void onDeleteSuccess() {
            dismissDialogs();
            refreshAlbum();
            MessageBar.make(findViewById(R.id.main_content), getString(R.string.fl_delete_success, deleteCount),
                    -1).show();
        }

        @Override
        public void onDeleteFailed(String code, String reason) {
            dismissDialogs();
            MessageBar.makeError(findViewById(R.id.main_content), getString(R.string.fl_delete_fail), -1).show();
        }

        @Override
        public void onDeleteStart(int length) {
            showLoadingDialog(FileListActivity.this.getString(R.string.fl_deleting));
            deleteCount = length;
        }

        @Override
        public void onDeleteError() {
            dismissDialogs();
            MessageBar.makeError(findViewById(R.id.main_content), getString(R.string.fl_delete_fail), -1).show();
        }

        @Override
        public void onNeedLogin() {
            AccountHelper.requireLogin(FileListActivity.this);
        }
    };
    private DeleteTask deleteRunner = new DeleteTask(deleteCallback);

    /**
     * Refreshes one cell by position. Position 0 is the header's source, so for it the backdrop
     * drawable is cleared and updateHeader reloads it from the adapter's first item.
     */
    public void onItemSelected(int photoSource)
    {
        fileAdapter.updateItem(photoSource);
        if (photoSource == 0)
        {
            ((AnimatorPhotoView)findViewById(R.id.backdrop)).setImageDrawable(null);
            FileListActivity.this.updateHeader(fileAdapter.getItems(), imageCount, videoCount);
        }
    }

    private PhotoViewerFragment photoFragment;

    /**
     * While a viewer fragment exists, any touch anywhere in the activity resets its hide timer.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (photoFragment != null)
            photoFragment.resetHideTimer();
        return super.dispatchTouchEvent(ev);
    }

    private SyncManager.SyncListener uploadListener;

    /**
     * The upload listener is built once per activity and registered on every start; onStop removes
     * it, so events arrive only while the activity is started.
     */
    protected void onStart()
    {
        super.onStart();
        if(uploadListener == null) {
            uploadListener = new SyncManager.SyncListener() {
                @Override
                public void onUploadStart(AlbumFile file) {

                    // Marks the uploading cell when the file is in this grid. indexOf relies on
                    // AlbumFile equality, so a file from another album gives -1 and is ignored.
                    int position = fileAdapter.getItems().indexOf(file);
                    LogUtil.log("onUploadStart position" + position);
                    if(position >= 0)
                        fileAdapter.setUploadingIndex(position);
                }

                @Override
                public void onUploadFinish(AlbumFile file) {
                    // Clears the mark first, then puts the finished file object into its old slot
                    // so the list holds the instance SyncManager reported, and redraws only that
                    // cell.
                    fileAdapter.setUploadingIndex(-1);

                    ArrayList<AlbumFile> files = fileAdapter.getItems();
                    if (files != null) {
                        int position = files.indexOf(file);
                        LogUtil.log("onUploadFinish position" + position);
                        if (position >= 0) {
                            files.remove(position);
                            files.add(position, file);
                            fileAdapter.updateItem(position);
                        }
                    }
                }

                @Override
                public String getAlbumId() {
                    return albumId;
                }
            };
        }
        SyncManager.getInstance().addListener(uploadListener);
    }

    @Override
    protected void onPause() {
        super.onPause();

        if(photoFragment != null)
            photoFragment.resetHideTimer();
    }

    /**
     * Leaving the screen cancels a running import, and cancels either a running share or, only
     * when no share runs, a running export. Each is cancelled by setting its flag and showing a
     * toast. The upload listener is also removed, pairing with onStart.
     */
    protected void onStop()
    {
        LogUtil.debug("morgan", "onStop() isImporting = " + importing);
        super.onStop();
        if(importing){
            importCancelled = true;
            ToastUtil.show(this, getString(R.string.fl_import_file_cancel));
        }
        if(sharing){
            shareCancelled = true;
            ToastUtil.show(this, getString(R.string.fl_share_file_cancel));
        } else if(exporting) {
            exportCancelled = true;
            ToastUtil.show(this,getString(R.string.fl_save_file_cancel));
        }
        if(uploadListener != null) {

            SyncManager.getInstance().removeListener(uploadListener);
        }
    }

    /**
     * The adapter's loader and the header thumbnail loader are released before the activity is
     * torn down.
     */
    protected void onDestroy() {
        fileAdapter.getLoader().release();
        thumbLoader.release();
        super.onDestroy();
    }

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Runs only for the album-picker request when items are waiting in pendingAlbums; they are
        // copied and the static list cleared, so a later result can't import them again.
        if (requestCode == requestCodeAlbum && pendingAlbums != null && pendingAlbums.size() > 0) {
            final ArrayList<PhotoItem> photoItems = new ArrayList<PhotoItem>();
            photoItems.addAll(pendingAlbums);
            pendingAlbums.clear();

            bindImportViews();

            Display display = getWindowManager().
                    getDefaultDisplay();
            final ViewGroup.LayoutParams params1 = importLayout.getLayoutParams();
            params1.width = -1;
            // The strip grows from 0 to a third of the display width as its appearing animation,
            // for example 360 pixels on a 1080-wide screen.
            int top = display.getWidth() / 3;

            ValueAnimator animator = ValueAnimator.ofInt(0, top);
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    int value = (Integer) animation.getAnimatedValue();
                    params1.height = value;
                    importLayout.setLayoutParams(params1);
                }
            });
            animator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    importViewLayout.setVisibility(View.VISIBLE);
                    // The import starts only once the strip has finished opening. For an account
                    // on its first import that has never imported before, the give-space dialog is
                    // also shown.
                    importRunner.startImport(photoItems, albumId);
                    LogUtil.debug("morgan", "onAnimationEnd() importFile!");

                    if (!SettingsStore.getInstance().isImportedBefore() && SettingsStore.getInstance().isFirstImported(SettingsStore.getInstance().getAccountId())) {
                        giveSpaceDialog = new GiveSpaceDialog(FileListActivity.this);
                        giveSpaceDialog.show();
                        LogUtil.debug("giveSpace", "giveSpace()!");
                    }
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });

            // The disappearing animation shrinks the strip back to 0, and the album is reloaded
            // when it ends.
            ValueAnimator animator2 = ValueAnimator.ofInt(top, 0);
            animator2.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    int value = (Integer) animation.getAnimatedValue();
                    params1.height = value;
                    importLayout.setLayoutParams(params1);
                }
            });
            animator2.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    refreshAlbum();
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
            LayoutTransition transition = new LayoutTransition();
            transition.setAnimator(LayoutTransition.APPEARING, animator);
            transition.setAnimator(LayoutTransition.DISAPPEARING, animator2);

            LinearLayout layout = (LinearLayout) findViewById(R.id.content_layout);
            layout.setLayoutTransition(transition);
            Handler handler0 = new Handler();
            // The strip is made visible 300 ms later, which starts the appearing transition set on
            // content_layout.
            handler0.postDelayed(new Runnable() {
                @Override
                public void run() {
                    importLayout.setVisibility(View.VISIBLE);
                }
            }, 300);

        }
        // The other request and result pair checked here also triggers a reload.
        if (requestCode == 1000 && resultCode == 999) {
            refreshAlbum();
        }
    }


    /**
     * Request code for SystemAlbumActivity, matched in onActivityResult.
     */
    private static int requestCodeAlbum = 100;

    /**
     * While an import runs, back only asks it to cancel and stays on the screen. Otherwise, if the
     * viewer is showing, the grid first scrolls to the photo last shown there, and then normal
     * back handling runs.
     */
    public void onBackPressed() {
        if(importing){
            importCancelled = true;
        } else {

            if(photoFragment != null && photoFragment.isShowing()) {
                scrollToPosition(PhotoViewerFragment.currentPosition);

                LogUtil.debug("morgan","KEYCODE_BACK  onBackPressed()");
            }

            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View view) {
        // The floating button is the only view given this listener, so every click opens the album
        // picker for a result.
        startActivityForResult(new Intent(this, SystemAlbumActivity.class),requestCodeAlbum);
    }

}
