/*
 * Shows an album's hidden files full screen in a pager, with a top bar and a bottom bar for share,
 * rotate, slideshow and delete, and a popup menu for move, save to phone and details. The file
 * list comes from the host FileListActivity and is shared with GalleryViewPagerAdapter, which
 * renders each HideFileBean as a page. Ad entries are spliced into the same list. A "last" ad is
 * appended once its request succeeds. A "mid" ad gets an index chosen by onPageSelectedLogic from
 * the swipe direction and is inserted when scrolling goes idle. Presenter callbacks for share,
 * export, delete, move and album query drive progress dialogs, snackbars and removal of the
 * current index, and they keep the mid-ad index aligned. onStop pauses video, cancels a running
 * export and removes ads flagged as closed, and onDestroy removes any ad pages still in the list.
 */
package com.dradavan.newlynx.view.gallery;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.view.ViewCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.facebook.ads.NativeAd;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.snackbar.Snackbar;
import com.library.ad.core.AdInfo;
import com.library.ad.core.OnRequestListener;
import com.dradavan.newlynx.LynxApplication;
import com.dradavan.newlynx.R;
import com.dradavan.newlynx.ad.GoogleAdLister;
import com.dradavan.newlynx.ad.manager.PreviewAdManager;
import com.dradavan.newlynx.ad.manager.PreviewLastAdManager;
import com.dradavan.newlynx.boostbilling.IabPreference;
import com.dradavan.newlynx.model.DownloadPresenter;
import com.dradavan.newlynx.model.bean.AlbumBean;
import com.dradavan.newlynx.model.bean.HideFileBean;
import com.dradavan.newlynx.presenter.DeleteFilePresenter;
import com.dradavan.newlynx.presenter.ExportFilePresenter;
import com.dradavan.newlynx.presenter.IDeleteFileView;
import com.dradavan.newlynx.presenter.IExportFileView;
import com.dradavan.newlynx.presenter.IMoveFileView;
import com.dradavan.newlynx.presenter.IQueryAlbumView;
import com.dradavan.newlynx.presenter.IQueryFileView;
import com.dradavan.newlynx.presenter.IShareFileView;
import com.dradavan.newlynx.presenter.MoveFilePresenter;
import com.dradavan.newlynx.presenter.QueryAlbumPresenter;
import com.dradavan.newlynx.presenter.ShareFilePresenter;
import com.dradavan.newlynx.statistics.FirebaseStatistics;
import com.dradavan.newlynx.statistics.Statistics;
import com.dradavan.newlynx.util.DialogUtil;
import com.dradavan.newlynx.util.LynxLog;
import com.dradavan.newlynx.util.LynxPreferences;
import com.dradavan.newlynx.util.LynxUtils;
import com.dradavan.newlynx.util.ValueProvider;
import com.dradavan.newlynx.view.FileListActivity;
import com.dradavan.newlynx.view.LynxSnackBar;
import com.dradavan.newlynx.view.MoveAlbumAdapter;
import com.dradavan.newlynx.view.dialog.CircleProgressDialog;
import com.dradavan.newlynx.view.dialog.HorizontalProgressDialog;
import com.dradavan.newlynx.view.dialog.MaterialDialog;
import com.dradavan.newlynx.view.gallery.photo.AnimatorPhotoView;
import com.dradavan.newlynx.view.gallery.photo.gestures.OnTouchCancelListener;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.UUID;

/**
 * The fragment itself is handed to the page adapter as its touch-cancel listener, so a page's
 * touch events can toggle the top and bottom bars through updateControlLayout.
 */
public class GalleryViewFragment extends Fragment implements OnTouchCancelListener {
    private static final String TAG = GalleryViewFragment.class.getSimpleName();
    /**
     * Gap between slideshow steps, 4500 ms; autoPlayRunnable reposts itself with this delay after
     * each page change.
     */
    private static final long autoPlayDelayTime = 4000 + 500;
    public static final String GALLERY_START_POSITION = "start_position";
    public static final String GALLERY_ALBUM_ID = "album_id";
    public static final String GALLERY_ALBUM_NAME = "album_name";
    /**
     * Static, so one value is shared by every instance and can be read from outside the class; it
     * is an index into mFiles, ad entries included.
     */
    public static int mCurrentPosition;
    /**
     * Static as well; set from the start-position argument and given to the adapter when it is
     * built.
     */
    private static int mStartPosition = -1;
    // 底部,包括分享,旋转,自动播放,删除,顶部为移动
    private View mBottomView;
    private View toolbar, mDeleteView;
    private View mShareView, mRotateView, mAutoPlayView;
    private View mBootView;
    private GalleryViewPagerAdapter mPageAdapter;
    private ImageView actionBack;
    private GalleryViewPager mViewPager;
    private TextView mTitleText;
    private String ablumId, ablumName;
    /**
     * Index in mFiles where the mid ad sits or is about to be inserted; -1 means no mid ad has a
     * slot.
     */
    private int mMidAdsPosition = -1;
    /**
     * Built when the mid ad loads but not inserted then; the scroll-idle handler inserts it at
     * mMidAdsPosition.
     */
    private HideFileBean mMidAdsHideFileBean = null;
    /**
     * Non-null while a last ad is at the end of mFiles; updateTitle and the placement limits
     * subtract it from the count.
     */
    private HideFileBean mLastAdsHideFileBean = null;
    private NativeAd mMidNativeAd = null;
    private NativeAd mLastNativeAd = null;
    /**
     * Set the first time the mid ad page is selected, so its show event is tracked once; it also
     * stops any further relocation of the mid ad.
     */
    private boolean isShowMidAds = false;
    private boolean isShowLastAds = false;

    /**
     * True only while the user drags (scroll state 1), so only finger-driven scrolling updates the
     * swipe direction.
     */
    private boolean isScrolling = false;
    /**
     * left means the drag is heading to a lower index and right to a higher one; both come from
     * whether the pixel offset shrank or grew.
     */
    private boolean left = false;
    private boolean right = false;
    /**
     * Offset in pixels from the previous onPageScrolled call, compared against the next one.
     */
    private int lastValue = -1;
    /**
     * Set when an ad insertion will shift the current file by one; on scroll idle the pager then
     * jumps to the corrected mCurrentPosition.
     */
    private boolean isUpdateCurrentLocation = false;
    /**
     * Marks a pending insertion of the mid ad bean at mMidAdsPosition, applied once scrolling goes
     * idle.
     */
    private boolean isSetData = false;
    // 控制Mid广告/图片页只加载一次
    private boolean isMidLoaded = false;
    // 控制Last广告/图片页只加载一次
    private boolean isLastLoaded = false;
    /**
     * Package-private flags; onStop checks them, closes the matching ad and clears the flag.
     * onViewCreated resets both.
     */
    boolean isClickMidClose = false;
    boolean isClickLastClose = false;
    // 控制广告位置只更新一次
    private boolean isUpdateAdPosition = false;
    /**
     * Pages seen in this session; onStop empties it.
     */
    private HashSet<Integer> viewedImage;
    /**
     * Pages viewed since the last ad placement. Placement waits until it holds more than one
     * entry, i.e. the user has reached a second page, and each placement resets it.
     */
    private HashSet<Integer> adViewedImage;
    private View mTopMenuView;
    /**
     * Made again on every menu tap and set to null when dismissed.
     */
    private PopupWindow popupWindow;

    private HorizontalProgressDialog horizontalProgressDialog;
    private CircleProgressDialog circleProgressDialog;
    private MaterialDialog makeSureDialog;
    private MaterialDialog errorDialog;
    private QueryAlbumPresenter queryAlbumPresenter;
    private ShareFilePresenter shareFilePresenter;
    private ExportFilePresenter exportFilePresenter;
    public DeleteFilePresenter deleteFilePresenter;
    private MoveFilePresenter moveFilePresenter;
    private MaterialDialog materialDialog;

    /**
     * Replaced in onViewCreated by the list the host activity returns; removals for delete and
     * move go through mPageAdapter.getData().
     */
    private ArrayList<HideFileBean> mFiles = new ArrayList<>();
    /**
     * Last positive video position from pauseVideo, handed back to startVideo in onStart.
     */
    private int videoPausePosition = 0;

    public static GalleryViewFragment newInstance(Bundle args) {
        GalleryViewFragment fragment = new GalleryViewFragment();
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The view is inflated without a parent; the fragment manager attaches it.
        return inflater.inflate(R.layout.gallery_view_activity, null);
    }

    @Override
    public void onDestroy() {
        // The mid ad is closed before the last ad, so by the time size() - 1 is read the list has
        // already shrunk and that index still points at the last entry.
        super.onDestroy();
        if (mMidAdsPosition != -1) {
            closeAd(mMidAdsPosition);
        }
        if (mLastAdsHideFileBean != null) {
            closeAd(mFiles.size() - 1);
        }
        // Stops video playback through the adapter; mPageAdapter only exists when arguments were
        // supplied in onViewCreated.
        mPageAdapter.closeVideo(null);
        FileListActivity.showInt();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        LynxLog.d("likun", " onViewCreated() = ");
        super.onViewCreated(view, savedInstanceState);
        toolbar = view.findViewById(R.id.top_part);
        actionBack = view.findViewById(R.id.action_back);
        deleteFilePresenter = new DeleteFilePresenter(mDeleteFileV);
        mBootView = view.findViewById(R.id.boot_layout);
        mTitleText = view.findViewById(R.id.title_text);
        mViewPager = view.findViewById(R.id.view_pager);
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // Example: offsets 900 then 850 while dragging set left; 850 then 900 set right;
                // equal values keep the previous direction.
                if (isScrolling) {
                    if (lastValue > positionOffsetPixels) {
                        right = false;
                        left = true;
                    } else if (lastValue < positionOffsetPixels) {
                        right = true;
                        left = false;
                    }
                }
                // Updated even when not dragging, so the first comparison in the next drag is made
                // against the last settled offset.
                lastValue = positionOffsetPixels;

            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // State 1 is dragging and 0 is idle.
                isScrolling = 1 == state;
                // List edits worked out in onPageSelectedLogic are applied only here, after the
                // swipe has settled.
                if (0 == state) {
                    if (isUpdateCurrentLocation) {
                        isUpdateCurrentLocation = false;
                        // remove() before add() keeps the bean in the list only once when it
                        // moves. Example: ad at 2, ten files, new slot 5: after the removal the
                        // list has ten entries and the ad goes to 5. The <= size check keeps add()
                        // in range, since add accepts an index equal to the size.
                        if (isSetData && mMidAdsPosition <= mFiles.size()) {
                            isSetData = false;
                            mFiles.remove(mMidAdsHideFileBean);
                            mFiles.add(mMidAdsPosition, mMidAdsHideFileBean);
                            mPageAdapter.setData(mFiles);
                        }
                        // Jumps without animation to the index that placement shifted by one. The
                        // file on screen stays the same, and the resulting onPageSelected only
                        // refreshes the UI because isUpdateAdPosition is still set.
                        mViewPager.setCurrentItem(mCurrentPosition, false);
                    }
                    LynxLog.d(TAG, "mFiles=1=:" + mFiles.size());
                    // Handles an insertion that did not move the current file, such as a new ad
                    // two pages ahead. The rerun of onPageSelectedLogic refreshes the title and
                    // bottom bar, because isUpdateAdPosition still blocks another placement.
                    if (isSetData && mMidAdsPosition <= mFiles.size()) {
                        isSetData = false;
                        mFiles.remove(mMidAdsHideFileBean);
                        mFiles.add(mMidAdsPosition, mMidAdsHideFileBean);
                        mPageAdapter.setData(mFiles);
                        onPageSelectedLogic(mCurrentPosition);
                    }
                    // Cleared only after the pending edits are applied, so the next selection may
                    // place the ad again.
                    isUpdateAdPosition = false;
                }
            }

            @Override
            public void onPageSelected(int position) {
                onPageSelectedLogic(position);
            }
        });
        mShareView = view.findViewById(R.id.share);
        mShareView.setOnClickListener(mShareListener);
        mRotateView = view.findViewById(R.id.rotate);
        mRotateView.setOnClickListener(mRotateListener);
        mAutoPlayView = view.findViewById(R.id.playAuto);
        mAutoPlayView.setOnClickListener(mAutoPlayListener);
        mDeleteView = view.findViewById(R.id.delete);
        mDeleteView.setOnClickListener(mDeleteListener);
        mTopMenuView = view.findViewById(R.id.action_menu);
        mTopMenuView.setOnClickListener(mMenuListener);
        viewedImage = new HashSet<>();
        adViewedImage = new HashSet<>();
        isClickMidClose = false;
        isClickLastClose = false;
        Bundle bundle = getArguments();
        // With no arguments the adapter is never built; onStart, onStop and onPageSelectedLogic
        // check mPageAdapter for null.
        if (null != bundle) {
            mCurrentPosition = bundle.getInt(GALLERY_START_POSITION, 0);
            mStartPosition = mCurrentPosition;
            viewedImage.add(mStartPosition);
            adViewedImage.add(mStartPosition);
            // The host activity is cast to FileListActivity, so the fragment has to run inside
            // that activity.
            mPageAdapter = new GalleryViewPagerAdapter(mViewPager, this, mStartPosition, this, (FileListActivity) getActivity());
            mViewPager.setAdapter(mPageAdapter);
            ablumId = bundle.getString(GALLERY_ALBUM_ID);
            ablumName = bundle.getString(GALLERY_ALBUM_NAME);
            if (!TextUtils.isEmpty(ablumId)) {
                FileListActivity activity = (FileListActivity) getActivity();
                mFiles = activity.getData();
                if (null != mFiles) {
                    mPageAdapter.setData(mFiles);
                    mViewPager.setCurrentItem(mCurrentPosition, false);
                    updateTitle(mCurrentPosition);
                    // The start position must be a valid index of the list, or this get() throws.
                    updateBottom(mFiles.get(mCurrentPosition));
                    // Both loads do nothing for members, per IabPreference.isMember().
                    if (mFiles.size() > 3) {
                        loadMidAds();
                    }
                    if (mFiles.size() > 0) {
                        loadLastAds();
                    }
                }
            }
        }
        mBottomView = view.findViewById(R.id.bottom_part);
        actionBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Page views carry an id equal to the file's uuid hash code. A page tagged
                // "animatorimage" that holds an AnimatorPhotoView leaves with the adapter's exit
                // animation, and anything else simply pops the fragment.
                int itemId = GalleryViewPagerAdapter.getUuIdHashCode(mPageAdapter.getData().get(mCurrentPosition));
                View animatorView = mViewPager.findViewById(itemId);
                if (animatorView != null && animatorView.getTag() != null && animatorView.getTag().equals("animatorimage")) {
                    View photoView = animatorView.findViewById(R.id.photo_view);
                    if (photoView != null && photoView instanceof AnimatorPhotoView) {
                        mPageAdapter.exitFragment(photoView);
                    } else {
                        mPageAdapter.popFragment();
                    }
                } else {
                    mPageAdapter.popFragment();
                }
            }
        });
    }

    void setViewPagerBackground() {
        // Posted to the main loop, so the background and bars change on a later pass rather than
        // inside the caller.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                mViewPager.setBackgroundColor(getResources().getColor(R.color.black));
                toolbar.setVisibility(View.VISIBLE);
                mBottomView.setVisibility(View.VISIBLE);
            }
        });
    }

    private View.OnClickListener mShareListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The statistics event is sent only when ValueProvider.isRealSpace() is true; sharing
            // happens either way.
            if (ValueProvider.isRealSpace()) {
                FirebaseStatistics.photoFullShare();
            }
            shareSelectFile();
        }
    };
    /**
     * Read by the share presenter through isCancel(); the cancel button in showShareProgress sets
     * it, and onStart clears it for each new share.
     */
    private boolean isShareCancel = false;
    private IShareFileView shareV = new IShareFileView() {
        @Override
        public boolean isCancel() {
            return isShareCancel;
        }

        @Override
        public void onCancel() {
            LynxLog.d("test", "onCancel");
        }

        @Override
        public void onVideoError() {
            LynxLog.d("test", "onVideoError");
        }

        @Override
        public void onStart(int total) {
            LynxLog.d("test", "total = " + total);
            isShareCancel = false;
            showShareProgress(getString(R.string.fl_sharing, 0, total), total);
        }

        @Override
        public void onProgress(int total, int progress) {
            updateProgress(total, getString(R.string.fl_sharing, total, progress));
            LynxLog.d("test", "total = " + progress + " progress = " + total);
        }

        @Override
        public void onFinish(final Intent intentFin, ArrayList<HideFileBean> mShareFilesSuccess, final int flag) {
            // Waits one second before acting. Flag 0 starts the returned share intent if there is
            // one, 1 reports a network error and 2 a local error; any other flag only dismisses
            // the progress.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    dismissProgress();
                    switch (flag) {
                        case 0:
                            dismissProgress();
                            if (intentFin != null) {
                                startActivity(intentFin);
                            }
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
    };


    /**
     * True between onStart and onFinish or onCancel of an export; onStop uses it to set
     * exportCancel, which the presenter reads through isCancel().
     */
    private boolean isExporting = false;
    private boolean exportCancel = false;
    private IExportFileView mExportFileView = new IExportFileView() {
        @Override
        public boolean isCancel() {
            return exportCancel;
        }

        @Override
        public void onCancel() {
            isExporting = false;
            dismissProgress();
        }

        @Override
        public void onStart(int total) {
            exportCancel = false;
            isExporting = true;
            showExportProgress(getString(R.string.gallery_saving, 0, total), total);
        }

        @Override
        public void onProgress(int total, int progress) {
            updateProgress(total, getString(R.string.gallery_saving, total, progress));
        }

        @Override
        public void onFinish(final ArrayList<HideFileBean> successList, final int flag) {
            isExporting = false;
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    dismissProgress();
                    // The success count stays 0 when the list is null and appears in each result
                    // message.
                    int sucessSize = 0;
                    if (successList != null) {
                        sucessSize = successList.size();
                    }
                    switch (flag) {
                        case 0:
                            dismissProgress();
                            LynxSnackBar.remind(mBootView, getString(R.string.fl_save_to_phone_success, sucessSize), Snackbar.LENGTH_SHORT).show();
                            break;
                        case 1:
                            dismissProgress();
                            showErrorInfoDialog(getString(R.string.fl_save_to_phone_net_error, sucessSize));
                            break;
                        case 2:
                            dismissProgress();
                            showErrorInfoDialog(getString(R.string.fl_save_to_phone_local_error, sucessSize));
                            break;
                    }
                }
            }, 1000);
        }
    };

    private View.OnClickListener mRotateListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Rotates whatever page is current, ad entries included.
            mPageAdapter.lynxRotate(mCurrentPosition);
        }
    };
    private View.OnClickListener mAutoPlayListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // A mid ad that has a slot but has not been shown is dropped before the slideshow. Its
            // index is cleared and adViewedImage emptied, so placement starts again from nothing
            // after the slideshow.
            if (!isShowMidAds && mMidAdsPosition != -1) {
                mFiles.remove(mMidAdsPosition);
                mPageAdapter.notifyDataSetChanged();
                mMidAdsPosition = -1;
                adViewedImage.clear();
            }
            // Toggles the bars, hiding them when they are shown.
            updateControlLayout();
            // Keep-screen-on also marks the slideshow as running: onPageSelectedLogic skips ad
            // placement and the adViewedImage count while it is set.
            mViewPager.setKeepScreenOn(true);
            // The first step runs at once, and later steps follow autoPlayDelayTime apart.
            mViewPager.post(autoPlayRunnable);
        }
    };
    private Runnable autoPlayRunnable = new Runnable() {
        @Override
        public void run() {
            // Stops the chain without reposting once the pager has left the window.
            if (!ViewCompat.isAttachedToWindow(mViewPager)) {
                return;
            }
            // On the last page, which may be the last ad, the bars come back and the screen may
            // sleep again. Otherwise the pager moves one page forward and the runnable is
            // reposted, which is why removing it in cancelAutoPlay ends the slideshow.
            if (mViewPager.getCurrentItem() == mPageAdapter.getCount() - 1) {
                updateControlLayout();
                mViewPager.setKeepScreenOn(false);
            } else {
                mViewPager.setCurrentItem(mViewPager.getCurrentItem() + 1, true);
                mViewPager.postDelayed(autoPlayRunnable, autoPlayDelayTime);
            }
        }
    };

    /**
     * Stops the slideshow and lets the screen turn off again.
     */
    public void cancelAutoPlay() {
        // Null before onViewCreated has run.
        if (mViewPager == null) {
            return;
        }
        mViewPager.removeCallbacks(autoPlayRunnable);
        mViewPager.setKeepScreenOn(false);
    }

    private IDeleteFileView mDeleteFileV = new IDeleteFileView() {
        @Override
        public void onStart(int total) {
            showCircleProgress(getString(R.string.fl_deleting));
        }

        @Override
        public void onFinish() {
            dismissProgress();
            LynxSnackBar.remind(mBootView, getString(R.string.fl_delete_success, 1), Snackbar.LENGTH_SHORT).show();
            // Removes the current index from the adapter's data. A mid ad after it moves down one,
            // e.g. ad at 5 and index 3 deleted gives ad at 4; when the list becomes empty the
            // fragment pops.
            mPageAdapter.getData().remove(mCurrentPosition);
            if (mMidAdsPosition > mCurrentPosition) {
                mMidAdsPosition--;
            }
            mPageAdapter.notifyDataSetChanged();
            updateTitle(mCurrentPosition);
            ((FileListActivity) getActivity()).updateListItemDelete(mCurrentPosition);
            if (mPageAdapter.getData().size() == 0) {
                mPageAdapter.popFragment();
            }
        }

        @Override
        public void onTokenError() {
            DialogUtil.showAccountExceptionDialog(getActivity());
        }

        @Override
        public void onNetworkError() {
            dismissProgress();
            LynxSnackBar.warning(mBootView, getString(R.string.fl_delete_fail), Snackbar.LENGTH_SHORT).show();
        }

        @Override
        public void onServerError(String code, String message) {
            dismissProgress();
            LynxSnackBar.warning(mBootView, getString(R.string.fl_delete_fail), Snackbar.LENGTH_SHORT).show();
        }
    };

    private View.OnClickListener mDeleteListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Built once and reused. The confirm button reads mCurrentPosition when it is pressed,
            // so it deletes the page that is current at that moment.
            if (null == makeSureDialog) {
                makeSureDialog = new MaterialDialog(getActivity())
                        .setTitle(R.string.file_delete_confirm_title)
                        .setMessage(R.string.file_delete_confirm_message)
                        .setPositiveButton(3, R.string.lynx_delete_confirm_delete_btn, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                makeSureDialog.dismiss();
                                HideFileBean file = mFiles.get(mCurrentPosition);
                                ArrayList<HideFileBean> selectFiles = new ArrayList<>();
                                selectFiles.add(file);
                                deleteFilePresenter.deleteFile(selectFiles);
                            }
                        })
                        .setNegativeButton(R.string.lynx_delete_confirm_cancel_btn, new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                makeSureDialog.dismiss();
                            }
                        });
            }
            makeSureDialog.setCanceledOnTouchOutside(true);
            makeSureDialog.show();
        }
    };

    private View.OnClickListener mMenuListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Any open popup is closed and a new one is built. It is anchored at the top right, at
            // the button's y position in the window.
            dismissPopupWindow();
            int[] outLocation = new int[2];
            v.getLocationInWindow(outLocation);// 获取在当前窗口内的绝对坐标
            int y = outLocation[1];
            initPopupWindow();
            popupWindow.showAtLocation(v, Gravity.TOP | Gravity.RIGHT, 0, y);
        }
    };

    private IQueryAlbumView mQueryAlbumView = new IQueryAlbumView() {
        @Override
        public void onQueryNetwork(ArrayList<AlbumBean> albumList) {
            // A list of exactly one album gets a warning instead of the album sheet.
            if (albumList.size() == 1) {
                LynxSnackBar.warning(mBootView, R.string.fl_no_album_move_remind, Snackbar.LENGTH_SHORT).show();
                return;
            }
            showAlbumListDialog(albumList);
        }

        @Override
        public void onQueryLocal(ArrayList<AlbumBean> albumList) {
            if (albumList.size() == 1) {
                LynxSnackBar.warning(mBootView, R.string.fl_no_album_move_remind, Snackbar.LENGTH_SHORT).show();
                return;
            }
            showAlbumListDialog(albumList);
        }

        @Override
        public void onTokenError() {
            DialogUtil.showAccountExceptionDialog(getActivity());
        }

        @Override
        public void onQueryNetworkError() {
            LynxSnackBar.warning(mBootView, R.string.fl_move_fail_net_error, Snackbar.LENGTH_SHORT).show();
        }

        @Override
        public void onQueryServerError(String code, String message) {
            LynxSnackBar.warning(mBootView, R.string.fl_move_fail_net_error, Snackbar.LENGTH_SHORT).show();
        }
    };

    private IMoveFileView mMoveFileView = new IMoveFileView() {
        @Override
        public void onStart(int total) {
            showCircleProgress(getString(R.string.fl_moving));
        }

        @Override
        public void onFinish() {
            dismissProgress();
            // Same list upkeep as a finished delete: remove the current index, shift the mid ad
            // down if it lies after it, refresh, tell the activity, and pop when the list is
            // empty.
            mPageAdapter.getData().remove(mCurrentPosition);
            if (mMidAdsPosition > mCurrentPosition) {
                mMidAdsPosition--;
            }
            mPageAdapter.notifyDataSetChanged();
            updateTitle(mCurrentPosition);
            ((FileListActivity) getActivity()).updateListItemDelete(mCurrentPosition);
            if (mPageAdapter.getData().size() == 0) {
                mPageAdapter.popFragment();
            }
            LynxSnackBar.remind(mBootView, R.string.fl_move_success, Snackbar.LENGTH_SHORT).show();
        }

        @Override
        public void onTokenError() {
            DialogUtil.showAccountExceptionDialog(getActivity());
        }

        @Override
        public void onNetworkError() {
            dismissProgress();
            LynxSnackBar.remind(mBootView, getString(R.string.fl_move_fail_net_error), Snackbar.LENGTH_SHORT).show();
        }

        @Override
        public void onServerError(String code, String message) {
            dismissProgress();
            LynxSnackBar.remind(mBootView, getString(R.string.fl_move_fail_net_error), Snackbar.LENGTH_SHORT).show();
        }
    };

    private IQueryFileView mQueryFileView = new IQueryFileView() {
        @Override
        public void onQueryNetwork(ArrayList<HideFileBean> listLocal, int albumBgId, int fileCounts) {
            if (null == listLocal || listLocal.size() == 0) {
                return;
            }
            mFiles = listLocal;
            mPageAdapter.setData(mFiles);
            mViewPager.setCurrentItem(mCurrentPosition, false);
            updateTitle(mCurrentPosition);
            updateBottom(mFiles.get(mCurrentPosition));
        }

        @Override
        public void onQueryLocal(ArrayList<HideFileBean> listLocal, int albumBgId, int fileCounts) {
            if (null == listLocal || listLocal.size() == 0) {
                return;
            }
            mFiles = listLocal;
            mPageAdapter.setData(mFiles);
            mViewPager.setCurrentItem(mCurrentPosition, false);
            updateTitle(mCurrentPosition);
            updateBottom(mFiles.get(mCurrentPosition));
        }

        @Override
        public void onTokenError() {
            DialogUtil.showAccountExceptionDialog(getActivity());
        }

        @Override
        public void onNetworkError() {
        }

        @Override
        public void onServerError(String code, String message) {
        }
    };

    /**
     * True while the bars are on screen; updateControlLayout flips it after starting the
     * animations.
     */
    private boolean mShowing = true;

    private void updateControlLayout() {
        if (mShowing) {
            // Over 500 ms the top bar slides up by its full height and the bottom bar slides down
            // by one pixel less than its height; the else branch plays the reverse.
            ObjectAnimator.ofFloat(toolbar, "translationY", 0, -toolbar.getHeight()).setDuration(500).start();
            ObjectAnimator.ofFloat(mBottomView, "translationY", 0, mBottomView.getHeight() - 1).setDuration(500).start();
            mShowing = false;
        } else {
            ObjectAnimator.ofFloat(toolbar, "translationY", -toolbar.getHeight(), 0).setDuration(500).start();
            ObjectAnimator.ofFloat(mBottomView, "translationY", mBottomView.getHeight() - 1, 0).setDuration(500).start();
            mShowing = true;
        }
    }

    /**
     * The parameter is a page index, not a size. The title shows a 1-based file number and a total
     * without ad entries. Example: ten files, mid ad at 3 and a last ad give twelve entries and a
     * total of 10; index 5 reads "5 of 10" and index 2 reads "3 of 10".
     */
    private void updateTitle(int size) {
        int selectSize = size + 1;
        int allSize = mPageAdapter.getData().size();
        if (mMidAdsPosition != -1) {
            allSize--;
            // pages after the mid ad are shifted by one
            if (size > mMidAdsPosition) {
                selectSize = size;
            }
        }
        if (mLastAdsHideFileBean != null) {
            allSize--;
        }
        mTitleText.setText(getString(R.string.fl_mode_title, selectSize, allSize));
    }

    private void updateAdsView(HideFileBean mBean) {
        if (mBottomView == null || toolbar == null) {
            return;
        }
        // Ad pages hide both bars, and any other page shows them.
        if (mBean.isAds()) {
            mBottomView.setVisibility(View.GONE);
            toolbar.setVisibility(View.GONE);
        } else {
            mBottomView.setVisibility(View.VISIBLE);
            toolbar.setVisibility(View.VISIBLE);
        }
    }

    private void updateBottom(HideFileBean mBean) {
        // Share is only disabled for video. Rotate is disabled and drawn at half opacity for video
        // or GIF.
        if (mBean.isVideo()) {
            mShareView.setEnabled(false);
        } else {
            mShareView.setEnabled(true);
        }
        if (mBean.isVideo() || mBean.isGif()) {
            mRotateView.setEnabled(false);
            mRotateView.setAlpha(0.5f);
        } else {
            mRotateView.setEnabled(true);
            mRotateView.setAlpha(1.0f);
        }
    }

    @Override
    public void onTouchCancel() {
        updateControlLayout();
    }

    /**
     * Toggles only when the current state differs from the requested one, so passing the current
     * state changes nothing.
     */
    @Override
    public void onTouchCancel(boolean showing) {
        if (mShowing != showing) {
            onTouchCancel();
        }
    }

    public void loadLastAds() {
        if (!IabPreference.isMember()) {
            loadLastGoogleAds();
        }
    }

    /**
     * Synchronized test-and-set: the first call returns true and marks the last ad as loaded, and
     * every later call returns false.
     */
    synchronized boolean updateLastAdLoad() {
        if (isLastLoaded) {
            return false;
        } else {
            isLastLoaded = true;
            return true;
        }
    }

    /**
     * Same one-time guard for the mid ad.
     */
    synchronized boolean updateMidAdLoad() {
        if (isMidLoaded) {
            return false;
        } else {
            isMidLoaded = true;
            return true;
        }
    }

    public void loadMidAds() {
        if (!IabPreference.isMember()) {
            loadMidGoogleAds();
        }
    }

    public void closeAd(int position) {
        closeAd(position, true);
    }

    /**
     * An index equal to mMidAdsPosition clears the mid-ad fields, and any other index clears the
     * last-ad bean. The entry is removed only if it is an ad, and with change set the pager then
     * moves back one page. The index must be valid, because the log line already calls get() on
     * it.
     */
    public void closeAd(int position, boolean change) {
        LynxLog.d(TAG, "close ad  before position:" + position + ",mFiles size: " + mFiles.size() + mFiles.get(position).toString());
        if (mMidAdsPosition == position) {
            mMidAdsHideFileBean = null;
            mMidAdsPosition = -1;
        } else {
            mLastAdsHideFileBean = null;
        }
        HideFileBean bean = mFiles.get(position);
        if (bean != null && bean.isAds()) {
            mFiles.remove(bean);
            mPageAdapter.setData(mFiles);
            if (change) {
                mViewPager.setCurrentItem(position - 1);
            }
        }
        LynxLog.d(TAG, "close ad  after position:" + position + ",mFiles size: " + mFiles.size());
    }

    public void loadLastGoogleAds() {
        // A cached ad is reused when one exists and the last request is under an hour old
        // (3,600,000 ms). Otherwise a new request is made, and on success the bean is built, the
        // time stored and the listener registered under "4", the key onStop reads.
        if (PreviewLastAdManager.hasAd() && System.currentTimeMillis() - LynxPreferences.getInstance().getBrowserBGoogleRequestTime() < 1 * 60 * 60 * 1000) {
            loadGoogleLastInstallCacheAd();
        } else {
            final GoogleAdLister lastGoogleAdLister = new GoogleAdLister("4");
            PreviewLastAdManager.preloadAd(new OnRequestListener() {
                @Override
                public void onStart() {
                }

                @Override
                public void onSuccess(AdInfo adInfo) {
                    loadGoogleLastInstallCacheAd();
                    LynxPreferences.getInstance().setBrowserBGoogleRequestTime();
                    LynxApplication.googleAdListerMap.put("4", lastGoogleAdLister);
                }

                @Override
                public void onFailure(AdInfo adInfo) {
                    Statistics.googleTrackNoException("Ad Facebook Get", "Get Last Photo Ad fail", "", 0L);
                }
            });
        }
    }

    public void loadMidGoogleAds() {
        // Same scheme for the mid ad, with its own request time and key "3".
        if (PreviewAdManager.hasAd() && System.currentTimeMillis() - LynxPreferences.getInstance().getBrowserAGoogleRequestTime() < 1 * 60 * 60 * 1000) {
            loadGoogleMidInstallCacheAd();
        } else {
            final GoogleAdLister googleMidAdLister = new GoogleAdLister("3");
            PreviewAdManager.preloadAd(new OnRequestListener() {
                @Override
                public void onStart() {
                }

                @Override
                public void onSuccess(AdInfo adInfo) {
                    loadGoogleMidInstallCacheAd();
                    LynxPreferences.getInstance().setBrowserAGoogleRequestTime();
                    LynxApplication.googleAdListerMap.put("3", googleMidAdLister);
                }

                @Override
                public void onFailure(AdInfo adInfo) {
                    Statistics.googleTrackNoException("Ad Facebook Get", "Get Insert Photo Ad fail", "", 0L);
                }
            });
        }
    }

    /**
     * Only builds the bean; where it goes is decided later by onPageSelectedLogic, and the insert
     * happens when scrolling goes idle. The placement id matches the listener key "3", and the
     * random file id keeps each ad entry distinct.
     */
    private void loadGoogleMidInstallCacheAd() {
        mMidAdsHideFileBean = new HideFileBean();
        mMidAdsHideFileBean.setOriginalName("ads");
        mMidAdsHideFileBean.setPath("ads");
        mMidAdsHideFileBean.setUuid("ads");
        mMidAdsHideFileBean.setAdType(3);
        mMidAdsHideFileBean.setPlacementId("3");
        mMidAdsHideFileBean.setFileId(UUID.randomUUID().toString());
        LynxLog.d(TAG, "mid ad load complete");
    }

    private void loadGoogleLastInstallCacheAd() {
        mLastAdsHideFileBean = new HideFileBean();
        mLastAdsHideFileBean.setOriginalName("ads");
        mLastAdsHideFileBean.setPath("ads");
        mLastAdsHideFileBean.setUuid("ads");
        mLastAdsHideFileBean.setAdType(3);
        mLastAdsHideFileBean.setPlacementId("4");
        mLastAdsHideFileBean.setFileId(UUID.randomUUID().toString());
        // The last ad is appended straight away, so it becomes the final page.
        mFiles.add(mLastAdsHideFileBean);
        mPageAdapter.setData(mFiles);
        mPageAdapter.notifyDataSetChanged();
        LynxLog.d(TAG, "last ad load complete");
    }

    private void shareSelectFile() {
        HideFileBean file = mFiles.get(mCurrentPosition);
        if (file == null) {
            return;
        }
        // A file still downloading is refused with a toast. The share presenter is made on first
        // use and reused after that.
        if (!DownloadPresenter.instance.isDownload(file)) {
            ArrayList<HideFileBean> selectFiles = new ArrayList<>();
            selectFiles.add(file);
            if (null == shareFilePresenter) {
                shareFilePresenter = new ShareFilePresenter(shareV);
            }
            shareFilePresenter.shareFile("Share Pic", selectFiles);
        } else {
            LynxUtils.showText(getActivity(), getString(R.string.downloading_reject_toast));
        }
    }

    private boolean isScreenOriatationPortrait(Context context) {
        LynxLog.d("scrollToBackPosition", "orientation = " + context.getResources().getConfiguration().orientation);
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
    }

    private BottomSheetDialog albumListDialog;

    private void showAlbumListDialog(ArrayList<AlbumBean> albumList) {
        // One move gets the album list twice, the local one and then the cloud's: the second
        // fills the sheet the first opened, unless the user has closed it.
        if (albumListDialog != null && !albumListDialog.isShowing()) {
            return;
        }
        // The current album is taken out, so a file cannot be moved to the album it is already in.
        Iterator<AlbumBean> iterator = albumList.iterator();
        while (iterator.hasNext()) {
            if (iterator.next().getAlbumId().equals(ablumId)) {
                iterator.remove();
            }
        }
        String[] albumNameList = new String[albumList.size()];
        for (int i = 0; i < albumList.size(); i++) {
            albumNameList[i] = albumList.get(i).getAlbumName();
        }
        if (albumListDialog == null) {
            albumListDialog = new BottomSheetDialog(getActivity());
        }
        View contentView = LayoutInflater.from(getActivity()).inflate(R.layout.move_album_content, null);
        RecyclerView moveAlbumList = contentView.findViewById(R.id.move_album_list);
        MoveAlbumAdapter adapter = new MoveAlbumAdapter(getActivity(), albumNameList);
        moveFilePresenter = new MoveFilePresenter(mMoveFileView);
        adapter.setOnItemClickListener(new MoveAlbumAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                ArrayList<HideFileBean> selectFiles = new ArrayList<HideFileBean>();
                HideFileBean mBean = mFiles.get(mCurrentPosition);
                selectFiles.add(mBean);
                // The tapped row indexes the filtered list, which is in the same order as the
                // names passed to the adapter.
                moveFilePresenter.moveFile(selectFiles, albumList.get(position).getAlbumId());
                albumListDialog.dismiss();
            }
        });
        moveAlbumList.setAdapter(adapter);
        moveAlbumList.setLayoutManager(new LinearLayoutManager(getActivity()));
        albumListDialog.setContentView(contentView);
        BottomSheetBehavior behavior = BottomSheetBehavior.from((View) contentView.getParent());
        // Measuring with 0, 0 (unspecified) gives the content's natural height.
        contentView.measure(0, 0);
        Display defaultDisplay = getActivity().getWindowManager().getDefaultDisplay();
        int width;
        // Uses the display width in portrait and the display height in landscape, then takes 300
        // px off.
        if (isScreenOriatationPortrait(getActivity())) {
            width = defaultDisplay.getWidth();
        } else {
            width = defaultDisplay.getHeight();
        }
        int defaultHeight = width - 300;
        int realHeight = contentView.getMeasuredHeight();
        // The peek height is the smaller of the two. Example: width 1080 gives 780, so a 500 px
        // list peeks fully at 500, while a 1200 px list peeks at 780.
        behavior.setPeekHeight((defaultHeight < realHeight) ? defaultHeight : realHeight);
        albumListDialog.show();
    }

    private void dismissPopupWindow() {
        if (null != popupWindow) {
            popupWindow.dismiss();
            popupWindow = null;
        }
    }

    private void initPopupWindow() {
        View inflate = View.inflate(getContext(), R.layout.gallery_menu_pop, null);
        // The third argument makes the popup focusable, and the transparent background is set on
        // it.
        popupWindow = new PopupWindow(inflate, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        inflate.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Any touch on the popup's content dismisses it; returning false leaves the event
                // unconsumed.
                if (null != inflate && inflate.isShown()) {
                    popupWindow.dismiss();
                    popupWindow = null;
                }
                return false;
            }
        });
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        TextView actionMove = inflate.findViewById(R.id.action_move);
        TextView actionSaveLocal = inflate.findViewById(R.id.action_save_local);
        TextView actionDetail = inflate.findViewById(R.id.action_detail);
        actionMove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissPopupWindow();
                moveAlbum();
            }
        });
        actionSaveLocal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissPopupWindow();
                final HideFileBean bean = mFiles.get(mCurrentPosition);
                // A video with no local file while on mobile data needs confirmation first, and
                // anything else exports at once.
                if (bean.isVideo() && (bean.getFile() == null || !bean.getFile().exists()) && LynxUtils.isUseMobileNetwork()) {
                    showExportWifiRemind(bean);
                } else {
                    exportFile(bean);
                }
            }
        });
        actionDetail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissPopupWindow();
                showFileDetailDialog();
            }
        });
    }

    private void moveAlbum() {
        // Dropping the old sheet makes the coming album callback open a fresh one.
        albumListDialog = null;
        queryAlbumPresenter = new QueryAlbumPresenter(mQueryAlbumView);
        queryAlbumPresenter.queryAlbum();
    }

    private void exportFile(HideFileBean bean) {
        if (null != bean) {
            ArrayList<HideFileBean> selectFiles = new ArrayList<>();
            // A file that is still downloading cannot be exported; otherwise a new presenter is
            // made for each export.
            if (DownloadPresenter.instance.isDownload(bean)) {
                LynxUtils.showText(getActivity(), getString(R.string.downloading_reject_toast));
            } else {
                selectFiles.add(bean);
                exportFilePresenter = new ExportFilePresenter(mExportFileView);
                exportFilePresenter.exportFile(selectFiles);
            }
        }
    }

    private void showFileDetailDialog() {
        final MaterialDialog detailDialog = new MaterialDialog(getActivity());
        View view = LayoutInflater.from(getActivity())
                .inflate(R.layout.file_detail_dialog, null);
        // Reads the current page when the menu item is tapped. The change time is shown as
        // yyyy-MM-dd HH:mm:ss and the size through LynxUtils.FormatSize.
        HideFileBean bean = mFiles.get(mCurrentPosition);
        view.findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                detailDialog.dismiss();
            }
        });
        ((TextView) view.findViewById(R.id.detail_title)).setText(ablumName);
        ((TextView) view.findViewById(R.id.detail_name)).setText(getString(R.string.gallery_file_name, bean.getOriginalName()));
        ((TextView) view.findViewById(R.id.detail_time)).setText(getString(R.string.gallery_file_time, new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(bean.getChangeTime())));
        ((TextView) view.findViewById(R.id.detail_size)).setText(getString(R.string.gallery_file_size, LynxUtils.FormatSize(bean.getSize())));

        detailDialog.setView(view);
        detailDialog.setCanceledOnTouchOutside(true);
        detailDialog.show();
    }

    private void showExportWifiRemind(final HideFileBean bean) {
        materialDialog = new MaterialDialog(getActivity()).setMessage(R.string.export_no_wifi_remind)
                .setPositiveButton(getActivity().getString(R.string.download_no_wifi_positive), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        materialDialog.dismiss();
                        exportFile(bean);
                    }
                }).setNegativeButton(R.string.video_retry_cancel_btn, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        materialDialog.dismiss();
                    }
                });
        materialDialog.show();
    }

    private void dismissProgress() {
        // Dismisses whichever progress dialogs have been created; the fields keep their dialogs.
        if (null != horizontalProgressDialog) {
            horizontalProgressDialog.dismiss();
        }
        if (null != circleProgressDialog) {
            circleProgressDialog.dismiss();
        }
    }

    private void updateProgress(int diff, String message) {
        // Does nothing when no horizontal dialog exists, for example during a delete or move that
        // shows the circle dialog.
        if (null != horizontalProgressDialog) {
            horizontalProgressDialog.setProgress(diff);
            horizontalProgressDialog.setMessage(message);
        }
    }

    private void showCircleProgress(String message) {
        circleProgressDialog = new CircleProgressDialog(getActivity());
        circleProgressDialog.setMessage(message);
        circleProgressDialog.setCanceledOnTouchOutside(false);
        circleProgressDialog.show();
    }

    private void showShareProgress(final String message, int total) {
        // A new dialog replaces the field on every share. Its cancel button sets isShareCancel,
        // which the presenter sees through isCancel().
        horizontalProgressDialog = new HorizontalProgressDialog(getActivity());
        horizontalProgressDialog.setMessage(message);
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

    private void showExportProgress(final String message, int total) {
        // Same pattern for export, with cancellation reported through exportCancel.
        horizontalProgressDialog = new HorizontalProgressDialog(getContext());
        horizontalProgressDialog.setMessage(message);
        horizontalProgressDialog.setMax(total);
        horizontalProgressDialog.setProgress(0);
        horizontalProgressDialog.setCanceledOnTouchOutside(false);
        horizontalProgressDialog.setPositiveButton(getString(R.string.lynx_cancel), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exportCancel = true;
                horizontalProgressDialog.dismiss();
            }
        });
        horizontalProgressDialog.show();
    }

    private void showErrorInfoDialog(String message) {
        // One error dialog is reused, and a new message replaces the old one.
        if (null != errorDialog) {
            errorDialog.setMessage(message);
        } else {
            errorDialog = new MaterialDialog(getActivity()).setMessage(message)
                    .setNegativeButton(R.string.lynx_know, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            errorDialog.dismiss();
                        }
                    });
        }
        errorDialog.show();
    }

    @Override
    public void onStart() {
        super.onStart();
        LynxLog.d("likun", "onStart () setRequestedOrientation");
        if (mPageAdapter != null) {
            // Resumes video at the position saved in onStop.
            mPageAdapter.startVideo(videoPausePosition);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        LynxLog.d("likun", "onStop () setRequestedOrientation");
        if (null != viewedImage && viewedImage.size() != 0) {
            viewedImage.clear();
        }
        DownloadPresenter.instance.cancelDownloadImage();
        // An export still running is flagged for cancellation, which the presenter reads through
        // isCancel().
        if (isExporting) {
            exportCancel = true;
        }
        if (mPageAdapter != null) {
            int position = mPageAdapter.pauseVideo();
            // Only a positive position is kept, so a zero result does not overwrite an earlier
            // saved one.
            if (position > 0) {
                videoPausePosition = position;
            }
        }
        // Ads the user closed are taken out here. The mid ad goes first so that size() - 1 then
        // addresses the last ad.
        if (isClickMidClose && mMidAdsPosition != -1) {
            isClickMidClose = false;
            closeAd(mMidAdsPosition);
        }
        if (isClickLastClose && mLastAdsHideFileBean != null) {
            isClickLastClose = false;
            closeAd(mFiles.size() - 1);
        }
        // The listeners registered on ad load are looked up by key "3" and "4". A listener whose
        // isHaveQuit() is true has its flag reset and its ad removed from the list.
        GoogleAdLister mMidAdLister = LynxApplication.googleAdListerMap.get("3");
        if (mMidAdLister != null && mMidAdLister.isHaveQuit()) {
            if (mMidAdsPosition != -1) {
                mMidAdLister.setHaveQuit(false);
                closeAd(mMidAdsPosition);
            }
        }
        GoogleAdLister mLastAdLister = LynxApplication.googleAdListerMap.get("4");
        if (mLastAdLister != null && mLastAdLister.isHaveQuit()) {
            if (mLastAdsHideFileBean != null) {
                mLastAdLister.setHaveQuit(false);
                closeAd(mFiles.size() - 1);
            }
        }
    }

    /**
     * Runs for each page selection, and again after a deferred insert. It records first showings
     * of the ad pages and, outside the slideshow, chooses where the mid ad goes next. When no
     * placement is pending it refreshes the title, bars and page content.
     */
    public void onPageSelectedLogic(int position) {
        if (mPageAdapter == null || mPageAdapter.getData() == null) {
            return;
        }
        HideFileBean currentBean = mPageAdapter.getData().get(position);
        // The current bean is passed to the adapter's closeVideo along with the selection.
        mPageAdapter.closeVideo(currentBean);
        // The ad type picks the tracked network label and value: types 1, 3 and 2 are handled, and
        // other types are not tracked.
        if (position == mMidAdsPosition) {
            if (!isShowMidAds) {
                if (currentBean.getAdType() == 1) {
                    Statistics.googleTrackNoException("Ad Shows", "Show Insert Photo Ad", "Facebook", 0L);
                }
                if (currentBean.getAdType() == 3) {
                    Statistics.googleTrackNoException("Ad Shows", "Show Insert Photo Ad", "Admob", 0L);
                }
                if (currentBean.getAdType() == 2) {
                    Statistics.googleTrackNoException("Ad Shows", "Show Insert Photo Ad", "Admob", 1L);
                }
                isShowMidAds = true;
            }
        } else if (mLastAdsHideFileBean != null && (position == (mFiles.size() - 1))) {
            if (currentBean.isAds() && !isShowLastAds) {
                if (currentBean.getAdType() == 1) {
                    Statistics.googleTrackNoException("Ad Shows", "Show Last Photo Ad", "Facebook", 0L);
                }
                if (currentBean.getAdType() == 3) {
                    Statistics.googleTrackNoException("Ad Shows", "Show Last Photo Ad", "Admob", 0L);
                }
                if (currentBean.getAdType() == 2) {
                    Statistics.googleTrackNoException("Ad Shows", "Show Last Photo Ad", "Admob", 1L);
                }
                isShowLastAds = true;
            }
        } else {
            // Pages reached during a slideshow do not count toward placing an ad.
            if (!mViewPager.getKeepScreenOn()) {
                adViewedImage.add(position);
            }
            viewedImage.add(position);
        }
        LynxLog.d(TAG, "onPageSelectedLogic-mMidAdsHideFileBean:" + mMidAdsHideFileBean);
        LynxLog.d(TAG, "onPageSelectedLogic-currentBean:" + currentBean);
        LynxLog.d(TAG, "onPageSelectedLogic-mFiles++:" + mFiles.size());
        LynxLog.d(TAG, "onPageSelectedLogic-mMidAdsPosition--:" + mMidAdsPosition);
        LynxLog.d(TAG, "onPageSelectedLogic-isUpdateAdPosition--:" + isUpdateAdPosition);
        LynxLog.d(TAG, "onPageSelectedLogic-isShowMidAds--:" + isShowMidAds);
        // isAdd means an insertion is pending. idUpdate means that insertion shifts the current
        // file by one, so mCurrentPosition has to move too.
        boolean idUpdate = false;
        boolean isAdd = false;
        if (!mViewPager.getKeepScreenOn()) {
            // Placement needs a loaded mid ad that has not been shown, a second viewed page and no
            // placement already waiting for scroll idle.
            if (idUpdate == false && adViewedImage.size() > 1 && mMidAdsHideFileBean != null && !isShowMidAds && !isUpdateAdPosition) {
                isSetData = false;
                isUpdateCurrentLocation = false;
                // Swiping toward lower indexes puts the ad one index back, so it sits two swipes
                // ahead. Example: ad at 6 and page 4 selected gives slot 3, and after the move the
                // same file is at 5, hence mCurrentPosition = position + 1.
                if (left) {
                    if (mMidAdsPosition != -1) {
                        // An ad already at or below this page stays where it is, and so does
                        // one that would go below index 1, where there is no room ahead for it.
                        if (mMidAdsPosition <= position || position - 1 < 1) {

                        } else {
                            isAdd = true;
                            idUpdate = true;
                            mMidAdsPosition = position - 1;
                            adViewedImage.clear();
                            adViewedImage.add(position);
                            adViewedImage.add(position + 1);
                        }
                    } else {
                        isAdd = true;
                        idUpdate = true;
                        mMidAdsPosition = position - 1;
                        if (mMidAdsPosition < 1) {
                            isAdd = false;
                            idUpdate = false;
                            mMidAdsPosition = -1;
                            adViewedImage.clear();
                            adViewedImage.add(position);
                        }
                    }
                } else {
                    if (mMidAdsPosition != -1) {
                        if (mMidAdsPosition < position) {
                            int newPosition = position + 1;
                            // The slot must stay before the final file and any last ad. Example:
                            // ten files with no last ad allow slot 8 but not 9.
                            if (mLastAdsHideFileBean != null ? newPosition >= mFiles.size() - 2 : newPosition >= mFiles.size() - 1) {
                                newPosition = -1;
                            }
                            if (newPosition != -1) {
                                isAdd = true;
                                idUpdate = true;
                                mMidAdsPosition = newPosition;
                                adViewedImage.clear();
                                adViewedImage.add(position);
                                adViewedImage.add(position - 1);
                            }
                        }
                    } else {
                        isAdd = true;
                        // The first placement going forward puts the ad two pages ahead. The
                        // current file does not move, so only isAdd is set. Example: page 3 gives
                        // slot 5, and after the insert the user is still on 3.
                        mMidAdsPosition = position + 2;
                        if (mLastAdsHideFileBean != null) {
                            if (mMidAdsPosition >= mFiles.size() - 2) {
                                isAdd = false;
                                mMidAdsPosition = -1;
                                adViewedImage.clear();
                                adViewedImage.add(position);
                            }
                        } else {
                            if (mMidAdsPosition >= mFiles.size() - 1) {
                                isAdd = false;
                                mMidAdsPosition = -1;
                                adViewedImage.clear();
                                adViewedImage.add(position);
                            }
                        }
                    }
                }

                if (isAdd) {
                    isSetData = true;
                }
                if (idUpdate) {
                    // After an insert behind the page the current file moves up one index. When an
                    // earlier ad is taken out ahead of it, it moves down one. Example: ad at 2 and
                    // page 4 going forward gives slot 5, and the file is then at 3.
                    if (left) {
                        mCurrentPosition = position + 1;

                    } else {
                        mCurrentPosition = position - 1;
                    }
                    isUpdateCurrentLocation = true;
                }
            }
        }
        if (isAdd && !idUpdate) {
            mCurrentPosition = position;
        }
        // No change is pending, so the page itself is shown. A GIF whose file exists is played,
        // and a page whose bitmap is cached is displayed by its uuid hash id; otherwise an ad page
        // is shown for non-members.
        if (!isAdd && !idUpdate) {
            mCurrentPosition = position;
            updateTitle(position);
            updateBottom(currentBean);

            updateAdsView(currentBean);

            if (GalleryViewPagerAdapter.isGif(currentBean) && currentBean.getFile().exists()) {
                mPageAdapter.displayGif(currentBean);
            } else {
                if (mPageAdapter.isBitmapCached(position)) {
                    String viewId = "" + GalleryViewPagerAdapter.getUuIdHashCode(currentBean);
                    LynxLog.d("likun", "onPageSelected() " + "displayPhoto position = " + position + " id = " + viewId);
                    mPageAdapter.displayPhoto(viewId);
                } else {
                    if (!IabPreference.isMember()) {
                        if (currentBean.isAds()) {
                            mPageAdapter.displayAds(currentBean);
                        }
                    }
                }
            }
        } else {
            // Placement stays blocked until the scroll-idle handler clears this flag. The
            // selection fired by that handler's setCurrentItem therefore only refreshes the UI.
            isUpdateAdPosition = true;
        }
    }
}
