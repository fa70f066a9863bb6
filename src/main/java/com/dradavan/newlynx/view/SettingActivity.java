/*
 * Shows the per-user settings screen: fingerprint unlock, Wi-Fi-only sync with a mobile-data video
 * sync row under it, random PIN, change PIN, cache clearing, a subscriptions link and an ad panel
 * for non-members. onCreate reads each stored flag for the current user name into its switch, then
 * attaches listeners that write changes back to LynxPreferences under the same user name. Some
 * switches persist only after a confirmation dialog, and their cancel buttons reset the switch.
 * Cache size goes through FileCachePresenter, which reports back through the IFileCacheView
 * callbacks onQueryCacheSize and onClearCache.
 */
package com.dradavan.newlynx.view;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.library.ad.AdLibraryContext;
import com.dradavan.newlynx.R;
import com.dradavan.newlynx.ad.manager.MoreAdManager;
import com.dradavan.newlynx.boostbilling.IabPreference;
import com.dradavan.newlynx.fingerprint.FingerPrintUtil;
import com.dradavan.newlynx.presenter.FileCachePresenter;
import com.dradavan.newlynx.presenter.IFileCacheView;
import com.dradavan.newlynx.statistics.FirebaseStatistics;
import com.dradavan.newlynx.user.view.PinCodeActivity;
import com.dradavan.newlynx.util.LynxLog;
import com.dradavan.newlynx.util.LynxPreferences;
import com.dradavan.newlynx.util.LynxUtils;
import com.dradavan.newlynx.util.SlideSwitch;
import com.dradavan.newlynx.util.ValueProvider;
import com.dradavan.newlynx.view.dialog.MaterialDialog;
import com.dradavan.newlynx.view.dialog.TextProgressDialog;
import com.safedk.android.utils.Logger;

/**
 * Serves as the view that FileCachePresenter calls back. It is also the shared click listener for
 * the change-PIN, back, clear-cache and sync rows. The fields hold views and dialogs that
 * listeners read after onCreate has assigned them.
 */
public class SettingActivity extends BaseActivity implements IFileCacheView, View.OnClickListener {

    private ImageView actionBack;
    private TextView actionTitle;
    private TextView mManager;
    private View fingerPrintSetView;
    private SlideSwitch fingerPrintSettingsSwitch;
    private View fingerPrintRedPoint;
    private SlideSwitch syncSettingsSwitch;
    private SlideSwitch syncVideoSettingsSwitch;
    private TextView syncSettingsDesc;
    private TextView syncVideoOpenDesc;
    private LinearLayout changePin;
    private View syncSettings;
    private LinearLayout clearCache;
    private TextView cacheSizeText;
    /**
     * Kept in a field so the dialog's own buttons can dismiss it. It is replaced by a new dialog
     * each time the Wi-Fi-only switch is turned off.
     */
    private MaterialDialog networkChangedHintDialog;
    /**
     * Shared by both fingerprint dialogs. Button handlers dismiss whichever dialog this field
     * holds when they run, so the second dialog overwrites the first only after the first has been
     * dismissed.
     */
    private MaterialDialog materialDialog;
    /**
     * Created at the end of onCreate. The clear-cache dialog that uses it can only open after that
     * point.
     */
    private FileCachePresenter fileCachePresenter;
    private TextProgressDialog clearCacheDialog;
    private LinearLayout randomPinSetting;
    private SlideSwitch randomPinSwitch;
    private ImageView randomPinRedPoint;
    private LinearLayout syncVideoSettings;

    /**
     * Builds a new dialog on each call. The clear button shows the waiting state, then posts the
     * clear request for the current user to the UI handler. Completion arrives through
     * onClearCache, which dismisses this dialog and asks for the new size.
     */
    private void showClearCacheDialog() {
        clearCacheDialog = new TextProgressDialog(this,
                getString(R.string.clear_cache_dialog_message),
                getString(R.string.clear_cache_dialog_waiting));
        clearCacheDialog.setTitle(R.string.clear_cache_dialog_title);
        clearCacheDialog.setNegativeButton(R.string.clear_cache_dialog_cancel, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clearCacheDialog != null) {
                    clearCacheDialog.dismiss();
                }
            }
        }).setPositiveButton(3, R.string.clear_cache_dialog_clear, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clearCacheDialog.startWait();
                // The clear request is issued 1500 ms after the waiting state appears, not
                // immediately.
                ValueProvider.getUiHandler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        fileCachePresenter.clearCache(LynxPreferences.getInstance().getUserNamePreferences());
                    }
                }, 1500);
            }
        });
        clearCacheDialog.show();

    }

    /**
     * Shown when the Wi-Fi-only switch is slid off. No preference changes until a button is
     * chosen. Cancel puts the switch back on and stores true. OK stores false, shows the off
     * description and reveals the video row. Tapping outside does not close the dialog.
     */
    private void showNetworkChangedHintDialog() {
        networkChangedHintDialog = new MaterialDialog(this).
                setTitle(R.string.network_changed_dialog_title).
                setMessage(R.string.network_changed_dialog_message).
                setNegativeButton(R.string.lynx_cancel, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Restores the same state that the switch's open() stores: switch on and
                        // flag true.
                        syncSettingsSwitch.setState(true);
                        LynxPreferences.getInstance().setOnlyWIFISettings(LynxPreferences.getInstance().getUserNamePreferences(), true);
                        if (networkChangedHintDialog != null) {
                            networkChangedHintDialog.dismiss();
                        }
                    }
                }).setPositiveButton(1,
                R.string.lynx_ok, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        FirebaseStatistics.settingsWifiOff();
                        LynxPreferences.getInstance().setOnlyWIFISettings(LynxPreferences.getInstance().getUserNamePreferences(), false);
                        syncSettingsDesc.setText(getString(R.string.only_wifi_close_desc));
                        // The video row is shown only while sync is not limited to Wi-Fi, the same
                        // rule onCreate applies.
                        syncVideoSettings.setVisibility(View.VISIBLE);
                        if (networkChangedHintDialog != null) {
                            networkChangedHintDialog.dismiss();
                        }
                    }
                });
        networkChangedHintDialog.setCanceledOnTouchOutside(false);
        networkChangedHintDialog.show();
    }

    /**
     * Opened from the fingerprint switch's open(). Cancel slides the switch back off and does not
     * touch the stored flag. OK dismisses the dialog before any further dialog is built, because
     * showOpenSystemFingerPrintDialog reassigns materialDialog.
     */
    private void showOpenPrintFingerDialog() {


        materialDialog = new MaterialDialog(this).
                setTitle(R.string.open_finger_print_dialog_title).
                setMessage(R.string.open_finger_print_dialog_message).
                setNegativeButton(R.string.open_finger_print_dialog_cancel, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        fingerPrintSettingsSwitch.setState(false);
                        materialDialog.dismiss();
                    }
                }).setPositiveButton(1,
                R.string.open_finger_print_dialog_ok, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        FirebaseStatistics.settingsFingerOn();
                        materialDialog.dismiss();
                        // The flag is stored as on before the enrolment check. When no fingerprint
                        // is enrolled, both the switch and the flag are reset to off.
                        LynxPreferences.getInstance().setIsPrintFingerOpen(LynxPreferences.getInstance().getUserNamePreferences(), true);
                        LynxLog.d("lynxdev", "hasFingerprints = " + FingerPrintUtil.hasFingerprints());
                        if (!FingerPrintUtil.hasFingerprints()) {
                            fingerPrintSettingsSwitch.setState(false);
                            LynxPreferences.getInstance().setIsPrintFingerOpen(LynxPreferences.getInstance().getUserNamePreferences(), false);
                            // Reached only when no fingerprint is enrolled. At this point both the
                            // switch and the stored flag are already off.
                            showOpenSystemFingerPrintDialog();
                        }
                    }
                });
        materialDialog.setCanceledOnTouchOutside(false);
        materialDialog.show();
    }

    /**
     * Offers to open the system Settings screen and changes no stored flag. After enrolling a
     * fingerprint, the user has to return and turn the switch on again.
     */
    private void showOpenSystemFingerPrintDialog() {
        materialDialog = new MaterialDialog(this).
                setTitle(R.string.open_system_finger_print_dialog_title).
                setMessage(R.string.open_system_finger_print_dialog_message).
                setNegativeButton(R.string.open_system_finger_print_dialog_cancel, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        materialDialog.dismiss();
                    }
                }).setPositiveButton(1,
                R.string.open_system_finger_print_dialog_ok, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // ACTION_SETTINGS opens the general Settings page, not a
                        // fingerprint-specific one.
                        startActivitySafely(SettingActivity.this, new Intent(Settings.ACTION_SETTINGS));
                        materialDialog.dismiss();
                    }
                });
        materialDialog.show();
    }


    /**
     * Makes the ad container visible and passes it to MoreAdManager. onStart calls this only for
     * non-members, so for members the container keeps its layout visibility.
     */
    public void loadsettingMenuGoogleAds() {

        FrameLayout moreAdLayout = findViewById(R.id.settingmenu_template);
        moreAdLayout.setVisibility(View.VISIBLE);
        MoreAdManager.loadMoreAd(moreAdLayout);
    }


    /**
     * Presenter callback after clearing finishes. It dismisses the dialog if one exists, then
     * queries the size again so that onQueryCacheSize refreshes the label.
     */
    @Override
    public void onClearCache() {
        if (clearCacheDialog != null) {
            clearCacheDialog.dismiss();
        }
        fileCachePresenter.getCacheSize(LynxPreferences.getInstance().getUserNamePreferences());

    }

    /**
     * Handles only the four views registered at the end of onCreate. The fingerprint, video and
     * random-PIN rows have their own anonymous listeners.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.change_pin:
                FirebaseStatistics.settingsChangePin();
                Intent intent = new Intent(SettingActivity.this, PinCodeActivity.class);
                // PinCodeActivity receives the boolean extra isChangePin here. The random-PIN
                // switch starts the same activity with isSetRandomPin instead.
                intent.putExtra("isChangePin", true);
                startActivitySafely(this, intent);
                break;
            case R.id.action_back:
                finish();
                break;
            case R.id.clear_cache:
                FirebaseStatistics.settingsClearCache();
                showClearCacheDialog();
                break;
            case R.id.sync_settings:
                // The row passes the tap to the switch instead of writing the preference itself.
                syncSettingsSwitch.changeState();
                break;
        }
    }

    /**
     * Order matters: views are found and switch states restored before listeners are attached, and
     * the presenter is created last so its size callback can fill cacheSizeText.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        AdLibraryContext.initActivity(this);
        LynxUtils.setApplovinView();
        fingerPrintSetView = findViewById(R.id.finger_print_settings);
        // Builds the fingerprint row only when the device supports it. Otherwise
        // fingerPrintRedPoint and fingerPrintSettingsSwitch stay null, and they are used only by
        // listeners attached inside this branch.
        if (FingerPrintUtil.isSupportFinger()) {
            fingerPrintSetView.setVisibility(View.VISIBLE);
            fingerPrintRedPoint = findViewById(R.id.finger_print_red_point);
            fingerPrintSettingsSwitch = findViewById(R.id.finger_print_switch);
            // The initial state comes from FingerPrintUtil.isUseFingerprints, not from reading the
            // stored flag directly.
            boolean isPrintFingerOpen = FingerPrintUtil.isUseFingerprints();
            fingerPrintSettingsSwitch.setState(isPrintFingerOpen);
            fingerPrintSettingsSwitch.setSlideListener(new SlideSwitch.SlideListener() {
                @Override
                public void open() {
                    showOpenPrintFingerDialog();
                    LynxPreferences.getInstance().setIsClickFingerSetting(LynxPreferences.getInstance().getUserNamePreferences(), true);
                    fingerPrintRedPoint.setVisibility(View.GONE);
                }

                @Override
                public void close() {
                    FirebaseStatistics.settingsFingerOff();
                    LynxPreferences.getInstance().setIsClickFingerSetting(LynxPreferences.getInstance().getUserNamePreferences(), true);
                    LynxPreferences.getInstance().setIsPrintFingerOpen(LynxPreferences.getInstance().getUserNamePreferences(), false);
                    fingerPrintRedPoint.setVisibility(View.GONE);
                }

                @Override
                public void willOpen() {

                }

            });
            fingerPrintSetView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    fingerPrintSettingsSwitch.changeState();
                }
            });
            // The reminder dot's starting visibility is decided by
            // FingerPrintUtil.isShowRemindOpenFinger. After that, either slide direction hides it.
            if (FingerPrintUtil.isShowRemindOpenFinger()) {
                fingerPrintRedPoint.setVisibility(View.VISIBLE);
            } else {
                fingerPrintRedPoint.setVisibility(View.GONE);
            }
        } else {
            fingerPrintSetView.setVisibility(View.GONE);
        }
        RelativeLayout actionLayout = findViewById(R.id.action_layout);
        actionLayout.setBackgroundResource(R.color.colorPrimary);
        actionBack = findViewById(R.id.action_back);
        actionTitle = findViewById(R.id.action_title);
        mManager = findViewById(R.id.manager_sub);
        actionTitle.setText(R.string.set_menu_setting);
        changePin = findViewById(R.id.change_pin);
        syncSettings = findViewById(R.id.sync_settings);
        clearCache = findViewById(R.id.clear_cache);
        syncSettingsDesc = findViewById(R.id.sync_settings_desc);
        syncSettingsSwitch = findViewById(R.id.sync_settings_switch);
        syncVideoSettingsSwitch = findViewById(R.id.sync_video_settings_switch);
        syncVideoSettings = findViewById(R.id.sync_video_settings);
        syncVideoOpenDesc = findViewById(R.id.sync_video_open_desc);
        cacheSizeText = findViewById(R.id.cache_size);
        // With true stored, the switch is on, the open description shows and the video row is
        // GONE. With false stored, the close description shows and the row is VISIBLE.
        boolean onlyWIFISettings = LynxPreferences.getInstance().getOnlyWIFISettings(LynxPreferences.getInstance().getUserNamePreferences());
        syncSettingsSwitch.setState(onlyWIFISettings);
        if (onlyWIFISettings) {
            syncSettingsDesc.setText(getString(R.string.only_wifi_open_desc));
            syncVideoSettings.setVisibility(View.GONE);
        } else {
            syncSettingsDesc.setText(getString(R.string.only_wifi_close_desc));
            syncVideoSettings.setVisibility(View.VISIBLE);
        }
        mManager.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Starts an ACTION_VIEW intent for the store's subscriptions page, routed through
                // startActivitySafely.
                Uri uri = Uri.parse("https://play.google.com/store/account/subscriptions");
                Intent it = new Intent();
                it.setAction(Intent.ACTION_VIEW);
                it.setData(uri);
                startActivitySafely(SettingActivity.this, it);
            }
        });
        syncSettingsSwitch.setSlideListener(new SlideSwitch.SlideListener() {
            @Override
            public void open() {
                FirebaseStatistics.settingsWifiOn();
                LynxPreferences.getInstance().setOnlyWIFISettings(LynxPreferences.getInstance().getUserNamePreferences(), true);
                syncSettingsDesc.setText(getString(R.string.only_wifi_open_desc));
                syncVideoSettings.setVisibility(View.GONE);
            }

            @Override
            public void close() {
                // Nothing is stored here. showNetworkChangedHintDialog stores the value or reverts
                // the switch, depending on the button.
                showNetworkChangedHintDialog();
            }

            @Override
            public void willOpen() {
            }
        });
        // The mobile-data video flag is read on its own. It keeps its stored value even while the
        // row is hidden by Wi-Fi-only. Its description line is visible only while the flag is
        // true.
        boolean isGprsSyncVideo = LynxPreferences.getInstance().getGprsSyncVideo(LynxPreferences.getInstance().getUserNamePreferences());
        syncVideoSettingsSwitch.setState(isGprsSyncVideo);
        if (isGprsSyncVideo) {
            syncVideoOpenDesc.setVisibility(View.VISIBLE);
        } else {
            syncVideoOpenDesc.setVisibility(View.GONE);
        }
        syncVideoSettingsSwitch.setSlideListener(new SlideSwitch.SlideListener() {
            @Override
            public void open() {
                FirebaseStatistics.settingsWifiOffVideosOn();
                LynxPreferences.getInstance().gprsSyncVideo(LynxPreferences.getInstance().getUserNamePreferences(), true);
                syncVideoOpenDesc.setVisibility(View.VISIBLE);
            }

            @Override
            public void close() {
                FirebaseStatistics.settingsWifiOffVideosOff();
                LynxPreferences.getInstance().gprsSyncVideo(LynxPreferences.getInstance().getUserNamePreferences(), false);
                syncVideoOpenDesc.setVisibility(View.GONE);
            }

            @Override
            public void willOpen() {
            }
        });
        syncVideoSettings.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                syncVideoSettingsSwitch.changeState();
            }
        });
        randomPinSetting = findViewById(R.id.random_pin_setting);
        randomPinSwitch = findViewById(R.id.random_pin_switch);
        randomPinRedPoint = findViewById(R.id.random_pin_red_point);
        // The red dot follows the stored reminder flag for the current user.
        boolean isShowRemindRandomPinSetting = LynxPreferences.getInstance().isShowRemindRandomPinSetting(LynxPreferences.getInstance().getUserNamePreferences());
        if (isShowRemindRandomPinSetting) {
            randomPinRedPoint.setVisibility(View.VISIBLE);
        } else {
            randomPinRedPoint.setVisibility(View.GONE);
        }
        boolean randomPinSettingIsOpen = LynxPreferences.getInstance().getRandomPinSettingIsOpen(LynxPreferences.getInstance().getUserNamePreferences());
        randomPinSwitch.setState(randomPinSettingIsOpen);
        randomPinSwitch.setSlideListener(new SlideSwitch.SlideListener() {
            @Override
            public void open() {
                FirebaseStatistics.settingsRandomDigitOn();
                LynxPreferences.getInstance().setRandomPinSettingIsOpen(LynxPreferences.getInstance().getUserNamePreferences(), true);
                LynxPreferences.getInstance().setIsShowRemindRandomPinSetting(LynxPreferences.getInstance().getUserNamePreferences(), false);
                LynxPreferences.getInstance().setIsRemindRandomPinSettingTip(LynxPreferences.getInstance().getUserNamePreferences(), false);
                randomPinRedPoint.setVisibility(View.GONE);
                Intent intent = new Intent(SettingActivity.this, PinCodeActivity.class);
                intent.putExtra("isSetRandomPin", true);
                startActivitySafely(SettingActivity.this, intent);
            }

            @Override
            public void close() {
                FirebaseStatistics.settingsRandomDigitOff();
                LynxPreferences.getInstance().setRandomPinSettingIsOpen(LynxPreferences.getInstance().getUserNamePreferences(), false);
                LynxPreferences.getInstance().setIsShowRemindRandomPinSetting(LynxPreferences.getInstance().getUserNamePreferences(), false);
                randomPinRedPoint.setVisibility(View.GONE);
            }

            @Override
            public void willOpen() {

            }
        });
        randomPinSetting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                randomPinSwitch.changeState();
            }
        });
        changePin.setOnClickListener(this);
        syncSettings.setOnClickListener(this);
        clearCache.setOnClickListener(this);
        actionBack.setOnClickListener(this);
        // Requests the initial size. The result arrives in onQueryCacheSize, which needs
        // cacheSizeText to be assigned before this runs.
        fileCachePresenter = new FileCachePresenter(this);
        fileCachePresenter.getCacheSize(LynxPreferences.getInstance().getUserNamePreferences());
    }

    /**
     * The back key finishes the activity directly. The method returns false for every key,
     * including back.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
        }
        return false;
    }

    /**
     * Formats the size with LynxUtils.FormatSize and puts the result into the currently-used
     * string resource.
     */
    @Override
    public void onQueryCacheSize(long size) {

        String cacheSize = getString(R.string.setting_cache_currently_used, LynxUtils.FormatSize(size));
        cacheSizeText.setText(cacheSize);
    }

    /**
     * Runs on every start, including a return from PinCodeActivity or the Settings screen, so a
     * non-member's ad is loaded again each time.
     */
    @Override
    protected void onStart() {
        super.onStart();
        if (!IabPreference.isMember()) {
            loadsettingMenuGoogleAds();
        }
    }

    // Logs the call and starts the activity, skipping a null intent.
    public static void startActivitySafely(Context context, Intent intent) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/content/Context;->startActivity(Landroid/content/Intent;)V");
        if (intent == null) {
            return;
        }
        context.startActivity(intent);
    }

}
