/*
 * Hosts the break-in detection screen: a switch turns login-record capture on or off, and a list
 * shows the captured attempts. onCreate calls getLoginRecordManager right after setContentView,
 * because every later method uses the manager it creates and the camera surface it attaches. The
 * switch's willOpen callback sends members straight to afterReward. Other users get a reward
 * dialog that loads and shows a rewarded ad, whose reward callback also calls afterReward. The
 * manager's ready listener and onStart both refill the list through setRecords, and onStart and
 * onStop mark all records read.
 */
package com.dradavan.newlynx.view;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.library.ad.AdLibraryContext;
import com.library.ad.AdManager;
import com.library.ad.core.AdInfo;
import com.library.ad.core.OnAdEventListener;
import com.library.ad.core.OnRequestListener;
import com.dradavan.newlynx.PermissionActivity;
import com.dradavan.newlynx.R;
import com.dradavan.newlynx.ad.PreferencesHelper;
import com.dradavan.newlynx.ad.manager.IntrusionAdManager;
import com.dradavan.newlynx.boostbilling.IabPreference;
import com.dradavan.newlynx.detector.ILoginRecordReadyListener;
import com.dradavan.newlynx.detector.LoginRecord;
import com.dradavan.newlynx.detector.LoginRecordManager;
import com.dradavan.newlynx.detector.LoginSurfaceView;
import com.dradavan.newlynx.statistics.FirebaseStatistics;
import com.dradavan.newlynx.util.LynxPreferences;
import com.dradavan.newlynx.util.LynxUtils;
import com.dradavan.newlynx.util.PermissionUtil;
import com.dradavan.newlynx.util.SlideSwitch;
import com.dradavan.newlynx.util.imagecache.CommonImageLoader;
import com.dradavan.newlynx.view.dialog.RewardDialog;
import com.dradavan.newlynx.view.vip.MemberActivity;

import java.util.List;

public class IntrusionDetectionActivity extends PermissionActivity {
    /**
     * The adapter compares each record's password with this value and shows a fingerprint-error
     * label instead of the text.
     */
    public final static String FINGERPRINT_PIN_CODE = "fingerprint"; // 指纹输错的标记
    /**
     * The adapter shows a sample label for records with this password rather than the digits.
     */
    public final static String SIMPLE_ERROR_PIN_CODE = "-1"; // 样张

    private CommonImageLoader mImageLoader;
    private LoginRecordManager mLrm;
    private IntrusionDetectionAdapter mIntrusionDetectionAdapter;
    private LoginSurfaceView mSurfaceview;
    private LinearLayout mSurfaceViewContainer;
    /**
     * Holds the list last read in setRecords; only its size is checked here.
     */
    private List<LoginRecord> mRecordDatas;
    private RecyclerView mRecordList;
    private View mEmptyView;
    private AlertDialog mWaitingDialog;
    private View actionLayout;
    private ImageView actionBack;
    private TextView actionTitle;
    private TextView switchText;
    private SlideSwitch detectionSwitch;
    private View detectionOffLayout;
    private View detectionOnLayout;
    private LynxPreferences mLynxPreferences;
    /**
     * Read per user name in onCreate and passed to both updateState and the switch, so the layouts
     * and the switch start in the same state.
     */
    private boolean detectionIsOpen = false;
    private AlertDialog showRewardAdsDialog;

    /**
     * Does nothing when the dialog was never built or is already hidden, so showReward and both
     * load callbacks can call it in any order.
     */
    private void dismissWaitingDialog() {
        if (mWaitingDialog != null && mWaitingDialog.isShowing()) {
            mWaitingDialog.dismiss();
        }
    }

    /**
     * Clears the manager's listeners first, so repeated calls leave a single listener; that
     * listener refreshes the list whenever the manager reports a record ready.
     */
    private void initBreakIn() {
        mLrm.clearLoginRecordReadyListener();
        mLrm.addLoginRecordReadyListener(new ILoginRecordReadyListener() {
            @Override
            public void OnLoginRecordReady() {
                setRecords();
            }
        });
    }

    /**
     * onStart calls this only for non-members; the container is made visible and handed to
     * IntrusionAdManager to fill.
     */
    private void loadIntrusionDetectionGoogleAds() {
        FrameLayout nativeAdsContainer = findViewById(R.id.IntrusionDetection_ads_template);
        nativeAdsContainer.setVisibility(View.VISIBLE);
        IntrusionAdManager.preloadAndShowNativeAd(nativeAdsContainer);

    }
    /**
     * Null or whitespace-only PINs are ignored, so "  " records nothing.
     */
    private void recordLoginAttempt(String PIN) {
        if (PIN != null && !PIN.trim().equals("")) {
            if (mLrm.isEnabled()) { // 采集开关是开着的，采集登录记录
                mLrm.record(PIN, true);
            }
        }
    }


    /**
     * Reads the records twice: once to choose between the list and the empty view, and again to
     * feed the adapter. With zero records the title and list are hidden and the empty view is
     * shown; otherwise the reverse. It needs mRecordList, mEmptyView and the adapter, so these
     * must exist before updateState or the listener calls it.
     */
    private void setRecords() {
        mRecordDatas = mLrm.getRecords();
        if (mRecordDatas.size() == 0) {
            findViewById(R.id.record_title).setVisibility(View.GONE);
            mRecordList.setVisibility(View.GONE);
            mEmptyView.setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.record_title).setVisibility(View.VISIBLE);
            mRecordList.setVisibility(View.VISIBLE);
            mEmptyView.setVisibility(View.GONE);
            mIntrusionDetectionAdapter.setData(mLrm.getRecords());
        }
    }

    /**
     * Builds a one-off dialog whose button only closes it. The content is set after show() because
     * an AlertDialog installs its own layout when first shown, which would replace a view set
     * earlier.
     */
    private void showEarnedRewardDialog() {
        View rewardView = LayoutInflater.from(this).inflate(R.layout.dialog_for_show_after_rewarded, null);
        View showVideoRip = rewardView.findViewById(R.id.show_video_rip);
        TextView rewardVideoDialogTitle = rewardView.findViewById(R.id.reward_video_dialog_title);
        rewardVideoDialogTitle.setText(R.string.earned_intrusion);
        AlertDialog showRewardDialog = new AlertDialog.Builder(this).create();
        showVideoRip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showRewardDialog.dismiss();
            }
        });
        showRewardDialog.show();
        showRewardDialog.setContentView(rewardView);
    }

    /**
     * OK shows the waiting dialog, then shows the rewarded ad keyed "11" at once if it is cached,
     * or loads it first. A load success dismisses the wait and shows the ad; a failure only
     * dismisses the wait. The reward dialog closes as soon as either path starts. Cancel opens
     * MemberActivity instead.
     */
    private void showIfShowAdsDialog() {
        RewardDialog dialog = new RewardDialog(this, getString(R.string.break_in_reward_video_dialog_title1));
        dialog.setOnOkListener(new RewardDialog.OnOkListener() {
            @Override
            public void ok() {
                showWaitingDialog();
                if (AdManager.hasCache("11")) {
                    showReward();
                } else {
                    AdManager am = new AdManager("11");
                    am.setRequestListener(new OnRequestListener() {
                        @Override
                        public void onStart() {

                        }

                        @Override
                        public void onSuccess(AdInfo adInfo) {
                            dismissWaitingDialog();
                            showReward();
                        }

                        @Override
                        public void onFailure(AdInfo adInfo) {
                            dismissWaitingDialog();
                        }
                    });
                    am.load();
                }
                dialog.dismiss();
            }
        });
        dialog.setOnCancelListener(new RewardDialog.OnCancelListener() {
            @Override
            public void cancel() {
                dialog.dismiss();
                Intent intent = new Intent(IntrusionDetectionActivity.this, MemberActivity.class);
                startActivity(intent);
            }
        });
        dialog.show();
    }

    /**
     * Sends only the row position as the "position" extra; no record data travels with it.
     */
    private void showRecordDetailsDialog(int position) {
        Intent intent = new Intent(IntrusionDetectionActivity.this, LoginRecordDetailActivity.class);
        intent.putExtra("position", position);
        startActivity(intent);
    }

    /**
     * Dismisses the waiting dialog again because the cached path in showIfShowAdsDialog reaches
     * here without a load callback having done so. A fresh manager for "11" shows the ad into a
     * detached FrameLayout, and its reward callback runs afterReward.
     */
    private void showReward() {
        dismissWaitingDialog();
        AdManager am = new AdManager("11");
        am.setAdEventListener(new OnAdEventListener() {
            @Override
            public void onUserEarnedReward(AdInfo adInfo, int count) {
                super.onUserEarnedReward(adInfo, count);
                afterReward();
            }

        });
        am.show(new FrameLayout(this));
        if (showRewardAdsDialog != null) {
            showRewardAdsDialog.dismiss();
        }
    }

    /**
     * Inflates a new view with an endless 1.5 s spin each time but reuses one dialog. Back presses
     * and outside taps cannot cancel it, so it stays up until dismissWaitingDialog runs.
     */
    private void showWaitingDialog() {
        View view = LayoutInflater.from(this).inflate(R.layout.waiting_layout, null);
        ImageView leavingImg = view.findViewById(R.id.leaving_img);
        Animation animation = new RotateAnimation(0, 360f, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        animation.setDuration(1500);
        animation.setRepeatCount(Animation.INFINITE);
        leavingImg.startAnimation(animation);
        if (mWaitingDialog == null) {
            mWaitingDialog = new AlertDialog.Builder(this, R.style.TranslucentTheme).create();
        }
        mWaitingDialog.show();
        mWaitingDialog.setContentView(view);
        mWaitingDialog.setCancelable(false);
        mWaitingDialog.setCanceledOnTouchOutside(false);
    }

    /**
     * true shows the on layout and refreshes the list; false only swaps the layouts and leaves the
     * list as it was. Neither branch writes preferences or changes the manager; open() and close()
     * do that.
     */
    private void updateState(boolean isOpen) {
        if (isOpen) {
            switchText.setText(R.string.lynx_on);
            detectionOffLayout.setVisibility(View.GONE);
            detectionOnLayout.setVisibility(View.VISIBLE);
            setRecords();
            // The sample uses SIMPLE_ERROR_PIN_CODE and goes through recordLoginAttempt. It is
            // stored only if the manager is already enabled, and in open() this runs after
            // setEnabled(true).
            if (mLynxPreferences.isNeedShotSample(mLynxPreferences.getUserNamePreferences())) {
                recordLoginAttempt(SIMPLE_ERROR_PIN_CODE);
            }
        } else {
            switchText.setText(R.string.lynx_off);
            detectionOffLayout.setVisibility(View.VISIBLE);
            detectionOnLayout.setVisibility(View.GONE);
        }

    }

    /**
     * Runs after an earned reward, or directly for members. It saves the current time under
     * LynxUtils.INTRUSION_TIME, resets "showedIntrusion" to false, moves the switch to on and
     * shows the earned dialog.
     */
    @Override
    public void afterReward() {
        long intrusionTime = System.currentTimeMillis();
        PreferencesHelper.put(LynxUtils.INTRUSION_TIME, intrusionTime);
        PreferencesHelper.put("showedIntrusion", false);
        detectionSwitch.moveToDest(true);
        showEarnedRewardDialog();
    }

    /**
     * Builds the manager lazily on the first call: it creates a LoginSurfaceView, replaces
     * whatever the container held with it, and hands it to the manager. The first call uses
     * findViewById, so it must come after setContentView; later calls return the same manager.
     */
    public LoginRecordManager getLoginRecordManager() {
        if (mLrm == null) {
            mLrm = LoginRecordManager.getInstance();
            mSurfaceview = new LoginSurfaceView(this);
            mSurfaceview.setVisibility(View.VISIBLE);
            mSurfaceViewContainer = findViewById(R.id.surface_view_container);
            mSurfaceViewContainer.removeAllViews();
            mSurfaceViewContainer.addView(mSurfaceview);
            mLrm.setSurfaceView(mSurfaceview);
        }
        return mLrm;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_instrusion_detection);
        mLynxPreferences = LynxPreferences.getInstance();
        // Called early because initBreakIn, the switch callbacks and the lifecycle methods use
        // mLrm directly.
        getLoginRecordManager();
        AdLibraryContext.initActivity(this);
        LynxUtils.setApplovinView();
        actionLayout = findViewById(R.id.action_layout);
        actionLayout.setBackgroundResource(R.color.colorPrimary);
        actionBack = findViewById(R.id.action_back);
        actionTitle = findViewById(R.id.action_title);
        actionTitle.setText(R.string.intrusion_detection_title);
        mEmptyView = findViewById(R.id.detect_list_empty);
        switchText = findViewById(R.id.switch_text);
        detectionSwitch = findViewById(R.id.detect_switch);
        detectionOffLayout = findViewById(R.id.detect_off_layout);
        detectionOnLayout = findViewById(R.id.detect_on_layout);
        detectionIsOpen = mLynxPreferences.isOpenDetection(mLynxPreferences.getUserNamePreferences());
        mImageLoader = new CommonImageLoader();
        mIntrusionDetectionAdapter = new IntrusionDetectionAdapter(IntrusionDetectionActivity.this, mImageLoader);
        mRecordList = findViewById(R.id.record_list);
        mRecordList.setAdapter(mIntrusionDetectionAdapter);
        mRecordList.setLayoutManager(new LinearLayoutManager(this));
        mIntrusionDetectionAdapter.setOnItemClickListener(new IntrusionDetectionAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                showRecordDetailsDialog(position);
            }
        });
        // Runs after the list and adapter exist, since the open branch calls setRecords.
        updateState(detectionIsOpen);
        detectionSwitch.setState(detectionIsOpen);
        detectionSwitch.setSlideListener(new SlideSwitch.SlideListener() {
            @Override
            public void open() {
                FirebaseStatistics.breakinStatusOn();
                // Enabling comes first, so the sample record that updateState may add is kept.
                mLrm.setEnabled(true);
                updateState(true);
                mLynxPreferences.setIsOpenDetection(mLynxPreferences.getUserNamePreferences(), true);
            }

            @Override
            public void close() {
                FirebaseStatistics.breakinStatusOff();
                // The off branch of updateState records nothing, so disabling after it changes
                // nothing.
                updateState(false);
                mLrm.setEnabled(false);
                mLynxPreferences.setIsOpenDetection(mLynxPreferences.getUserNamePreferences(), false);
            }

            @Override
            public void willOpen() {
                // Members skip the ad and get afterReward at once; others must watch the rewarded
                // ad or go to the membership screen.
                if (IabPreference.isMember()) {
                    afterReward();
                } else {
                    showIfShowAdsDialog();
                }
            }
        });
        actionBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FirebaseStatistics.breakinBack();
                IntrusionDetectionActivity.this.finish();
            }
        });
        // Registered last, so the listener's setRecords finds the list already set up.
        initBreakIn();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            FirebaseStatistics.breakinBack();
            finish();
        }
        return false;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // 901 is the request code used in onResume. The toast shows only when the results are
        // non-empty, the camera is now granted and the storage check also passes.
        if (requestCode == 901) {
            if (grantResults.length > 0 && ContextCompat.checkSelfPermission(IntrusionDetectionActivity.this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED && PermissionUtil.checkStoragePermission()) {
                Toast.makeText(this, getString(R.string.intrusion_detection_title), Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Asks again on every resume while the camera permission is missing, unless
        // isRejectNeverRemindCameraPermission reports true.
        if (!PermissionUtil.checkCameraPermission()) {
            if (!isRejectNeverRemindCameraPermission()) {
                requestCameraPermission(901);
            }
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Non-members get the native ad on each start; records are marked read before the list
        // refreshes.
        if (!IabPreference.isMember()) {
            loadIntrusionDetectionGoogleAds();
        }
        mLrm.markAllRead();
        setRecords();
    }

    @Override
    protected void onStop() {
        // Stops the image loader and clears its cache while the screen is hidden. Marking read
        // again covers records that arrived while the screen was visible.
        mImageLoader.stopAndClearCache();
        mLrm.markAllRead();
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // Removes the listener so the manager stops calling setRecords on a destroyed activity.
        mLrm.clearLoginRecordReadyListener();
        super.onDestroy();
    }
}
