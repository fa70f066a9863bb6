/*
 * Settings screen for the current user, covering fingerprint unlock, Wi-Fi-only sync, video sync,
 * random PIN, PIN change and cache clearing. onCreate reads each flag from SettingsStore for the
 * current user and sets the matching SlideSwitch. It then attaches slide listeners that write the
 * new value back, report it through ActionTracker and update the dependent text, rows and red
 * dots. Two changes are not written straight away: turning fingerprint on and turning Wi-Fi-only
 * off each go through a confirm dialog that can slide the switch back. Cache size and clearing go
 * through SettingPresenter, and results come back through the SettingView methods onCacheCleared
 * and showCacheSize.
 */
package com.dradavan.lynx.view;

import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dradavan.lynx.analytics.ActionTracker;
import com.dradavan.lynx.fingerprint.FingerprintHelper;
import com.dradavan.lynx.presenter.SettingPresenter;
import com.dradavan.lynx.presenter.SettingView;
import com.dradavan.lynx.user.view.PinCodeActivity;
import com.dradavan.lynx.util.AppUtil;
import com.dradavan.lynx.util.LogUtil;
import com.dradavan.lynx.util.SettingsStore;
import com.dradavan.lynx.util.SlideSwitch;
import com.dradavan.lynx.util.ToastUtil;
import com.dradavan.lynx.view.dialog.AlertDialogBuilder;
import com.dradavan.lynx.view.dialog.ProgressDialog2;
import com.dradavan.newlynx.R;

/**
 * Receives clicks for the PIN, sync, cache and back rows through one shared onClick, and
 * implements SettingView so the presenter can report cache results to it.
 */
public class SettingActivity extends BaseActivity
        implements View.OnClickListener, SettingView {

    private ImageView backButton;
    private TextView titleText;
    private TextView cacheSizeText;
    private LinearLayout pinLayout;
    private View syncSettingsView;
    private LinearLayout clearCacheLayout;
    /**
     * A new dialog is built on each showClearCacheDialog call; the field always points to the
     * latest one, which is the one onCacheCleared and the cancel button dismiss.
     */
    private ProgressDialog2 cacheDialog;
    /**
     * Kept in a field because the button handlers are created inside the builder chain, before the
     * dialog exists; they read the field at click time, after it has been assigned.
     */
    private AlertDialogBuilder networkDialog;
    private TextView syncDescText;
    private SlideSwitch syncSwitch;
    private SlideSwitch syncVideoSwitch;
    private LinearLayout syncVideoLayout;
    private TextView syncVideoDescText;
    private SettingPresenter presenter;
    /**
     * These fingerprint fields stay null when fingerprint is unsupported; they are only used by
     * listeners and dialogs reached from the supported branch of onCreate.
     */
    private View fingerPrintLayout;
    private SlideSwitch fingerPrintSwitch;
    /**
     * Shared by both fingerprint dialogs, so each handler dismisses whichever dialog is current
     * when it runs.
     */
    private AlertDialogBuilder fingerPrintDialog;
    private View fingerPrintRedPoint;
    private LinearLayout randomPinLayout;
    private SlideSwitch randomPinSwitch;
    private ImageView randomPinRedPoint;

    /**
     * The switch has already slid to on when this runs. Cancel slides it back, and confirm stores
     * true and then checks for an enrolled fingerprint.
     */
    private void showFingerPrintDialog(){
        fingerPrintDialog = new AlertDialogBuilder(this)
            .setTitle(R.string.open_finger_print_dialog_title)
            .setMessage(R.string.open_finger_print_dialog_message)
            .setNegativeButton(R.string.open_finger_print_dialog_cancel, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // onOpen did not write the enabled flag, so only the switch needs to go back.
                    fingerPrintSwitch.setState(false);
                    fingerPrintDialog.dismiss();
                }
            })
            .setPositiveButton(1, R.string.open_finger_print_dialog_ok, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ActionTracker.trackFingerprintEnabled();
                    // Dismissed before showSystemFingerPrintDialog can replace fingerPrintDialog;
                    // dismissing after that call would close the new dialog instead.
                    fingerPrintDialog.dismiss();
                    // Written before the enrolment check. If no fingerprint is found, the block
                    // below writes false again, so on this path true stays stored only when a
                    // fingerprint is enrolled.
                    SettingsStore.getInstance().setFingerprintEnabled(SettingsStore.getInstance().getCurrentUser(), true);
                    LogUtil.debug("alice" , "hasFingerprints = "+FingerprintHelper.hasFingerprints());
                    // Without enrolled fingerprints the user is sent to the system settings
                    if (!FingerprintHelper.hasFingerprints()){
                        fingerPrintSwitch.setState(false);
                        SettingsStore.getInstance().setFingerprintEnabled(SettingsStore.getInstance().getCurrentUser(), false);
                        showSystemFingerPrintDialog();
                    }
                }
            }).setCancelable(false);
        fingerPrintDialog.show();
    }

    /**
     * Offered when no fingerprint is enrolled. The positive button opens the general system
     * settings screen through Settings.ACTION_SETTINGS and writes nothing. The switch was already
     * set back to off, so the user turns it on again after enrolling.
     */
    private void showSystemFingerPrintDialog(){
        fingerPrintDialog = new AlertDialogBuilder(this)
            .setTitle(R.string.open_system_finger_print_dialog_title)
            .setMessage(R.string.open_system_finger_print_dialog_message)
            .setNegativeButton(R.string.open_system_finger_print_dialog_cancel, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    fingerPrintDialog.dismiss();
                }
            })
            .setPositiveButton(1, R.string.open_system_finger_print_dialog_ok, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(Settings.ACTION_SETTINGS);
                    startActivity(intent);
                    fingerPrintDialog.dismiss();
                }
            });
        fingerPrintDialog.show();
    }

    /**
     * Reached from the Wi-Fi-only switch's onClose, which stores nothing, so this dialog decides
     * the stored value.
     */
    private void showNetworkChangedDialog(){
        networkDialog = new AlertDialogBuilder(this)
                .setTitle(R.string.network_changed_dialog_title)
                .setMessage(R.string.network_changed_dialog_message)
                .setNegativeButton(R.string.lynx_cancel, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Cancel undoes the slide by moving the switch back to on and writing true
                        // again.
                        syncSwitch.setState(true);
                        SettingsStore.getInstance().setSyncOnlyWifi(SettingsStore.getInstance().getCurrentUser() , true);
                        if(networkDialog != null) {
                            networkDialog.dismiss();
                        }
                    }
                })
                .setPositiveButton(1, R.string.lynx_ok, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ActionTracker.trackSyncOnlyWifiDisabled();
                        // Confirm stores false and shows the video-sync row, which is only offered
                        // while sync may use any network.
                        SettingsStore.getInstance().setSyncOnlyWifi(SettingsStore.getInstance().getCurrentUser() , false);
                        syncDescText.setText(getString(R.string.only_wifi_close_desc));
                        syncVideoLayout.setVisibility(View.VISIBLE);
                        if(networkDialog != null) {
                            networkDialog.dismiss();
                        }
                    }
                });
        networkDialog.setCancelable(false);
        networkDialog.show();
    }

    /**
     * Asks before clearing. On confirm the dialog switches to its progress state, and clearCache
     * starts 1500 ms later on the main handler, so the progress view shows for about that long
     * first.
     */
    private void showClearCacheDialog(){
        cacheDialog = new ProgressDialog2(this ,
                getString(R.string.clear_cache_dialog_message),
                getString(R.string.clear_cache_dialog_waiting)
        );
        cacheDialog.setTitle(R.string.clear_cache_dialog_title);
        cacheDialog.setNegativeButton(R.string.clear_cache_dialog_cancel, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (cacheDialog != null){
                    cacheDialog.dismiss();
                }
            }
        })
            .setPositiveButton(3, R.string.clear_cache_dialog_clear, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    cacheDialog.showProgress();
                    // The current user is read when the delayed task runs, not when the button is
                    // tapped.
                    AppUtil.getMainHandler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            presenter.clearCache(SettingsStore.getInstance().getCurrentUser());
                        }
                    } , 1500L);
                }
            });
        cacheDialog.show();
    }

    /**
     * SettingView callback after clearing: it closes the progress dialog if one was built and asks
     * the presenter to load the size again.
     */
    @Override
    public void onCacheCleared() {
        if (cacheDialog != null){
            cacheDialog.dismiss();
        }
        presenter.loadCacheSize(SettingsStore.getInstance().getCurrentUser());
    }

    /**
     * Formats the size with ToastUtil.formatFileSize and fills it into the
     * setting_cache_currently_used string.
     */
    @Override
    public void showCacheSize(long size) {
        String cacheSize = getString(R.string.setting_cache_currently_used , ToastUtil.formatFileSize(size));
        cacheSizeText.setText(cacheSize);
    }

    /**
     * Picks the action by view id for the four rows registered at the end of onCreate. The
     * fingerprint, video and random-PIN rows have their own listeners instead.
     */
    @Override
    public void onClick(View v) {
        Intent intent ;
        switch (v.getId()){
            case R.id.change_pin:
                ActionTracker.trackChangePinClicked();
                intent = new Intent(this , PinCodeActivity.class);
                // Only opens PinCodeActivity with isChangePin set to true; no setting is written
                // here.
                intent.putExtra("isChangePin" , true);
                startActivity(intent);
                break;
            case R.id.sync_settings:
                // The row only toggles the switch; any store update is left to the switch's slide
                // listener set in onCreate.
                syncSwitch.toggle();
                break;
            case R.id.clear_cache:
                ActionTracker.trackClearCacheClicked();
                showClearCacheDialog();
                break;
            case R.id.action_back:
                finish();
                break;
        }
    }

    /**
     * Binds and loads each setting in turn. The presenter is built last and loads the cache size
     * only after cacheSizeText, which showCacheSize writes to, has been found.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);

        fingerPrintLayout = findViewById(R.id.finger_print_settings);
        // The fingerprint row is shown and wired only when FingerprintHelper reports support;
        // otherwise it is hidden and its fields are never assigned.
        if (FingerprintHelper.isSupported()){
            fingerPrintLayout.setVisibility(View.VISIBLE);

            fingerPrintRedPoint = findViewById(R.id.finger_print_red_point);
            fingerPrintSwitch = (SlideSwitch) findViewById(R.id.finger_print_switch);
            boolean fingerPrintOn = FingerprintHelper.isEnabled();
            // The initial state is set before setSlideListener, so applying the stored value
            // cannot reach the listener.
            fingerPrintSwitch.setState(fingerPrintOn);
            fingerPrintSwitch.setSlideListener(new SlideSwitch.SlideListener() {
                @Override
                public void onOpen() {
                    showFingerPrintDialog();
                    // Any change of the switch, on or off, marks the guide as shown and hides the
                    // red dot.
                    SettingsStore.getInstance().setFingerprintGuideShown(SettingsStore.getInstance().getCurrentUser(), true);
                    fingerPrintRedPoint.setVisibility(View.GONE);;
                }

                @Override
                public void onClose() {
                    // Turning off needs no confirmation and writes false at once.
                    ActionTracker.trackFingerprintDisabled();
                    SettingsStore.getInstance().setFingerprintGuideShown(SettingsStore.getInstance().getCurrentUser(), true);
                    SettingsStore.getInstance().setFingerprintEnabled(SettingsStore.getInstance().getCurrentUser(), false);
                    fingerPrintRedPoint.setVisibility(View.GONE);
                }
            });

            fingerPrintLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    fingerPrintSwitch.toggle();
                }
            });
            // The dot's starting visibility comes from FingerprintHelper.shouldShowRedPoint.
            if(FingerprintHelper.shouldShowRedPoint()){
                fingerPrintRedPoint.setVisibility(View.VISIBLE);
            }else{
                fingerPrintRedPoint.setVisibility(View.GONE);
            }
        }else{
            fingerPrintLayout.setVisibility(View.GONE);
        }


        RelativeLayout actionView = (RelativeLayout) findViewById(R.id.action_layout);
        actionView.setBackgroundResource(R.color.colorPrimary);
        backButton = (ImageView) findViewById(R.id.action_back);
        titleText  = (TextView) findViewById(R.id.action_title);
        titleText.setText(R.string.set_menu_setting);
        pinLayout = (LinearLayout) findViewById(R.id.change_pin);
        syncSettingsView = findViewById(R.id.sync_settings);
        clearCacheLayout = (LinearLayout) findViewById(R.id.clear_cache);
        syncDescText = (TextView) findViewById(R.id.sync_settings_desc);
        syncSwitch = (SlideSwitch) findViewById(R.id.sync_settings_switch);
        syncVideoSwitch = (SlideSwitch) findViewById(R.id.sync_video_settings_switch);
        syncVideoLayout = (LinearLayout) findViewById(R.id.sync_video_settings);
        syncVideoDescText = (TextView) findViewById(R.id.sync_video_open_desc);
        cacheSizeText = (TextView) findViewById(R.id.cache_size);

        // For example, a stored true shows the open description and hides the video row, while
        // false shows the close description and the video row.
        boolean isSyncOn = SettingsStore.getInstance().isSyncOnlyWifi(SettingsStore.getInstance().getCurrentUser());
        syncSwitch.setState(isSyncOn);
        if(isSyncOn){
            syncDescText.setText(getString(R.string.only_wifi_open_desc));
            syncVideoLayout.setVisibility(View.GONE);
        }else{
            syncDescText.setText(getString(R.string.only_wifi_close_desc));
            syncVideoLayout.setVisibility(View.VISIBLE);
        }
        // As with fingerprint, the listener is attached after setState has applied the stored
        // value.
        syncSwitch.setSlideListener(new SlideSwitch.SlideListener() {
            @Override
            public void onOpen() {
                ActionTracker.trackSyncOnlyWifiEnabled();
                SettingsStore.getInstance().setSyncOnlyWifi(SettingsStore.getInstance().getCurrentUser() , true);
                syncDescText.setText(getString(R.string.only_wifi_open_desc));
                syncVideoLayout.setVisibility(View.GONE);
            }

            @Override
            public void onClose() {
                // Turning off is not stored here; showNetworkChangedDialog writes the outcome,
                // either way.
                showNetworkChangedDialog();
            }
        });

        // The video description is visible exactly when video sync is stored as on.
        boolean isSyncVideoOn = SettingsStore.getInstance().isSyncVideoEnabled(SettingsStore.getInstance().getCurrentUser());
        syncVideoSwitch.setState(isSyncVideoOn);
        if (isSyncVideoOn){
            syncVideoDescText.setVisibility(View.VISIBLE);
        }else{
           syncVideoDescText.setVisibility(View.GONE);
        }
        syncVideoSwitch.setSlideListener(new SlideSwitch.SlideListener() {
            @Override
            public void onOpen() {
                ActionTracker.trackSyncVideoEnabled();
                SettingsStore.getInstance().setSyncVideoEnabled(SettingsStore.getInstance().getCurrentUser() , true);
                syncVideoDescText.setVisibility(View.VISIBLE);
            }

            @Override
            public void onClose() {
                ActionTracker.trackSyncVideoDisabled();
                SettingsStore.getInstance().setSyncVideoEnabled(SettingsStore.getInstance().getCurrentUser() , false);
                syncVideoDescText.setVisibility(View.GONE);
            }
        });

        // Tapping anywhere on the row toggles the video switch.
        syncVideoLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                syncVideoSwitch.toggle();
            }
        });

        randomPinLayout = (LinearLayout) findViewById(R.id.random_pin_setting);
        randomPinSwitch = (SlideSwitch) findViewById(R.id.random_pin_switch);
        randomPinRedPoint = (ImageView) findViewById(R.id.random_pin_red_point);
        // The random-PIN dot follows its own stored flag, separate from the fingerprint dot.
        if (SettingsStore.getInstance().isRandomPinRedPointVisible(SettingsStore.getInstance().getCurrentUser())){
            randomPinRedPoint.setVisibility(View.VISIBLE);
        }else {
            randomPinRedPoint.setVisibility(View.GONE);
        }

        boolean isRandomPinOpen = SettingsStore.getInstance().isRandomPinEnabled(SettingsStore.getInstance().getCurrentUser());
        randomPinSwitch.setState(isRandomPinOpen);
        randomPinSwitch.setSlideListener(new SlideSwitch.SlideListener() {
            @Override
            public void onOpen() {
                ActionTracker.trackRandomPinEnabled();
                // Enabling clears the dot flag and resets the created flag to false before
                // PinCodeActivity opens with isSetRandomPin, so that flag reads false while that
                // screen runs.
                SettingsStore.getInstance().setRandomPinEnabled(SettingsStore.getInstance().getCurrentUser(), true);
                SettingsStore.getInstance().setRandomPinRedPointVisible(SettingsStore.getInstance().getCurrentUser() , false);
                SettingsStore.getInstance().setRandomPinCreated(SettingsStore.getInstance().getCurrentUser(), false);
                randomPinRedPoint.setVisibility(View.GONE);
                Intent intent = new Intent(SettingActivity.this , PinCodeActivity.class);
                intent.putExtra("isSetRandomPin" , true);
                startActivity(intent);
            }

            @Override
            public void onClose() {
                // Disabling clears the enabled and dot flags but leaves the created flag as it
                // was.
                ActionTracker.trackRandomPinDisabled();
                SettingsStore.getInstance().setRandomPinEnabled(SettingsStore.getInstance().getCurrentUser(), false);
                SettingsStore.getInstance().setRandomPinRedPointVisible(SettingsStore.getInstance().getCurrentUser() , false);
                randomPinRedPoint.setVisibility(View.GONE);
            }
        });

        randomPinLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                randomPinSwitch.toggle();
            }
        });

        // These four rows share the activity's onClick.
        pinLayout.setOnClickListener(this);
        syncSettingsView.setOnClickListener(this);
        clearCacheLayout.setOnClickListener(this);
        backButton.setOnClickListener(this);
        presenter = new SettingPresenter(this);
        // Loads the size shown in cacheSizeText when the screen opens.
        presenter.loadCacheSize(SettingsStore.getInstance().getCurrentUser());
    }

    /**
     * The back key finishes the activity, and false is returned for every key, back included.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK){
            finish();
        }
        return  false;
    }
}
