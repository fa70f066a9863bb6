/*
 * Shows the hidden files of one album in a three-column grid and runs every action on them: import
 * from the system picker, and share, export, delete or move through a contextual action bar. Each
 * action goes to a presenter built with an anonymous view object. That object updates dialogs or
 * the import bar and usually calls query(), whose results come back through queryV and refill the
 * adapter. Cancellation works through flags: the back key, onStop or a dialog's cancel button sets
 * a flag, and each presenter reads it through isCancel(). Static fields carry state in from other
 * screens: hideList and hide_count from the picker, mList for URIs awaiting deletion, and the
 * recycler view used by showInt. onStart registers the upload listener and onStop removes it
 * again.
 */
package com.dradavan.newlynx.view;

import android.Manifest;
import android.animation.Animator;
import android.animation.LayoutTransition;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.RecoverableSecurityException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.view.ActionMode;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;
import com.library.ad.AdLibraryContext;
import com.library.ad.AdManager;
import com.dradavan.newlynx.LynxApplication;
import com.dradavan.newlynx.R;
import com.dradavan.newlynx.ad.manager.PhotoListAdManager;
import com.dradavan.newlynx.boostbilling.IabPreference;
import com.dradavan.newlynx.model.UploadFilePresenter;
import com.dradavan.newlynx.model.bean.AlbumBean;
import com.dradavan.newlynx.model.bean.HideFileBean;
import com.dradavan.newlynx.model.bean.SystemFile;
import com.dradavan.newlynx.presenter.DeleteFilePresenter;
import com.dradavan.newlynx.presenter.ExportFilePresenter;
import com.dradavan.newlynx.presenter.GiveSpacePresenter;
import com.dradavan.newlynx.presenter.IDeleteFileView;
import com.dradavan.newlynx.presenter.IExportFileView;
import com.dradavan.newlynx.presenter.IGiveSpaceView;
import com.dradavan.newlynx.presenter.IImportFileView;
import com.dradavan.newlynx.presenter.IMoveFileView;
import com.dradavan.newlynx.presenter.IQueryAlbumView;
import com.dradavan.newlynx.presenter.IQueryFileView;
import com.dradavan.newlynx.presenter.IShareFileView;
import com.dradavan.newlynx.presenter.ImportFilePresenter;
import com.dradavan.newlynx.presenter.MoveFilePresenter;
import com.dradavan.newlynx.presenter.QueryAlbumPresenter;
import com.dradavan.newlynx.presenter.QueryFilePresenter;
import com.dradavan.newlynx.presenter.ShareFilePresenter;
import com.dradavan.newlynx.statistics.FirebaseStatistics;
import com.dradavan.newlynx.statistics.Statistics;
import com.dradavan.newlynx.util.AndroidQUtil;
import com.dradavan.newlynx.util.DialogUtil;
import com.dradavan.newlynx.util.LynxLog;
import com.dradavan.newlynx.util.LynxPreferences;
import com.dradavan.newlynx.util.LynxUtils;
import com.dradavan.newlynx.util.PermissionConstant;
import com.dradavan.newlynx.util.PermissionUtil;
import com.dradavan.newlynx.util.SlideSwitch;
import com.dradavan.newlynx.util.ValueProvider;
import com.dradavan.newlynx.util.imagecache.AlbumTopHideImage;
import com.dradavan.newlynx.util.imagecache.CommonImageLoader;
import com.dradavan.newlynx.view.dialog.CircleProgressDialog;
import com.dradavan.newlynx.view.dialog.HorizontalProgressDialog;
import com.dradavan.newlynx.view.dialog.IconDialog;
import com.dradavan.newlynx.view.dialog.ImportNativeDialog;
import com.dradavan.newlynx.view.dialog.MaterialDialog;
import com.dradavan.newlynx.view.gallery.GalleryViewFragment;
import com.dradavan.newlynx.view.gallery.photo.AnimatorPhotoView;
import com.dradavan.newlynx.view.gallery.photo.ImageInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Handles clicks on the floating button, which starts an import, and receives the space-grant
 * callbacks as an IGiveSpaceView.
 */
public class FileListActivity extends BaseActivity implements View.OnClickListener,IGiveSpaceView {

    private Toolbar toolbar;
    private FloatingActionButton button;
    /**
     * Holds the grid data and the multi-selection. The action bar reads the selected items from
     * here and copies them before ending, because ending the mode clears the selection.
     */
    private FileListAdapter adapter;
    private View importRemindView;
    /**
     * Latest list delivered by queryV, local or network, and returned by getData(). It stays null
     * until the first result arrives.
     */
    private ArrayList<HideFileBean> mFileListData;

    private View emptyView;
    //管理多选的toolbar
    private ActionMode actionMode;
    /**
     * Used only for the export reminder on mobile data. showExportWifiRemind builds a new dialog
     * on each call and stores it here, so its buttons dismiss the current one.
     */
    private MaterialDialog materialDialog;
    /**
     * Loads the grid thumbnails and is handed to the adapter. onDestroy stops it and clears its
     * cache through adapter.getImageLoader().
     */
    private CommonImageLoader mImageLoader;
    /**
     * Separate loader for the blurred header image. onDestroy only stops it.
     */
    private CommonImageLoader mImageLoaderForBlur;
    /**
     * Album identity and counts come from the launching intent in initParams. updateTitle
     * overwrites the two counts whenever it runs.
     */
    private String albumId;
    private String albumName;
    private int albumImageCount;
    private int albumVideoCount;

    private LinearLayout mImportLayout;
    private LinearLayout mImportView;
    private ProgressBar mImportProgressBar;
    private View mImportSuccessView;
    private TextView mImportRemindText;
    private TextView mToolBarTitle;
    private TextView mAlbumNameText;
    private TextView mAlbumDetailText;
    /**
     * Static so that the static showInt can get a Context from recyclerView. onCreate reassigns
     * both fields, so they always point at the views of the most recently created instance.
     */
    private static GridLayoutManager layoutManager;
    private static RecyclerView recyclerView;
    /**
     * Extra keys read by initParams. A missing id or name gives null, and missing counts default
     * to 0.
     */
    public static String INTENT_KEY_ALBUM_ID = "intent_key_album_id";
    public static String INTENT_KEY_ALBUM_NAME = "intent_key_album_name";
    public static String INTENT_KEY_ALBUM_IMAGE_COUNT = "intent_key_album_image_count";
    public static String INTENT_KEY_ALBUM_VIDEO_COUNT = "intent_key_album_video_count";
    /**
     * Request code for SystemAlbumActivity. Its result starts the import in onActivityResult.
     */
    private static int request_code_for_import = 100;
    /**
     * Files picked for hiding, set through setHideList before the picker returns. onActivityResult
     * copies this list and then clears it, so a later result with nothing new picked starts no
     * import.
     */
    private static ArrayList<SystemFile> hideList;

    private ImportNativeDialog dialog;
    /**
     * Size of the list last passed to setHideList. When an import finishes, this count is shown in
     * ImportNativeDialog.
     */
    public static int hide_count = 0;
    private PermissonCommonDialog mDialog;
    /**
     * Set when a grid tap opens the gallery. showInt shows an interstitial only while this is true
     * and then resets it, so each gallery visit allows at most one show.
     */
    private static boolean showVideo = false;

    /**
     * Read from preferences in onCreate. When it is false, an empty album always shows the empty
     * view and never waits for a first import.
     */
    private boolean isRealSpace = true;

    /**
     * URIs reported by importV's security-error callback. The import's onFinish deletes them all
     * through AndroidQUtil and then empties the list.
     */
    public static List<Uri> mList = new ArrayList<>();
    /**
     * Last URI from that same callback. It is deleted when a CODE_Q_DELETE result arrives.
     */
    private Uri mDeleteUri;
    private static final int CODE_Q_DELETE = 1415;

    /**
     * Result code that, together with request_code_for_gallery, makes onActivityResult refresh the
     * grid.
     */
    public static final int result_change = 999;
    private static final int request_code_for_gallery = 1000;
    private AppBarLayout appBarLayout;
    private CollapsingToolbarLayout toolbarLayout;

    /**
     * Height of the app bar still on screen, updated by the offset listener. scrollToBackPosition
     * subtracts it from the display height to count how many rows are visible.
     */
    private int currentAppBarHeigh;

    /**
     * Created once in the first onStart, then removed in each onStop and added again in each
     * onStart.
     */
    private UploadFilePresenter.UploadListener uploadListener;

    /**
     * Drives the contextual action bar, which starts on a long click. Ending it clears the
     * selection, brings back the floating button and nulls actionMode, so the next tap opens the
     * gallery again.
     */
    private ActionMode.Callback callback = new ActionMode.Callback() {

        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu actionMode) {
            // The import button is hidden while files are selected; onDestroyActionMode shows it
            // again.
            button.hide();
            MenuInflater inflater = mode.getMenuInflater();
            inflater.inflate(R.menu.file_list_menu, actionMode);
            // The custom title view is inflated once and reused by later action modes.
            // updateActionMode writes the "count of total" text into mSelectedAlbumCount.
            if (mMultiSelectActionBarView == null) {
                mMultiSelectActionBarView = LayoutInflater.from(FileListActivity.this).inflate(R.layout.album_list_multi_select_actionbar, null);
                mSelectedAlbumCount = mMultiSelectActionBarView.findViewById(R.id.selected_album_count);
            }
            mode.setCustomView(mMultiSelectActionBarView);
            return true;
        }

        @Override
        public boolean onPrepareActionMode(ActionMode actionMode, Menu menu) {
            // Returning false leaves the menu unchanged here. updateActionMode sets which of the
            // two selection items is visible.
            return false;
        }

        @Override
        public boolean onActionItemClicked(final ActionMode mode, MenuItem menuItem) {
            int i = menuItem.getItemId();
            if (i == R.id.menu_share) {
                FirebaseStatistics.photoShare();
                shareSelectFile();
                return true;

            } else if (i == R.id.menu_move) {
                moveSelectFile();
                return true;

            } else if (i == R.id.menu_delete) {
                // Built lazily. It is nulled after a confirmed delete, so the next delete gets a
                // new dialog. A cancel keeps the instance, which is shown again on the next
                // delete.
                if (makeSureDialog == null) {
                    makeSureDialog = new MaterialDialog(FileListActivity.this).setTitle(R.string.file_delete_confirm_title)
                            .setMessage(R.string.file_delete_confirm_message)
                            .setPositiveButton(3, R.string.lynx_delete_confirm_delete_btn,
                                    new View.OnClickListener() {
                                        @Override
                                        public void onClick(View mView) {
                                            makeSureDialog.dismiss();
                                            // The delete copies the selection before
                                            // actionMode.finish() below. Finishing clears the
                                            // adapter's selection, so the opposite order would
                                            // delete nothing.
                                            deleteSelectFile();
                                            if (actionMode != null) {
                                                actionMode.finish();
                                            }
                                            makeSureDialog = null;
                                        }
                                    })
                            .setNegativeButton(R.string.lynx_delete_confirm_cancel_btn, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    makeSureDialog.dismiss();
                                }
                            });
                }
                makeSureDialog.setCanceledOnTouchOutside(true);
                makeSureDialog.show();
                return true;

            } else if (i == R.id.menu_save) {
                // A save is held back only on mobile data when at least one selected video has no
                // local file. Then the reminder dialog decides, and it ends the action mode
                // itself. Otherwise the save runs at once.
                if (LynxUtils.isUseMobileNetwork() && hasUnDownloadVideo(adapter.getSelectedItems())) {
                    showExportWifiRemind();
                } else {
                    saveSelectFile();
                    // Finishing comes after saveSelectFile because finishing clears the selection
                    // that the save copies.
                    mode.finish();
                }
                return true;

            } else if (i == R.id.menu_select_all) {
                selectAllFile();
                return true;

            } else if (i == R.id.menu_unselect_all) {
                unselectAllFile();
                return true;

            } else {
                return false;

            }
        }

        @Override
        public void onDestroyActionMode(ActionMode mode) {
            // Clearing the selection here also covers the back key and the close button, not only
            // menu actions.
            adapter.clearSelection();
            actionMode = null;
            button.show();

        }
    };

    private void deleteSelectFile() {
        // Copied because the selection is cleared as soon as the action mode ends. The presenter
        // reports its progress through deleteV.
        ArrayList<HideFileBean> list = new ArrayList<HideFileBean>(adapter.getSelectedItems());
        deleteP.deleteFile(list);
    }

    /**
     * Opens the gallery over the whole content area, starting at the tapped position, and adds it
     * to the back stack so back returns to the grid. The fragment is kept so that the back key,
     * touches and onPause can reach it.
     */
    private void gotoViewImageActivity(View view, int position) {
        Bundle bundle = new Bundle();
        bundle.putInt("start_position", position);
        bundle.putString("album_name", albumName);
        bundle.putString("album_id", albumId);
        galleryViewFragment = GalleryViewFragment.newInstance(bundle);
        getSupportFragmentManager().beginTransaction().replace(android.R.id.content,
                galleryViewFragment,
                "ViewPagerFragment").addToBackStack(null).commit();
    }

    /**
     * Returns true at the first video whose file is null or missing. Images are never checked. For
     * example, [image, video with an existing file, video with a null file] returns true at index
     * 2, and an empty list returns false.
     */
    private boolean hasUnDownloadVideo(ArrayList<HideFileBean> list){
        for (int i = 0; i < list.size(); i++) {
            HideFileBean bean = list.get(i);
            if (bean.isVideo()) {
                File file = bean.getFile();
                if (file == null || !file.exists()) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * These views are looked up only when an import begins, in onActivityResult. The importV
     * callbacks use them, so they rely on an import having started first.
     */
    private void initImportLayout() {
        mImportLayout = findViewById(R.id.import_layout);
        mImportView = findViewById(R.id.import_view);
        mImportProgressBar = findViewById(R.id.import_progress);
        mImportSuccessView = findViewById(R.id.import_success);
        mImportRemindText = findViewById(R.id.import_text);
    }

    /**
     * Besides the portrait check, this logs the raw orientation value on every call.
     */
    private boolean isScreenOriatationPortrait(Context context){
        LynxLog.d("scrollToBackPosition","orientation = "+context.getResources().getConfiguration().orientation);
        return context.getResources().getConfiguration().orientation
                == Configuration.ORIENTATION_PORTRAIT;
    }

    /**
     * Makes the ad container visible and lets PhotoListAdManager fill it. It is called only from
     * the local query result, for non-members, when the list is not empty.
     */
    private void loadPhotoListGoogleAds() {
        FrameLayout templateContainer = findViewById(R.id.photolist_template);
        templateContainer.setVisibility(View.VISIBLE);
        PhotoListAdManager.preloadAndShowNativeAd(templateContainer);
    }

    /**
     * On Android 13 and later, asks for both media permissions, images and videos. Earlier
     * versions get the single read-storage permission. Both use request code 111.
     */
    private void requestPermissions() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO},
                    111);
        } else {
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                    111);
        }
    }

    /**
     * Copies the selection and hands it to exportP. exportV reports the progress, the finish and
     * any cancel.
     */
    private void saveSelectFile() {
        ArrayList<HideFileBean> list = new ArrayList<HideFileBean>(adapter.getSelectedItems());
        exportP.exportFile(list);
    }

    private void selectAllFile() {
        adapter.selectAll();
        updateActionMode();

    }

    /**
     * Keeps the given list itself and its size. A null list throws a NullPointerException at
     * size().
     */
    public static void setHideList(ArrayList<SystemFile> mList) {
        hideList = mList;
        hide_count = mList.size();
    }

    /**
     * The selection is copied and passed with the fixed title "Share Pic". shareV then shows
     * progress and starts the share intent.
     */
    private void shareSelectFile() {
        ArrayList<HideFileBean> list = new ArrayList<HideFileBean>(adapter.getSelectedItems());
        shareP.shareFile("Share Pic", list);

    }

    /**
     * "Continue" saves the selection and ends the action mode. "Cancel" only closes the dialog and
     * keeps the selection, so the user can pick again.
     */
    private void showExportWifiRemind() {
        materialDialog = new MaterialDialog(this).setMessage(R.string.export_no_wifi_remind)
                .setPositiveButton(getString(R.string.download_no_wifi_positive), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        materialDialog.dismiss();
                        saveSelectFile();
                        if (actionMode != null) {
                            actionMode.finish();
                        }
                    }
                })
                .setNegativeButton(R.string.video_retry_cancel_btn, v -> materialDialog.dismiss());
        materialDialog.show();
    }

    /**
     * Shows the interstitial only when a gallery visit has armed showVideo, the user is not a
     * member and AdManager already has that ad cached. It also sets LynxUtils.isShowInt. It needs
     * recyclerView to be set, which happens in onCreate.
     */
    public static void showInt(){
        if (showVideo && !IabPreference.isMember() && AdManager.hasCache("14")) {
            AdManager interstitialAd = new AdManager("14");
            interstitialAd.show(new FrameLayout(recyclerView.getContext()));
            showVideo = false;
            LynxUtils.isShowInt = true;
        }
    }

    /**
     * The message depends on the request code, through PermissionUtil. OK opens a system settings
     * screen for that code; cancel only closes.
     */
    private void showNeedSetPermissionRemind(final int requestCode) {
        int resId = PermissionUtil.getRemindMessageResId(requestCode);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.request_request_permission_dialog_title)
                .setMessage(resId)
                .setPositiveButton(R.string.lynx_ok,new DialogInterface.OnClickListener(){
                    @Override
                    public void onClick(DialogInterface dialog, int which){
                        goToPermissionSetActivity(requestCode);
                    }
                })
                .setNegativeButton(R.string.lynx_cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .create().show();

    }

    /**
     * Bottom sheet bound to two per-user preferences. Each switch writes its preference the moment
     * it is toggled, so OK saves nothing extra. The mobile-data video row is hidden while
     * wifi-only is on, and that rule is applied both at build time and in the listeners.
     */
    private void showSyncConditionSettingGuideDialog() {

        syncConditionSettingGuideDialog = new BottomSheetDialog(FileListActivity.this);
        View view = View.inflate(this, R.layout.sync_condition_setting_guide, null);
        //打开关闭手机流量备份开关
        RelativeLayout syncVideoSettingLayout = view.findViewById(R.id.sync_video_setting_layout);
        //打开关闭只允许wifi传输开关
        SlideSwitch wifiOnlySwitch = view.findViewById(R.id.wifi_only_switch);
        // Both preferences are keyed by the stored user name, so each account keeps its own sync
        // settings.
        final boolean onlyWIFISettings = LynxPreferences.getInstance().getOnlyWIFISettings(LynxPreferences.getInstance().getUserNamePreferences());
        wifiOnlySwitch.setState(onlyWIFISettings);
        //打开关闭手机流量备份开关
        SlideSwitch syncVideoSwitch = view.findViewById(R.id.sync_video_switch);
        final boolean gprsSyncVideo = LynxPreferences.getInstance().getGprsSyncVideo(LynxPreferences.getInstance().getUserNamePreferences());
        syncVideoSwitch.setState(gprsSyncVideo);
        final TextView wifiOnlyDesc = view.findViewById(R.id.wifi_only_desc);
        final TextView syncVideoOpenDesc = view.findViewById(R.id.sync_video_open_desc);
        // The initial texts and visibility copy what the open and close listeners below would set.
        if (onlyWIFISettings) {
            wifiOnlyDesc.setText(getString(R.string.only_wifi_open_desc));
            syncVideoSettingLayout.setVisibility(View.GONE);
        } else {
            wifiOnlyDesc.setText(getString(R.string.only_wifi_close_desc));
            syncVideoSettingLayout.setVisibility(View.VISIBLE);

        }
        if (gprsSyncVideo) {
            syncVideoOpenDesc.setVisibility(View.VISIBLE);
        } else {
            syncVideoOpenDesc.setVisibility(View.GONE);
        }
        Button ok = view.findViewById(R.id.sync_condition_ok);
        wifiOnlySwitch.setSlideListener(new SlideSwitch.SlideListener() {
            @Override
            public void open() {
                LynxPreferences.getInstance().setOnlyWIFISettings(LynxPreferences.getInstance().getUserNamePreferences(), true);
                wifiOnlyDesc.setText(getString(R.string.only_wifi_open_desc));
                syncVideoSettingLayout.setVisibility(View.GONE);
            }

            @Override
            public void willOpen() {
            }

            @Override
            public void close() {
                LynxPreferences.getInstance().setOnlyWIFISettings(LynxPreferences.getInstance().getUserNamePreferences(), false);
                wifiOnlyDesc.setText(getString(R.string.only_wifi_close_desc));
                syncVideoSettingLayout.setVisibility(View.VISIBLE);
            }
        });
        syncVideoSwitch.setSlideListener(new SlideSwitch.SlideListener() {
            @Override
            public void open() {
                LynxPreferences.getInstance().gprsSyncVideo(LynxPreferences.getInstance().getUserNamePreferences(), true);
                syncVideoOpenDesc.setVisibility(View.VISIBLE);
            }

            @Override
            public void willOpen() {
            }

            @Override
            public void close() {
                LynxPreferences.getInstance().gprsSyncVideo(LynxPreferences.getInstance().getUserNamePreferences(), false);
                syncVideoOpenDesc.setVisibility(View.GONE);
            }
        });
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // OK clears the show-again flag and dismisses. The dismiss listener clears it
                // again, so closing by back or by tapping outside counts as seen as well.
                LynxPreferences.getInstance().isShowSyncSettingDialog(LynxPreferences.getInstance().getUserNamePreferences(), false);
                if (syncConditionSettingGuideDialog != null)
                    syncConditionSettingGuideDialog.dismiss();
            }
        });
        syncConditionSettingGuideDialog.setContentView(view);
        syncConditionSettingGuideDialog.show();
        // This listener is set after show(), which is enough because it only runs when the sheet
        // is later dismissed.
        syncConditionSettingGuideDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                LynxPreferences.getInstance().isShowSyncSettingDialog(LynxPreferences.getInstance().getUserNamePreferences(), false);
            }
        });
    }

    private BottomSheetDialog syncConditionSettingGuideDialog;

    /**
     * Builds a new IconDialog on each call and keeps it in warningDialog so its button can close
     * it. Tapping outside does not close it.
     */
    private void showWarningDialog(boolean showLogo, String msg) {
            IconDialog iconDialog = new IconDialog(this);
            iconDialog.setMessage(msg);
            iconDialog.setTitle(getString(R.string.hide_error_Title));
            if(showLogo){
                iconDialog.showIcon();
            }
            iconDialog.setPositiveButton(getString(R.string.from_share_warning_dialog_btn_text), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (warningDialog != null) {
                        warningDialog.dismiss();
                    }
                }
            });
            iconDialog.setCanceledOnTouchOutside(false);
            warningDialog = iconDialog;
            warningDialog.show();

    }

    private MaterialDialog warningDialog;

    private void unselectAllFile() {
        adapter.clearSelection();
        updateActionMode();
    }

    /**
     * Stores the counts and updates the header. With items, the first item becomes the blurred
     * backdrop and the bar can collapse. With a null or empty list, the backdrop gets a solid
     * color and the bar stays fixed. onCreate calls this with null before any data exists.
     */
    private void updateTitle(ArrayList<HideFileBean> list, int imageCount, int videoCount) {
        LynxLog.d("likun", "imageCount = " + imageCount + "videoCount = " + videoCount);
        this.albumVideoCount = videoCount;
        this.albumImageCount = imageCount;
        ImageView backdrop = findViewById(R.id.backdrop);
        AppBarLayout.LayoutParams params = (AppBarLayout.LayoutParams) toolbarLayout.getLayoutParams();


        // SCROLL together with EXIT_UNTIL_COLLAPSED lets the header collapse down to the toolbar
        // while the grid scrolls. NO_SCROLL, used for an empty album, keeps it fully expanded.
        if (list != null && list.size() != 0) {
            HideFileBean backImage = list.get(0);
            mToolBarTitle.setText(albumName);
            mAlbumDetailText.setText(getString(R.string.fl_detail_title, imageCount, videoCount));
            mImageLoaderForBlur.loadBitmap(new AlbumTopHideImage(backdrop, backImage));
            params.setScrollFlags(AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL | AppBarLayout.LayoutParams.SCROLL_FLAG_EXIT_UNTIL_COLLAPSED);
        } else {
            mAlbumDetailText.setText(getString(R.string.fl_detail_title, imageCount, videoCount));
            backdrop.setBackgroundColor(getResources().getColor(R.color.status_bar_color));
            params.setScrollFlags(AppBarLayout.LayoutParams.SCROLL_FLAG_NO_SCROLL);
        }
        // Assigning the params again is what applies the changed scroll flags.
        toolbarLayout.setLayoutParams(params);
    }

    /**
     * isShareCancel is read by the presenter through isCancel(); the dialog's cancel button and
     * onStop set it. isSharing tells onStop that a share is running.
     */
    private boolean isShareCancel = false;
    private boolean isSharing = false;
    private IShareFileView shareV = new IShareFileView() {
        @Override
        public boolean isCancel() {
            return isShareCancel;
        }

        @Override
        public void onCancel() {
            isSharing = false;
            LynxLog.d("test", "onCancel");
            dismissProgress();
        }

        @Override
        public void onFinish(final Intent intent, final ArrayList<HideFileBean> successList, final int code) {
            isSharing = false;
            // Waits one second before closing the progress dialog and acting on the code. 0 starts
            // the share intent if there is one, 1 shows the network error and 2 the local error.
            // Any other code only closes the dialog.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    dismissProgress();
                    switch (code) {
                        case 0:
                            dismissProgress();
                            if (intent != null)
                                FileListActivity.this.startActivity(intent);

                            break;
                        case 1:
                            dismissProgress();
                            showErrorInfoDialog(getString(R.string.fl_share_fail_net_error));
                            break;
                        case 2:
                            showErrorInfoDialog(getString(R.string.fl_share_fail_local_error));
                            break;
                    }
                }
            }, 1000);

        }

        @Override
        public void onProgress(int progress, int total) {
            // The same progress value moves the bar and fills the "sharing x of total" text.
            updateProgress(progress, getString(R.string.fl_sharing, progress, total));
            LynxLog.d("test", "total = " + total + " progress = " + progress);
        }

        @Override
        public void onStart(int total) {
            LynxLog.d("test", "total = " + total);
            // Cleared at each start so that an earlier cancel does not stop this share.
            isShareCancel = false;
            isSharing = true;
            showShareProgress(getString(R.string.fl_sharing, 0, total), total);
        }

        @Override
        public void onVideoError(){
            dismissProgress();
            // Built once and reused for later unsupported-video errors.
            if(unSupportDialog==null){
                unSupportDialog = new MaterialDialog(FileListActivity.this).setTitle(R.string.fl_share_no_support_title)
                        .setMessage(R.string.fl_share_no_support_message)
                        .setPositiveButton(1, R.string.fl_share_no_support_btn,
                                new View.OnClickListener() {
                                    @Override
                                    public void onClick(View mView) {
                                        unSupportDialog.dismiss();
                                    }
                                })
                        .setCanceledOnTouchOutside(true);
            }
            unSupportDialog.show();
            isSharing = false;
            LynxLog.d("test", "onVideoError");
        }

    };
    private MaterialDialog unSupportDialog;
    /**
     * Java runs field initializers in textual order. shareV is declared above, so it is already
     * set when this presenter is built. The same holds for every presenter below, which must each
     * stay after its view.
     */
    private ShareFilePresenter shareP = new ShareFilePresenter(shareV);
    private GalleryViewFragment galleryViewFragment;

    private IQueryFileView queryV = new IQueryFileView() {
        @Override
        public void onQueryLocal(ArrayList<HideFileBean> list, int imageCount, int videoCount) {
            updateTitle(list, imageCount, videoCount);
            mFileListData = list;

            // Empty real space: the empty view appears only once a first import has been recorded.
            // Before that it is hidden, and the import reminder keeps whatever state it had.
            // Outside real space, an empty album always shows the empty view.
            if (list == null || list.size() == 0) {
                if (isRealSpace) {
                    if (LynxPreferences.getInstance().getIsFirstImported()) {
                        importRemindView.setVisibility(View.GONE);
                        emptyView.setVisibility(View.VISIBLE);
                    } else {
                        LynxLog.d("Likun", "queryV onSuccess getIsFirstImported false");
                        emptyView.setVisibility(View.GONE);
                    }
                    adapter.setData(list);
                } else {
                    importRemindView.setVisibility(View.GONE);
                    LynxLog.d("Likun", "queryV onSuccess getIsFirstImported false");
                    emptyView.setVisibility(View.VISIBLE);
                    adapter.setData(list);
                }
            } else {
                importRemindView.setVisibility(View.GONE);
                emptyView.setVisibility(View.GONE);
                adapter.setData(list);

            }
            // The vertical scroll bar appears only from 50 items up. For example, 49 items have no
            // bar and 50 have one.
            if (list.size() >= 50) {
                recyclerView.setVerticalScrollBarEnabled(true);
            } else {
                recyclerView.setVerticalScrollBarEnabled(false);
            }
            // If the upload presenter is busy with a file in this list, the adapter marks its
            // position. The match uses HideFileBean's equals through indexOf, and a file not in
            // the list leaves the marker unchanged.
            HideFileBean item = UploadFilePresenter.getInstance().getUploadItem();
            if(item!=null){
                int position = list.indexOf(item);
                if(position>=0){
                    adapter.setUpLoadingPositon(position);
                }
            }
            // Google Ads
            if (list.size() == 0) return;
            if (!IabPreference.isMember()) {
                loadPhotoListGoogleAds();
            }
        }

        @Override
        public void onQueryNetwork(ArrayList<HideFileBean> list, int imageCount, int videoCount) {
            mFileListData = list;
            updateTitle(list, imageCount, videoCount);


            if (list == null || list.size() == 0) {
                if (isRealSpace) {
                    if (LynxPreferences.getInstance().getIsFirstImported()) {
                        importRemindView.setVisibility(View.GONE);
                        emptyView.setVisibility(View.VISIBLE);
                    } else {
                        LynxLog.d("Likun", "queryV onSuccess getIsFirstImported false");
                        emptyView.setVisibility(View.GONE);
                    }
                    adapter.setData(list);
                } else {
                    importRemindView.setVisibility(View.GONE);
                    LynxLog.d("Likun", "queryV onSuccess getIsFirstImported false");
                    emptyView.setVisibility(View.VISIBLE);
                    adapter.setData(list);
                }
            } else {
                importRemindView.setVisibility(View.GONE);
                emptyView.setVisibility(View.GONE);
                adapter.setData(list);

            }
            if(list.size()>=50){
                recyclerView.setVerticalScrollBarEnabled(true);
            }else{
                recyclerView.setVerticalScrollBarEnabled(false);
            }


            HideFileBean item = UploadFilePresenter.getInstance().getUploadItem();
            if(item!=null){
                int position = list.indexOf(item);
                if(position>=0){
                    LynxLog.d("onQueryNetwork position"+position);
                    adapter.setUpLoadingPositon(position);
                }
            }
        }

        @Override
        public void onNetworkError() {

        }

        @Override
        public void onTokenError() {
            DialogUtil.showAccountExceptionDialog(FileListActivity.this);
        }

        @Override
        public void onServerError(String errorCode, String errorMsg) {

        }


    };
    private QueryFilePresenter queryP = new QueryFilePresenter(queryV);

    private boolean isImportCancel = false;
    private boolean isImporting = false;
    private int importCount = 0;
    private IImportFileView importV = new IImportFileView() {

        // Polled by the import presenter. The back key and onStop set the flag while isImporting
        // is true.
        @Override
        public boolean isCancel() {
            LynxLog.d("likun", "import isCancel() = " + isImportCancel);
            return isImportCancel;
        }

        // A cancel records how many files were imported, refreshes the grid and hides the import
        // bar. It also resets the progress bar to zero and to full width, because onFinish shrinks
        // that width.
        @Override
        public void onCancel() {
            LynxLog.d("likun", "import onCancel()");
            Statistics.importPhotosOrVideos(importCount);
            isImporting = false;
            query();
            mImportLayout.setVisibility(View.GONE);
            mImportView.setVisibility(View.GONE);
            mImportLayout.setVisibility(View.GONE);
            mImportProgressBar.setProgress(0);
            ViewGroup.LayoutParams params = mImportProgressBar.getLayoutParams();
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            mImportProgressBar.setLayoutParams(params);
            mImportSuccessView.setVisibility(View.GONE);
            LynxSnackBar.remind(findViewById(R.id.main_content), FileListActivity.this.getString(R.string.fl_import_file_cancel),
                    Snackbar.LENGTH_SHORT).show();
        }


        @Override
        public void onError(int errorCode) {
            LynxLog.d("likun", "import onError");
            Statistics.importPhotosOrVideos(importCount);
            isImporting = false;
            mImportView.setVisibility(View.GONE);
            mImportLayout.setVisibility(View.GONE);
            mImportProgressBar.setProgress(0);
            ViewGroup.LayoutParams params = mImportProgressBar.getLayoutParams();
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            mImportProgressBar.setLayoutParams(params);
            mImportSuccessView.setVisibility(View.GONE);
            query();
            // Code 1 shows the cloud-storage dialog, 2 the device-storage dialog and 3 the
            // failed-hide warning. Any other code only resets the bar, as above.
            switch (errorCode) {
                case 1:
                    DialogUtil.showNotEnoughSpaceWarningDialog(FileListActivity.this, true, errorCode,
                            getString(R.string.cloud_storage_not_enough_title),
                            getString(R.string.cloud_storage_not_enough_message),
                            getString(R.string.from_share_warning_dialog_btn_cloud_space));
                    break;
                case 2:
                    DialogUtil.showNotEnoughSpaceWarningDialog(FileListActivity.this, true,
                            errorCode,
                            getString(R.string.device_storage_not_enough_title),
                            getString(R.string.device_storage_not_enough_message),
                            getString(R.string.from_share_warning_dialog_btn_device_space));
                    break;
                case 3:
                    showWarningDialog(false, getString(R.string.from_share_failed_message));
                    break;

            }

        }

        @SuppressLint("NewApi")
        @Override
        public void onFinish() {
            LynxLog.d("likun", "import onFinish");
            Statistics.importPhotosOrVideos(importCount);
            isImporting = false;
            // The bar shrinks from its full width to 90% of it over 600 ms. For example, 1000 px
            // becomes 900 px.
            int[] values = {mImportProgressBar.getWidth(), 9 * mImportProgressBar.getWidth() / 10};
            ValueAnimator animator = ValueAnimator.ofInt(values);
            final ViewGroup.LayoutParams lp = mImportProgressBar.getLayoutParams();
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    int value = (int) animation.getAnimatedValue();
                    lp.width = value;
                    mImportProgressBar.setLayoutParams(lp);
                }
            });
            animator.setDuration(600);
            animator.start();
            // The listener is added after start(), but the end callback still arrives because the
            // animation runs over the following frames.
            animator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    // When the shrink ends, the success mark grows in horizontally, scaleX 0 to 1,
                    // as the APPEARING transition of its parent. Only once that grow ends is the
                    // import UI reset and the summary dialog shown.
                    RelativeLayout layout = findViewById(R.id.import_success_layout);
                    ObjectAnimator in =  ObjectAnimator.ofFloat(mImportSuccessView,"scaleX",0f,1f);
                    in.addListener(new Animator.AnimatorListener() {
                        @Override
                        public void onAnimationStart(Animator animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animator animation) {
                            mImportView.setVisibility(View.GONE);
                            mImportLayout.setVisibility(View.GONE);
                            mImportProgressBar.setProgress(0);
                            lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
                            mImportProgressBar.setLayoutParams(lp);
                            mImportSuccessView.setVisibility(View.GONE);

                            // The summary dialog is created once. setData refreshes the count on
                            // each later import, and show() is skipped while it is already open.
                            if (dialog == null) {
                                dialog = new ImportNativeDialog(FileListActivity.this, hide_count);
                            }
                            dialog.setData(hide_count);
                            if (!dialog.isShowing()){
                                dialog.show();
                            }
                        }

                        @Override
                        public void onAnimationCancel(Animator animation) {

                        }

                        @Override
                        public void onAnimationRepeat(Animator animation) {

                        }
                    });
                    LayoutTransition trans = new LayoutTransition();
                    trans.setAnimator(LayoutTransition.APPEARING,in);
                    layout.setLayoutTransition(trans);
                    mImportSuccessView.setVisibility(View.VISIBLE);

                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });

            // The URIs collected from import errors are deleted right here, while the animations
            // are still running, and the shared list is emptied for the next import.
            AndroidQUtil.deleteAllFile(mList, FileListActivity.this);
            mList.clear();

        }

        @Override
        public void onProgress(int progress, int total) {
            LynxLog.d("likun", "import onProgress :" + progress + "/" + total);

            mImportProgressBar.setProgress(progress);
            mImportProgressBar.setMax(total);
            mImportRemindText.setText(getString(R.string.importing_file_progress_text,progress,total));
            // importCount follows the last progress value, and that value is what statistics
            // record on cancel, error or finish.
            importCount = progress;
        }

        @Override
        public void onStart(int total) {
            LynxLog.d("likun", "import onStart total " + total);
            importCount = 0;
            isImportCancel = false;
            isImporting = true;
            mImportRemindText.setText(getString(R.string.importing_file_progress_text,0,total));
        }

        @SuppressLint("NewApi")
        @Override
        public void onError(int errorCode, RecoverableSecurityException e, Uri mUri) {
            // This overload receives a URI that needs separate deletion. The URI is kept both for
            // the CODE_Q_DELETE result and in mList for the finish. Code 200 also shows a warning;
            // 100 and any other code show nothing.
            mDeleteUri = mUri;
            mList.add(mUri);
            switch (errorCode) {
                case 100:
                    break;
                case 200:
                    showWarningDialog(false, getString(R.string.hide_error));
                    break;
                default:
                    break;
            }

        }
    };
    private ImportFilePresenter importP = new ImportFilePresenter(importV);

    private boolean isExportCancel = false;
    private boolean isExporting = false;
    private int exportCount = 0;
    public IExportFileView exportV = new IExportFileView() {

        @Override
        public boolean isCancel() {
            // Polled by the export presenter. The progress dialog's cancel button and onStop set
            // the flag.
            return isExportCancel;
        }

        @Override
        public void onCancel() {
            isExporting = false;
            LynxLog.d("likun", "exportV onCancel()");
            dismissProgress();
            LynxSnackBar.remind(findViewById(R.id.main_content), FileListActivity.this.getString(R.string.fl_save_to_phone_cancel),
                    Snackbar.LENGTH_SHORT).show();
        }

        @Override
        public void onFinish(final ArrayList<HideFileBean> successList, final int code) {
            LynxLog.d("likun", "exportV onFinish()");
            isExporting = false;
            // Before the delay, the bar is moved to the saved count. For example, 3 of 5 saved
            // shows "3 of 5".
            updateProgress(successList.size(), getString(R.string.fl_saving_to_phone, successList.size(), exportCount));
            // The final count stays visible for one second before the dialog closes. Code 0 shows
            // the success snackbar with the total, 1 the network error with 0, and 2 the local
            // error with the number actually saved.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    switch (code) {
                        case 0:
                            dismissProgress();
                            LynxSnackBar.remind(findViewById(R.id.main_content), FileListActivity.this.getString(R.string.fl_save_to_phone_success,
                                    exportCount), Snackbar.LENGTH_SHORT).show();
                            break;
                        case 1:
                            dismissProgress();
                            showErrorInfoDialog(getString(R.string.fl_save_to_phone_net_error,
                                    0));
                            break;
                        case 2:
                            dismissProgress();
                            int count = 0;
                            if (successList != null) {
                                count = successList.size();
                            }
                            showErrorInfoDialog(getString(R.string.fl_save_to_phone_local_error,
                                    count));
                            break;
                    }

                }
            }, 1000);
        }

        @Override
        public void onProgress(int progress, int total) {
            updateProgress(progress, getString(R.string.fl_saving_to_phone, progress, total));

        }

        @Override
        public void onStart(int total) {
            isExportCancel = false;
            isExporting = true;
            showExportProgress(getString(R.string.fl_saving_to_phone, 0, total), total);
            // Stored after the dialog is up. onFinish uses it as the denominator and in the
            // success message.
            exportCount = total;
        }

    };
    private ExportFilePresenter exportP = new ExportFilePresenter(exportV);

    private int deleteCount = 0;
    /**
     * Delete shows a spinner, not a bar. onStart records the total, which the success snackbar
     * shows after the refresh.
     */
    private IDeleteFileView deleteV = new IDeleteFileView() {

        @Override
        public void onFinish() {
            dismissProgress();
            query();
            LynxSnackBar.remind(findViewById(R.id.main_content), getString(R.string.fl_delete_success, deleteCount), Snackbar.LENGTH_SHORT).show();
        }

        @Override
        public void onNetworkError() {
            dismissProgress();
            LynxSnackBar.warning(findViewById(R.id.main_content), getString(R.string.fl_delete_fail), Snackbar.LENGTH_SHORT).show();
        }

        @Override
        public void onServerError(String errorCode, String errorMsg) {
            dismissProgress();
            LynxSnackBar.warning(findViewById(R.id.main_content), getString(R.string.fl_delete_fail), Snackbar.LENGTH_SHORT).show();
        }

        @Override
        public void onStart(int total) {
            showCircleProgress(getString(R.string.fl_deleting));
            deleteCount = total;
        }

        @Override
        public void onTokenError() {
            DialogUtil.showAccountExceptionDialog(FileListActivity.this);
        }
    };
    private DeleteFilePresenter deleteP = new DeleteFilePresenter(deleteV);

    private MaterialDialog makeSureDialog;

    /**
     * The local album list always opens the sheet. The network list includes the current album, so
     * a size of 1 means there is no other album to move to, and only a warning is shown.
     */
    private IQueryAlbumView queryAlbumV = new IQueryAlbumView() {
        @Override
        public void onQueryLocal(ArrayList<AlbumBean> albumList) {
            showAlbumListDialog(albumList);
        }

        @Override
        public void onQueryNetwork(ArrayList<AlbumBean> albumList) {
            if (albumList.size() == 1) {
                LynxSnackBar.warning(findViewById(R.id.main_content), R.string.fl_no_album_move_remind, Snackbar.LENGTH_SHORT).show();
            } else {
                showAlbumListDialog(albumList);
            }
        }

        @Override
        public void onQueryNetworkError() {
            LynxSnackBar.warning(findViewById(R.id.main_content), R.string.fl_move_fail_net_error, Snackbar.LENGTH_SHORT).show();
        }

        @Override
        public void onQueryServerError(String errorCode, String errorMsg) {
            LynxSnackBar.warning(findViewById(R.id.main_content), R.string.fl_move_fail_net_error, Snackbar.LENGTH_SHORT).show();
        }

        @Override
        public void onTokenError() {
            DialogUtil.showAccountExceptionDialog(FileListActivity.this);
        }

    };
    private QueryAlbumPresenter queryAlbumP = new QueryAlbumPresenter(queryAlbumV);

    private IMoveFileView moveV = new IMoveFileView() {

        @Override
        public void onFinish() {
            // Waits 300 ms after the move before closing the spinner, refreshing and confirming.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    dismissProgress();
                    query();
                    LynxSnackBar.remind(findViewById(R.id.main_content), getString(R.string.fl_move_success), Snackbar.LENGTH_SHORT).show();
                }
            }, 300);
        }

        @Override
        public void onNetworkError() {
            dismissProgress();
            LynxSnackBar.warning(findViewById(R.id.main_content), getString(R.string.fl_move_fail_net_error),
                    Snackbar.LENGTH_SHORT).show();
        }

        @Override
        public void onServerError(String errorCode, String errorMsg) {
            dismissProgress();
            LynxSnackBar.warning(findViewById(R.id.main_content), getString(R.string.fl_move_fail_net_error),
                    Snackbar.LENGTH_SHORT).show();
        }

        @Override
        public void onStart(int total) {
            showCircleProgress(getString(R.string.fl_moving));
        }

        @Override
        public void onTokenError() {
            DialogUtil.showAccountExceptionDialog(FileListActivity.this);
        }
    };
    private MoveFilePresenter moveP = new MoveFilePresenter(moveV);
    /**
     * In normal mode, a tap opens the gallery at that position and arms the interstitial. In
     * selection mode, it toggles the item and updates the bar. A long click starts selection mode
     * only when none is active; otherwise it does nothing.
     */
    private FileListAdapter.ClickListener fileListListener = new FileListAdapter.ClickListener() {

        @Override
        public void onRecyclerViewClick(View v, int position) {
            if (actionMode == null) {
                // The full-screen statistic is sent only for the real space.
                if (ValueProvider.isRealSpace()) FirebaseStatistics.photoFull();
                gotoViewImageActivity(v, position);
                showVideo = true;

            } else {
                adapter.toggleSelection(position);
                updateActionMode();
            }
        }

        @Override
        public void onRecyclerViewLongClick(int position) {
            if (actionMode == null) {
                // Start the CAB using the ActionMode.Callback defined above
                actionMode = FileListActivity.this.startSupportActionMode(callback);
                adapter.toggleSelection(position);
                updateActionMode();
            }
        }

    };
    private MaterialDialog errorDialog;
    private HorizontalProgressDialog horizontalProgressDialog;
    private CircleProgressDialog circleProgressDialog;

    /**
     * Closes whichever progress dialogs exist. Either may already have been dismissed or never
     * created.
     */
    private void dismissProgress() {
        if (null != horizontalProgressDialog) {
            horizontalProgressDialog.dismiss();
        }
        if (null != circleProgressDialog) {
            circleProgressDialog.dismiss();
        }
    }

    private TextView mSelectedAlbumCount;
    private View mMultiSelectActionBarView;

    /**
     * Called in onCreate before the layout is set, so albumName is ready when the header text is
     * filled in.
     */
    public void initParams() {
        albumId = getIntent().getStringExtra(INTENT_KEY_ALBUM_ID);
        albumName = getIntent().getStringExtra(INTENT_KEY_ALBUM_NAME);
        albumImageCount = getIntent().getIntExtra(INTENT_KEY_ALBUM_IMAGE_COUNT, 0);
        albumVideoCount = getIntent().getIntExtra(INTENT_KEY_ALBUM_VIDEO_COUNT, 0);

    }

    /**
     * True when the first storage permission in the list is denied and
     * shouldShowRequestPermissionRationale returns false for write storage.
     * requestStoragePermission then points the user to the settings screen instead of asking
     * again.
     */
    public boolean isRejectNeverRemindStoragePermission() {
        return (ContextCompat.checkSelfPermission(LynxApplication.getApp(), PermissionConstant.storagePermissionList.get(0)) ==
                PackageManager.PERMISSION_DENIED) && !ActivityCompat.shouldShowRequestPermissionRationale(this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /**
     * Clearing the old sheet lets the first album result of this move build a fresh one, instead
     * of being dropped by showAlbumListDialog's "sheet already closed" check.
     */
    public void moveSelectFile() {
        albumListDialog = null;
        queryAlbumP.queryAlbum();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == request_code_for_import) {
            // The static list is copied and then cleared, so the import works on its own list and
            // a repeat result does nothing.
            if (hideList != null && hideList.size() > 0) {
                final ArrayList<SystemFile> mList = new ArrayList<SystemFile>();
                mList.addAll(hideList);

                hideList.clear();

                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }

                initImportLayout();




                //打开布局动画
                int[] viewValues = {0, getWindowManager().getDefaultDisplay().getWidth() / 3};
                //关闭布局动画
                int[] viewValues2 = {getWindowManager().getDefaultDisplay().getWidth() / 3, 0};

                // The bar grows in height from 0 to a third of the display width. For example, a
                // 1080-wide display gives 360 px. The width is set to match the parent.
                ValueAnimator animator;
                final ViewGroup.LayoutParams lp = mImportLayout.getLayoutParams();
                lp.width = ViewGroup.LayoutParams.MATCH_PARENT;

                animator = ValueAnimator.ofInt(viewValues);


                animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        int value = (int) animation.getAnimatedValue();
                        lp.height = value;
                        mImportLayout.setLayoutParams(lp);
                    }
                });
                animator.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {

                        mImportView.setVisibility(View.VISIBLE);
                        importP.importFile(mList,albumId);
                        LynxLog.d("likun", "onAnimationEnd() importFile!");
                        if (!LynxPreferences.getInstance().getIsFirstImported() && LynxPreferences.getInstance().getIsRealPin(LynxPreferences.getInstance().getUserNamePreferences())) {
                            mGiveSpacePresenter= new GiveSpacePresenter(FileListActivity.this);
                            mGiveSpacePresenter.giveSpace();
                            LynxLog.d("giveSpace", "giveSpace()!");

                        }
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }
                });
                // The reverse animation runs as the DISAPPEARING transition when the import
                // callbacks set the bar to GONE. When it ends, the grid is refreshed again.
                ValueAnimator animatorBack = ValueAnimator.ofInt(viewValues2);
                animatorBack.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        int value = (int) animation.getAnimatedValue();
                        lp.height = value;
                        mImportLayout.setLayoutParams(lp);
                    }
                });
                animatorBack.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        query();
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }
                });


                // The transition is set on content_layout, the bar's parent. Visibility changes of
                // its children run the two animators instead of switching at once.
                LayoutTransition mTransitioner = new LayoutTransition();
                mTransitioner.setAnimator(LayoutTransition.APPEARING, animator);
                mTransitioner.setAnimator(LayoutTransition.DISAPPEARING, animatorBack);
                LinearLayout contentView = findViewById(R.id.content_layout);
                contentView.setLayoutTransition(mTransitioner);

                // The bar becomes visible 300 ms later, which starts the APPEARING transition and
                // so the import.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mImportLayout.setVisibility(View.VISIBLE);
                    }
                }, 300);


            }

        }
        if(requestCode == request_code_for_gallery && resultCode == result_change){
            query();
        }
        // Deletes the URI stored by the last import security error. The result code is not
        // checked.
        if (requestCode == CODE_Q_DELETE) {
            AndroidQUtil.deleteFile(mDeleteUri, null);
        }

    }

    @Override
    public void onBackPressed() {
        // During an import, back only asks for a cancel and stays on this screen. The import's
        // onCancel then updates the UI.
        if (isImporting) {
            isImportCancel = true;
            return;
        }
        // When the gallery is showing, the grid first scrolls so the gallery's current item is in
        // view. super then pops the fragment.
        if (galleryViewFragment != null && galleryViewFragment.isVisible()) {
            scrollToBackPosition(GalleryViewFragment.mCurrentPosition);
            LynxLog.d("likun", "KEYCODE_BACK  onBackPressed()");
        }
        super.onBackPressed();
    }

    /**
     * Called when a view has been clicked.
     *
     * @param v The view that was clicked.
     */
    @Override
    public void onClick(View v) {
        // On Android 13 and later, either media permission is enough to open the picker. Without
        // one, the permissions are requested and nothing opens yet.
        boolean hasStoragePermission = false;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            boolean hasImagesPermission = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_MEDIA_IMAGES) == PackageManager.PERMISSION_GRANTED;
            boolean hasVideoPermission = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_MEDIA_VIDEO) == PackageManager.PERMISSION_GRANTED;
            hasStoragePermission = hasImagesPermission || hasVideoPermission;
        } else {
            hasStoragePermission = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
        }
        if (hasStoragePermission) {
            startActivityForResult(new Intent(this, SystemAlbumActivity.class), request_code_for_import);
        } else {
            requestPermissions();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters here. initParams runs before the header text is set, and toolbarLayout
        // must be found before updateTitle reads its layout params.
        super.onCreate(savedInstanceState);

        initParams();
        setContentView(R.layout.file_list_content);
        AdLibraryContext.initActivity(this);
        LynxUtils.setApplovinView();
        isRealSpace = LynxPreferences.getInstance().getIsRealPin(LynxPreferences.getInstance().getUserNamePreferences());
        toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("");
        toolbar.setTitleTextColor(getResources().getColor(R.color.white));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        recyclerView = findViewById(R.id.listView);

        // With change animations turned off, notifyItemChanged rebinds the cell in place without
        // the default cross-fade.
        RecyclerView.ItemAnimator animator = recyclerView.getItemAnimator();
        if (animator instanceof SimpleItemAnimator) {
            ((SimpleItemAnimator) animator).setSupportsChangeAnimations(false);
        }

        mImageLoader = new CommonImageLoader();
        mImageLoaderForBlur = new CommonImageLoader();

        adapter = new FileListAdapter(fileListListener, mImageLoader);
        adapter.setHasStableIds(true);
        recyclerView.setAdapter(adapter);
        // Three columns. scrollToBackPosition's row arithmetic assumes exactly three items per
        // row.
        layoutManager = new GridLayoutManager(this, 3);

        recyclerView.setLayoutManager(layoutManager);

        recyclerView.addItemDecoration(new DividerItemDecoration(this));
        button = findViewById(R.id.fab);
        button.setOnClickListener(this);
        importRemindView = findViewById(R.id.first_import_remind);
        emptyView = findViewById(R.id.empty_remind);
        // The first query is sent before the header views are found. Its results come later
        // through queryV.
        query();
        mAlbumNameText = findViewById(R.id.album_name);
        mAlbumNameText.setText(albumName);
        mAlbumDetailText = findViewById(R.id.album_detail);
        mToolBarTitle = findViewById(R.id.toolbar_title);

        final View topLayout = findViewById(R.id.album_top);
        appBarLayout = findViewById(R.id.appbar);
        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                // verticalOffset goes from 0 when expanded to minus the scroll range when
                // collapsed. For example, with a range of 400 and an offset of -100, the value is
                // 0.25: the title alpha is 0.25, the header alpha 0.75, and the header moves up 50
                // px, half the scroll.
                currentAppBarHeigh = appBarLayout.getHeight() + verticalOffset;
                LynxLog.d("likun", " currentAppBarMove = " + currentAppBarHeigh);
                int totalScrollRange = appBarLayout.getTotalScrollRange();
                // A fixed bar, as for an empty album, has a range of 0. Skipping it avoids a NaN
                // alpha from dividing by zero.
                if (totalScrollRange != 0) {
                    float value = (float) Math.abs(verticalOffset) / (float) totalScrollRange;
                    mToolBarTitle.setAlpha(value);
                    topLayout.setAlpha(1 - value);
                    topLayout.setTranslationY(verticalOffset / 2);
                }
            }
        });
        toolbarLayout = findViewById(R.id.collapsing_toolbar);
        updateTitle(null, albumImageCount, albumVideoCount);

        // Non-members preload two ads. Only the first is shown from this class, by showInt.
        if (!IabPreference.isMember()) {
            AdManager interstitialAd = new AdManager("14");
            interstitialAd.load();

            new AdManager("13").load();
        }
    }

    @Override
    protected void onDestroy() {
        // The adapter's loader is stopped and its cache cleared. The blur loader is only stopped.
        adapter.getImageLoader().stopAndClearCache();
        mImageLoaderForBlur.stop();
        super.onDestroy();
    }

    @Override
    public void onGiveSpaceNetworkError() {
    }

    @Override
    public void onGiveSpaceServerError(String errorCode, String msg) {
    }

    @Override
    public void onGiveSpacesSuccess() {
        // Records that the first import is done, so later imports skip the space grant and
        // empty-album checks show the empty view. The quota request ignores its own result.
        LynxPreferences.getInstance().isFirstImport(true);
        GetStorageQuota gsQuota = new GetStorageQuota();
        gsQuota.getStorageQuota(new GetStorageQuota.getStorageQuotaFinishedListener() {
            @Override
            public void onGetStorageQuotaSuccess(long used, long quotas) {

            }

            @Override
            public void onGetStorageQuotaFailed() {

            }
        });
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Any touch on the screen stops the gallery's auto-play, if a gallery has been opened.
        if(galleryViewFragment!=null){
            galleryViewFragment.cancelAutoPlay();
        }
        return super.dispatchTouchEvent(ev);
    }

    public ArrayList<HideFileBean> getData() {
        return mFileListData;
    }

    public ImageInfo getImageInfo(int position) {

        // Returns the photo view's info only while that grid cell is attached. A position scrolled
        // off screen gives null.
        View watchView = recyclerView.getLayoutManager().findViewByPosition(position);
        LynxLog.d("ImageInfo", "firstVisiblePosition = " + layoutManager.findFirstVisibleItemPosition() + " lastVisiblePosition = " + layoutManager.findLastVisibleItemPosition() + " Position = " + position + " watchView = " + watchView);
        if (watchView != null)
            return ((AnimatorPhotoView) watchView.findViewById(R.id.image)).getInfo();
        else
            return null;
    }

    @Override
    protected void onPause() {
        super.onPause();
        if(galleryViewFragment!=null){
            galleryViewFragment.cancelAutoPlay();
        }
    }

    public void goToPermissionSetActivity(int requestCode){
        // The settings screen is chosen by the lowercase device brand. Three brand groups get
        // their own permission screens; every other brand gets the app details settings page.
        String msg = android.os.Build.BRAND;
        if (TextUtils.equals(msg.toLowerCase(), "redmi")
                || TextUtils.equals(msg.toLowerCase(), "xiaomi")) {
            gotoMiuiPermission(requestCode);
        } else if (TextUtils.equals(msg.toLowerCase(), "meizu")) {
            gotoMeizuPermission(requestCode);
        } else if (TextUtils.equals(msg.toLowerCase(), "huawei")
                || TextUtils.equals(msg.toLowerCase(), "honor")) {
            gotoHuaweiPermission(requestCode);
        } else {
            startActivityForResult(getAppDetailSettingIntent(), requestCode);
        }

    }

    @Override protected void onStart() {
        super.onStart();
        // Marks the file being uploaded in this album, and refreshes the grid when it is done.
        if (uploadListener == null) {
            uploadListener = new UploadFilePresenter.UploadListener() {
                @Override
                public String getAlbumId() {
                    return albumId;
                }

                @Override
                public void onUploadStart(HideFileBean uploadItem) {
                    query();
                }

                @Override
                public void onUploadFinish(HideFileBean uploadItem) {
                    // The upload marker is cleared before the refresh. If another upload is
                    // already running, the new query result marks it again.
                    adapter.setUpLoadingPositon(-1);
                    query();
                }
            };
        }
        // onStop removes the listener and this adds it back, so it listens only while the activity
        // is started.
        UploadFilePresenter.getInstance().removeListener(uploadListener);
        UploadFilePresenter.getInstance().addListener(uploadListener);
    }

    @Override protected void onStop() {
        LynxLog.d("likun", "onStop() isImporting = " + isImporting);
        super.onStop();
        // Import cancellation is independent, share and export form one chain, and the upload
        // listener is always removed (onStart adds it again).
        if (isImporting) {
            isImportCancel = true;
            // The cancel is only requested here; the presenter ends the import through
            // importV.onCancel.
            LynxUtils.showText(this, getString(R.string.fl_import_file_cancel));
        }
        if(isSharing){
            isShareCancel = true;
            LynxUtils.showText(this, getString(R.string.fl_share_file_cancel));
        } else if (isExporting) {
            isExportCancel = true;
            LynxUtils.showText(this, getString(R.string.fl_save_file_cancel));
        }
        if(uploadListener!=null){
            UploadFilePresenter.getInstance().removeListener(uploadListener);
        }
    }
    @Override
    public void onTokenError() {
        DialogUtil.showAccountExceptionDialog(FileListActivity.this);
    }

    public void query() {
        // The results arrive in queryV, which refills the grid and the header.
        queryP.queryFile(albumId);
    }

    public void requestStoragePermission(int requestCode) {

        // When the permission was refused for good, the user is sent to settings. Otherwise
        // Android 11 and later first shows an explanation, and earlier versions request the whole
        // permission list with the given code.
        if (isRejectNeverRemindStoragePermission()) {
            showNeedSetPermissionRemind(requestCode);
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                showStoragePermissionRemind(requestCode);
            } else {
                List<String> storagePermissionList = PermissionConstant.storagePermissionList;
                ActivityCompat.requestPermissions(this,
                        storagePermissionList.toArray(
                                new String[storagePermissionList.size()]),
                        requestCode);
            }
        }
    }

    /**
     * backPosition 第几个
     *
     * @param backPosition
     */
    public void scrollToBackPosition(int backPosition) {
        // Brings the item the gallery is closing on back into view before the fragment pops. Rows
        // hold the grid's 3 items in any orientation, each display width / 3 + 1 px tall. For
        // example, a portrait display 1080 wide gives 1080/3+1 = 361 px per row.
        int firstVisible = layoutManager.findFirstVisibleItemPosition();
        int lastVisible = layoutManager.findLastVisibleItemPosition();
        Display display = getWindowManager().getDefaultDisplay();
        Log.d("scrollToBackPosition", " display.getWidth() = " + display.getWidth() + " display.getHeight() = " + display.getHeight() + " ");
        int itemHeigh = 0;
        if(isScreenOriatationPortrait(this)){
            itemHeigh = display.getWidth()/3+1;
            // maxVisiblePosition is the last item that can fit: the whole rows below the app bar
            // plus one partial row, times 3, counted from the first visible item. For example, a
            // display 1920 tall, an app bar of 200 and rows of 361 give (1720/361+1)*3 = 15, so
            // with 30 first the result is 44. lastVisible is capped at this value.
            int maxVisiblePosition = ((display.getHeight()-currentAppBarHeigh)/itemHeigh+1)*3+firstVisible-1;
            if(lastVisible>=maxVisiblePosition){
                lastVisible = maxVisiblePosition;
            }
            if (backPosition < firstVisible) {
                View firstVisibleView  = layoutManager.findViewByPosition(firstVisible);
                // Integer division truncates toward zero, and the extra -1 row plus firstVisibleView.getTop()
                // lines up the target row's top. For example, first 30, back 20: (-10/3-1) = -4
                // rows, so -1444 px plus the first row's offset.
                int move = itemHeigh * ((backPosition-firstVisible)/3-1) + firstVisibleView.getTop();
                recyclerView.scrollBy(0, move);
            }else if(backPosition > lastVisible){
                // The scroll goes forward by the rows between the last visible item and the
                // target, plus one. For example, last 44 and back 50 give (6/3+1) = 3 rows, which
                // is 1083 px down with 361 px rows.
                int move = itemHeigh * ((backPosition-lastVisible)/3+1);
                recyclerView.scrollBy(0, move);
            }
        }else{
            // Same calculation, 3 per row. A 1920-wide display gives 1920/3+1 = 641 px rows.
            itemHeigh = display.getWidth()/3+1;
            int maxVisiblePosition = ((display.getHeight()-currentAppBarHeigh)/itemHeigh+1)*3+firstVisible-1;
            if(lastVisible>=maxVisiblePosition){
                lastVisible = maxVisiblePosition;
            }
            if (backPosition < firstVisible) {
                View firstVisibleView  = layoutManager.findViewByPosition(firstVisible);
                int move = itemHeigh * ((backPosition-firstVisible)/3-1) + firstVisibleView.getTop();
                recyclerView.scrollBy(0, move);
            }else if(backPosition > lastVisible){
                int move = itemHeigh * ((backPosition-lastVisible)/3+1);
                recyclerView.scrollBy(0, move);
            }
        }
    }

    private BottomSheetDialog albumListDialog;

    public void showAlbumListDialog(final ArrayList<AlbumBean> list) {
        // One move gets the album list twice, the local one and then the cloud's: the second
        // fills the sheet the first opened, unless the user has closed it.
        if (albumListDialog != null && !albumListDialog.isShowing()) {
            return;
        }
        // The current album is removed by id, because files cannot be moved to the album they are
        // in. The titles are built afterwards in the same order, so a tapped position maps
        // straight back to list.get(position).
        Iterator<AlbumBean> it = list.iterator();
        while (it.hasNext()) {
            AlbumBean bean = it.next();
            if (bean.getAlbumId().equals(albumId)) {
                it.remove();
            }
        }
        String[] titleList = new String[list.size()];
        for (int i = 0; i < list.size(); i++) {
            titleList[i] = list.get(i).getAlbumName();
        }
        // The sheet is reused between the two results, but each call builds new content and a new
        // adapter.
        if (albumListDialog == null) {
            albumListDialog = new BottomSheetDialog(this);
        }
        View sheetView = LayoutInflater.from(this).inflate(R.layout.move_album_content, null);
        RecyclerView recyclerView = sheetView.findViewById(R.id.move_album_list);
        MoveAlbumAdapter adapter = new MoveAlbumAdapter(this, titleList);
        adapter.setOnItemClickListener(new MoveAlbumAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                ArrayList<HideFileBean> selectedList = new ArrayList<>();
                // The selection is copied before actionMode.finish(), which clears it.
                if (FileListActivity.this.adapter.getSelectedItems() != null) {
                    selectedList.addAll(FileListActivity.this.adapter.getSelectedItems());
                }
                moveP.moveFile(selectedList, list.get(position).getAlbumId());
                if (actionMode != null) {
                    actionMode.finish();
                }
                albumListDialog.dismiss();
            }
        });
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        albumListDialog.setContentView(sheetView);
        // The behavior is read from the parent that setContentView adds, so it must come after
        // that call.
        BottomSheetBehavior mDialogBehavior = BottomSheetBehavior.from((View) sheetView.getParent());


        // measure(0,0) measures unconstrained, giving the content's full height. The peek height
        // is the screen's short side minus 300, or the content height if that is smaller. For
        // example, in portrait 1080 wide, content of 2000 px gives 780, and content of 500 px
        // gives 500.
        sheetView.measure(0,0);
        Display display = getWindowManager().getDefaultDisplay();
        int mW = 0;
        if(isScreenOriatationPortrait(this)){
            mW = display.getWidth();
        }else{
            mW = display.getHeight();
        }

        mW = mW -300;

        mW = mW < sheetView.getMeasuredHeight() ? mW : sheetView.getMeasuredHeight();

        mDialogBehavior.setPeekHeight(mW);
        albumListDialog.show();
    }

    public void showCircleProgress(String msg) {
        // A new dialog is made on each call and replaces the reference, so dismissProgress closes
        // only the latest one.
        circleProgressDialog = new CircleProgressDialog(this);
        circleProgressDialog.setMessage(msg);
        circleProgressDialog.setCanceledOnTouchOutside(false);
        circleProgressDialog.show();
    }

    public void showErrorInfoDialog(String msg) {
        // A single error dialog is reused; a later error only changes its message.
        if (errorDialog != null) {
            errorDialog.setMessage(msg);
        } else {
            errorDialog = new MaterialDialog(this).setMessage(msg).setPositiveButton(1,
                    R.string.lynx_know, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            errorDialog.dismiss();
                        }
                    });
        }
        errorDialog.show();
    }

    /**
     * The cancel button sets the export flag and closes the dialog. The presenter sees the flag
     * through isCancel() and reports back through exportV.onCancel.
     */
    public void showExportProgress(String msg, int total) {
        horizontalProgressDialog = new HorizontalProgressDialog(this);
        horizontalProgressDialog.setMessage(msg);
        horizontalProgressDialog.setMax(total);
        horizontalProgressDialog.setProgress(0);
        horizontalProgressDialog.setCanceledOnTouchOutside(false);
        horizontalProgressDialog.setPositiveButton(getString(R.string.lynx_cancel), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isExportCancel = true;
                horizontalProgressDialog.dismiss();
            }
        });
        horizontalProgressDialog.show();
    }

    /**
     * Same dialog as the export one, but its cancel button sets the share flag, which shareV's
     * isCancel() returns.
     */
    public void showShareProgress(String msg, int total) {
        horizontalProgressDialog = new HorizontalProgressDialog(this);
        horizontalProgressDialog.setMessage(msg);
        horizontalProgressDialog.setMax(total);
        horizontalProgressDialog.setProgress(0);
        horizontalProgressDialog.setCanceledOnTouchOutside(false);
        horizontalProgressDialog.setPositiveButton(getString(R.string.lynx_cancel), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isShareCancel = true;
                horizontalProgressDialog.dismiss();
            }
        });
        horizontalProgressDialog.show();
    }

    public void updateActionMode() {
        if (actionMode == null) return;

        // The title shows the selected count out of all items, for example "3 of 20".
        int count = adapter.getSelectedItemCount();
        int total = adapter.getItemCount();
        mSelectedAlbumCount.setText(getResources().getString(R.string.fl_mode_title, count, total));

        // The items are picked by position, so file_list_menu must keep select-all at index 4 and
        // unselect-all at index 5. No selection ends the mode. A full selection offers
        // unselect-all; a partial one offers select-all.
        MenuItem selectAllItem = actionMode.getMenu().getItem(4);
        MenuItem unselectAllItem = actionMode.getMenu().getItem(5);
        if (count == 0) {
            actionMode.finish();
        } else if (count == total) {
            selectAllItem.setVisible(false);
            unselectAllItem.setVisible(true);
        } else {
            unselectAllItem.setVisible(false);
            selectAllItem.setVisible(true);
        }

    }

    public void updateItemChange(int backPostion) {
        adapter.notifyItemChanged(backPostion);
        // The header uses the first item, so a change at position 0 clears the backdrop image and
        // rebuilds the header from the adapter's data.
        if (backPostion == 0) {
            ((AnimatorPhotoView) findViewById(R.id.backdrop)).setImageDrawable(null);
            updateTitle(adapter.getData(), albumImageCount, albumVideoCount);
        }
    }

    public void updateListItemDelete(int backPostion) {
        ArrayList<HideFileBean> dataList = adapter.getData();
        // The item is removed from the list that adapter.getData() returns. The count matching its
        // type drops by one; for example, 10 images and 2 videos become 10 and 1 after deleting a
        // video. updateTitle stores the new counts, so each later delete lowers them again.
        if (dataList != null && dataList.size() > 0) {
            // The count adjustment is chosen by the type of the deleted item.
            HideFileBean fristImage = dataList.get(backPostion);
            dataList.remove(backPostion);
            if (fristImage.isVideo()) {
                updateTitle(dataList, albumImageCount, albumVideoCount - 1);
            } else {
                updateTitle(dataList, albumImageCount - 1, albumVideoCount);
            }
            adapter.notifyDataSetChanged();
        }
    }

    public void updateProgress(int total, String msg) {
        // Does nothing when no progress dialog exists. Otherwise it sets the bar to the given
        // value and replaces the message.
        if (horizontalProgressDialog != null) {
            horizontalProgressDialog.setProgress(total);
            horizontalProgressDialog.setMessage(msg);
        }
    }

    /**
     * Created only in onActivityResult, on the first import in the real space.
     */
    private GiveSpacePresenter mGiveSpacePresenter;

}
