/*
 * Shows an album's images and videos in a full-screen swipeable pager, where the user can mark
 * files and import the marked set. onViewCreated reads the start position and album id from the
 * arguments, builds a SystemFileViewPagerAdapter and fills it with the file list of the host
 * SystemAlbumDetailActivity, which owns the selection set. Page changes and the mark button keep
 * the selected and unselected icons, the title count and the import button in line with that set.
 * The lifecycle callbacks pause, resume and shut down video in the adapter, and the touch-cancel
 * callbacks slide the toolbar and bottom bar out of view and back.
 */
package com.dradavan.newlynx.view;

import android.animation.ObjectAnimator;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.dradavan.newlynx.R;
import com.dradavan.newlynx.model.bean.SystemFile;
import com.dradavan.newlynx.statistics.FirebaseStatistics;
import com.dradavan.newlynx.util.LynxLog;
import com.dradavan.newlynx.util.ValueProvider;
import com.dradavan.newlynx.view.gallery.GalleryViewPager;
import com.dradavan.newlynx.view.gallery.photo.AnimatorPhotoView;
import com.dradavan.newlynx.view.gallery.photo.gestures.OnTouchCancelListener;

import java.util.ArrayList;

/**
 * 图片、视频详情
 */

public class SystemFileFragment extends Fragment implements OnTouchCancelListener {

    private ArrayList<SystemFile> mFiles;

    private GalleryViewPager mViewPager;

    private TextView mImportView;

    private TextView mTitleText;

    private SystemFileViewPagerAdapter mPageAdapter;

    /**
     * True while the toolbar and bottom bar are on screen; updateControlLayout flips it each time
     * it starts a slide.
     */
    private boolean mShowing = true;

    private View mBottomView;

    private View toolbar;

    private ImageView actionBack;

    private SystemAlbumDetailActivity mActivity;

    private LinearLayout markImage;

    public static final String SYSTEM_ALBUM_ID = "album_id";

    public static final String SYSTEM_FILE_START_POSITION = "start_position";

    private String ablumId;

    /**
     * Static, so it is shared by every instance and outlives this fragment; onViewCreated resets
     * it from the arguments and each page selection updates it.
     */
    public static int mCurrentPosition = 0;

    /**
     * Stays -1 until arguments arrive carrying a start position.
     */
    public static int mStartPosition = -1;

    private ImageView selectedIcon;

    private ImageView unselectedIcon;

    /**
     * Resume point passed to startVideo in onStart; it starts at 0 and only changes when
     * pauseVideo reports a positive position.
     */
    private int videoPausePosition = 0;

    public static SystemFileFragment newInstance(Bundle args) {
        SystemFileFragment fragment = new SystemFileFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The button is disabled when the activity counts zero selected files and enabled for any
     * other count.
     */
    private void updateButton() {
        int selectCount = mActivity.getSelectCount();
        if (selectCount == 0) {
            mImportView.setEnabled(false);
        } else {
            mImportView.setEnabled(true);
        }
    }

    /**
     * Formats the selected_file_count string with the current count, e.g. 3 selected files gives
     * that resource filled with 3.
     */
    private void updateTitle() {
        int selectCount = mActivity.getSelectCount();
        String title = mActivity.getString(R.string.selected_file_count,selectCount);
        mTitleText.setText(title);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // With a null parent, the root's layout_ attributes are not applied against the container.
        return inflater.inflate(R.layout.system_file_fragment, null);
    }

    @Override
    public void onStart() {
        super.onStart();
        // The adapter exists only after onViewCreated found arguments, hence the null check here
        // and in onStop and onDestroy.
        if (mPageAdapter != null) {
            mPageAdapter.startVideo(videoPausePosition);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (mPageAdapter != null) {
            int position = mPageAdapter.pauseVideo();
            // A return of 0 or less keeps the earlier resume point, so the video is not reset to
            // the start.
            if (position > 0) {
                videoPausePosition = position;
            }
            LynxLog.d("devuser", " pauseVideo() = " + videoPausePosition);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mPageAdapter != null) {
            mPageAdapter.shutdown();
        }
    }

    /**
     * The no-argument form always toggles the bars, whatever their current state.
     */
    @Override
    public void onTouchCancel() {
        updateControlLayout();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The host must be a SystemAlbumDetailActivity, or this cast throws ClassCastException.
        mActivity = (SystemAlbumDetailActivity) getActivity();

        toolbar = view.findViewById(R.id.system_top_part);
        actionBack = view.findViewById(R.id.system_action_back);
        mTitleText = view.findViewById(R.id.system_title_text);
        mViewPager = view.findViewById(R.id.system_view_pager);
        markImage = view.findViewById(R.id.system_mark);
        selectedIcon = view.findViewById(R.id.selected_icon);
        unselectedIcon = view.findViewById(R.id.unselected_icon);

        mImportView = view.findViewById(R.id.system_import_btn);

        // Runs before the pager is filled, so the title and button reflect selections made before
        // this screen opened.
        updateTitle();
        updateButton();

        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int position) {
                // Record the position first: the mark and back handlers read it to find the
                // current file.
                mCurrentPosition = position;
                SystemFile file = mPageAdapter.getData().get(position);
                if (mActivity.isSelected(file)) {// 此图片已被选中
                    selectedIcon.setVisibility(View.VISIBLE);
                    unselectedIcon.setVisibility(View.GONE);
                } else {// 此图片未被选中
                    selectedIcon.setVisibility(View.GONE);
                    unselectedIcon.setVisibility(View.VISIBLE);
                }
                // A GIF that exists on disk is played through displayGif; any other file is
                // redrawn only when the adapter already caches its bitmap, looked up by the string
                // form of its uuid hash code.
                if (SystemFileViewPagerAdapter.isGif(file) && file.getFile().exists()) {
                    mPageAdapter.displayGif(file);
                } else {
                    boolean ret = mPageAdapter.isBitmapCached(position);
                    if (ret) {
                        String displayId = "" + SystemFileViewPagerAdapter.getUuIdHashCode(file);
                        LynxLog.d("devuser", "onPageSelected() displayPhoto position = "+position+" id = "+displayId);
                        mPageAdapter.displayPhoto(displayId);
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });

        Bundle bundle = getArguments();
        if (bundle != null) {
            int startPosition = bundle.getInt(SYSTEM_FILE_START_POSITION,0);
            mStartPosition = startPosition;
            mCurrentPosition = startPosition;
            mPageAdapter = new SystemFileViewPagerAdapter(mViewPager, this,startPosition,this,mActivity);
            mViewPager.setAdapter(mPageAdapter);
            ablumId = bundle.getString(SYSTEM_ALBUM_ID);
            // The file list is loaded only for a non-empty album id; setCurrentItem with false
            // jumps to the start page without a smooth scroll.
            if (!TextUtils.isEmpty(ablumId)) {
                mFiles = ((SystemAlbumDetailActivity)getActivity()).getData();
                mPageAdapter.setData(mFiles);
                mViewPager.setCurrentItem(mCurrentPosition,false);
            }
        }

        // Sets the icons for the start page here; the size check skips this when the position lies
        // past the end of the list.
        if (mPageAdapter.getData().size() > mCurrentPosition) {
            SystemFile file = mPageAdapter.getData().get(mCurrentPosition);
            if (mActivity.isSelected(file)) {
                selectedIcon.setVisibility(View.VISIBLE);
                unselectedIcon.setVisibility(View.GONE);
            } else {
                selectedIcon.setVisibility(View.GONE);
                unselectedIcon.setVisibility(View.VISIBLE);
            }
        }

        markImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A position beyond the list would throw on get, so the click is ignored.
                if (mPageAdapter.getData().size() <= mCurrentPosition) {
                    return;
                }
                SystemFile file = mPageAdapter.getData().get(mCurrentPosition);
                // Toggles membership in the activity's selection, then refreshes the count title
                // and the import button.
                if (mActivity.isSelected(file)) {//取消此图片的选中状态
                    mActivity.removeSelected(file);
                    selectedIcon.setVisibility(View.GONE);
                    unselectedIcon.setVisibility(View.VISIBLE);
                } else {// 选中此图片
                    mActivity.addSelected(file);
                    selectedIcon.setVisibility(View.VISIBLE);
                    unselectedIcon.setVisibility(View.GONE);
                }
                updateTitle();
                updateButton();
            }
        });

        mBottomView = view.findViewById(R.id.system_bottom_part);

        actionBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // With no valid current file there is nothing to animate, so the fragment is
                // simply popped.
                if (mPageAdapter.getData().size() <= mCurrentPosition) {
                    mPageAdapter.popFragment();
                    return;
                }
                SystemFile systemFile = mPageAdapter.getData().get(mCurrentPosition);
                int id = SystemFileViewPagerAdapter.getUuIdHashCode(systemFile);

                // Page views carry the file's uuid hash code as their id; only a page tagged
                // "animatorimage" whose photo_view is an AnimatorPhotoView gets the animated exit,
                // and every other case pops directly.
                View child = mViewPager.findViewById(id);
                if (child == null || child.getTag() == null || !child.getTag().equals("animatorimage")) {
                    mPageAdapter.popFragment();
                } else {
                    View view = child.findViewById(R.id.photo_view);
                    if (view != null && view instanceof AnimatorPhotoView) {
                        AnimatorPhotoView animatorPhotoView = (AnimatorPhotoView) view;
                        mPageAdapter.exitFragment(animatorPhotoView);
                    } else {
                        mPageAdapter.popFragment();
                    }
                }
            }
        });

        mImportView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The statistics event is sent only when isRealSpace is true.
                if (ValueProvider.isRealSpace()) {
                    FirebaseStatistics.albumImport();
                }
                // Hands the selected files to FileListActivity, sets result code 233 and closes
                // the activity.
                FileListActivity.setHideList(mActivity.getSeletFiles());
                mActivity.setActivityResult(233);
                mActivity.finish();
            }
        });
    }

    /**
     * new Handler() binds to the calling thread's looper, so the black background and both bars
     * are shown on a later pass of that loop, not immediately.
     */
    public void setViewPagerBackground() {
        Handler handler = new Handler();
        handler.post(new Runnable() {
            @Override
            public void run() {
                mViewPager.setBackgroundColor(getResources().getColor(R.color.black));
                toolbar.setVisibility(View.VISIBLE);
                mBottomView.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Hiding moves the toolbar up by its full height and the bottom bar down by its height minus 1
     * over 500 ms; showing runs the same paths back to 0. For a 120 px toolbar, hiding animates
     * translationY from 0 to -120.
     */
    public void updateControlLayout() {
        if (mShowing) {
            ObjectAnimator animator = new ObjectAnimator();
            ObjectAnimator.ofFloat(toolbar, "translationY", 0, -toolbar.getHeight()).setDuration(500).start();
            ObjectAnimator animatorBottom = new ObjectAnimator();
            ObjectAnimator.ofFloat(mBottomView, "translationY", 0, mBottomView.getHeight() - 1).setDuration(500).start();
            mShowing = false;
        } else {
            ObjectAnimator animator = new ObjectAnimator();
            ObjectAnimator.ofFloat(toolbar, "translationY", -toolbar.getHeight(), 0).setDuration(500).start();
            ObjectAnimator animatorBottom = new ObjectAnimator();
            ObjectAnimator.ofFloat(mBottomView, "translationY", mBottomView.getHeight() - 1, 0).setDuration(500).start();
            mShowing = true;
        }
    }

    /**
     * cancel is the wanted value of mShowing: cancel true while the bars are hidden shows them,
     * cancel true while shown does nothing, and cancel false while shown hides them.
     */
    @Override
    public void onTouchCancel(boolean cancel) {
        if (mShowing != cancel) {
            updateControlLayout();
        }
    }
}
