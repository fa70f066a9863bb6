/*
 * Shows a switch that turns the fake album on or off for the current user and keeps the label and
 * the two option layouts in step with the flag stored in LynxPreferences under the user name.
 * Before the switch opens, willOpen lets members through at once; anyone else is offered a
 * rewarded ad or the membership screen. After the reward, a dialog's button asks the switch to
 * move to its on position. Turning it on stores the flag and opens the PIN screen if no sham PIN
 * is set yet, and onStart re-reads the flag so the screen matches whatever was stored while away.
 */
package com.dradavan.newlynx.view;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.library.ad.AdManager;
import com.library.ad.core.AdInfo;
import com.library.ad.core.OnAdEventListener;
import com.library.ad.core.OnRequestListener;
import com.dradavan.newlynx.R;
import com.dradavan.newlynx.ad.PreferencesHelper;
import com.dradavan.newlynx.boostbilling.IabPreference;
import com.dradavan.newlynx.statistics.FirebaseStatistics;
import com.dradavan.newlynx.user.view.PinCodeActivity;
import com.dradavan.newlynx.util.LynxPreferences;
import com.dradavan.newlynx.util.LynxUtils;
import com.dradavan.newlynx.util.SlideSwitch;
import com.dradavan.newlynx.view.dialog.RewardDialog;
import com.dradavan.newlynx.view.vip.MemberActivity;

/**
 * 虚假图库设置
 */
public class FakePrivacyAlbumActivity extends BaseActivity {
    private RelativeLayout actionLayout;
    private ImageView actionBack;
    private TextView actionTitle;

    private TextView switchText;
    private SlideSwitch fakeAlbumSwitch;
    private RelativeLayout resetFakeAlbumPin;
    private LinearLayout fakeAlbumOffLayout;

    /**
     * Read only once in onCreate; onStart and the listeners read or write the stored flag directly
     * instead.
     */
    private boolean fakeAlbumIsOpen;

    /**
     * Created lazily on first use and then reused for every later wait, so a dismiss only needs
     * this one reference.
     */
    private AlertDialog mWaitingDialog;
    private AlertDialog showRewardAdsDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fake_privacy_album);
        actionLayout = findViewById(R.id.action_layout);
        actionLayout.setBackgroundResource(R.color.colorPrimary);
        actionBack = findViewById(R.id.action_back);
        actionTitle = findViewById(R.id.action_title);
        actionTitle.setText(R.string.set_menu_fake_ablum);
        switchText = findViewById(R.id.switch_text);
        fakeAlbumSwitch = findViewById(R.id.fake_album_switch);
        resetFakeAlbumPin = findViewById(R.id.reset_fake_album_pin);
        fakeAlbumOffLayout = findViewById(R.id.fake_album_off_layout);

        // The flag is keyed by the stored user name, so each user keeps a separate fake album
        // setting.
        fakeAlbumIsOpen = LynxPreferences.getInstance()
                .getFakeAlbumIsOpen(LynxPreferences.getInstance().getUserNamePreferences());
        // Only one of the two layouts is visible at a time: the reset-PIN row when on, the off
        // layout when off.
        if (fakeAlbumIsOpen) {
            switchText.setText(R.string.fake_privacy_switch_on);
            fakeAlbumOffLayout.setVisibility(View.GONE);
            resetFakeAlbumPin.setVisibility(View.VISIBLE);
        } else {
            switchText.setText(R.string.fake_privacy_switch_off);
            resetFakeAlbumPin.setVisibility(View.GONE);
            fakeAlbumOffLayout.setVisibility(View.VISIBLE);
        }
        fakeAlbumSwitch.setState(fakeAlbumIsOpen);
        fakeAlbumSwitch.setSlideListener(new SlideSwitch.SlideListener() {
            @Override
            public void willOpen() {
                if (IabPreference.isMember()) {
                    afterReward();
                } else {
                    showIfShowAdsDialog();
                }
            }

            @Override
            public void open() {
                FirebaseStatistics.fakeStatusOn();
                // The sham PIN check is read before the open flag is written, and the flag is
                // stored as on even when the PIN screen still has to be shown.
                boolean isSetShamPin = LynxPreferences.getInstance()
                        .getIsSetShamPin(LynxPreferences.getInstance().getUserNamePreferences());
                LynxPreferences.getInstance()
                        .setFakeAlbumIsOpen(LynxPreferences.getInstance().getUserNamePreferences(), true);
                if (isSetShamPin) {
                    switchText.setText(R.string.fake_privacy_switch_on);
                    fakeAlbumOffLayout.setVisibility(View.GONE);
                    resetFakeAlbumPin.setVisibility(View.VISIBLE);
                } else {
                    // With no sham PIN yet, the label and layouts are left unchanged here; onStart
                    // updates them after returning from the PIN screen.
                    Intent intent = new Intent(FakePrivacyAlbumActivity.this, PinCodeActivity.class);
                    startActivity(intent);
                }
            }

            @Override
            public void close() {
                FirebaseStatistics.fakeStatusOff();
                switchText.setText(R.string.fake_privacy_switch_off);
                resetFakeAlbumPin.setVisibility(View.GONE);
                fakeAlbumOffLayout.setVisibility(View.VISIBLE);
                LynxPreferences.getInstance()
                        .setFakeAlbumIsOpen(LynxPreferences.getInstance().getUserNamePreferences(), false);
            }
        });
        resetFakeAlbumPin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Marks this user's PIN as being reset before the PIN screen opens, which tells it
                // apart from the first-time setup opened by open().
                LynxPreferences.getInstance()
                        .setIsResetShamPin(LynxPreferences.getInstance().getUserNamePreferences(), true);
                Intent intent = new Intent(FakePrivacyAlbumActivity.this, PinCodeActivity.class);
                FakePrivacyAlbumActivity.this.startActivity(intent);
            }
        });
        actionBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FirebaseStatistics.fakeBack();
                finish();
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back logs the event and finishes the screen; the method returns false for every key,
        // this one included.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            FirebaseStatistics.fakeBack();
            finish();
        }
        return false;
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Re-syncs the switch, its label and the layouts with the stored flag, for example after
        // coming back from the PIN screen that took the sham PIN.
        boolean isOpen = LynxPreferences.getInstance()
                .getFakeAlbumIsOpen(LynxPreferences.getInstance().getUserNamePreferences());
        fakeAlbumSwitch.setState(isOpen);
        switchText.setText(isOpen ? R.string.fake_privacy_switch_on : R.string.fake_privacy_switch_off);
        resetFakeAlbumPin.setVisibility(isOpen ? View.VISIBLE : View.GONE);
        fakeAlbumOffLayout.setVisibility(isOpen ? View.GONE : View.VISIBLE);
    }

    @Override
    public void afterReward() {
        // Called from both the member path and the rewarded-ad callback; it stores the current
        // time under FAKE_TIME, clears "showedFake" and then shows the confirmation dialog.
        long time = System.currentTimeMillis();
        PreferencesHelper.put(LynxUtils.FAKE_TIME, time);
        PreferencesHelper.put("showedFake", false);
        showEarnedRewardDialog();
    }

    /**
     * OK plays the rewarded ad, and cancel goes to the membership screen instead.
     */
    private void showIfShowAdsDialog() {
        RewardDialog dialog = new RewardDialog(this, getString(R.string.break_in_reward_video_dialog_title3));
        dialog.setOnOkListener(new RewardDialog.OnOkListener() {
            @Override
            public void ok() {
                // The waiting dialog goes up first. A cached ad is shown at once; otherwise one is
                // loaded and shown from onSuccess, while onFailure only closes the waiting dialog.
                showWaitingDialog();
                if (AdManager.hasCache("12")) {
                    showReward();
                } else {
                    AdManager adManager = new AdManager("12");
                    adManager.setRequestListener(new OnRequestListener() {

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
                    adManager.load();
                }
                // The offer dialog closes right after the load starts, without waiting for it to
                // succeed or fail.
                dialog.dismiss();

            }
        });
        dialog.setOnCancelListener(new RewardDialog.OnCancelListener() {
            @Override
            public void cancel() {
                dialog.dismiss();
                Intent intent = new Intent(FakePrivacyAlbumActivity.this, MemberActivity.class);
                startActivity(intent);
            }
        });
        dialog.show();
    }

    private void showReward() {
        // Closes the waiting dialog here too, because the cached-ad path reaches this method
        // without passing through onSuccess.
        dismissWaitingDialog();
        AdManager adManager = new AdManager("12");
        adManager.setAdEventListener(new OnAdEventListener() {
            @Override
            public void onUserEarnedReward(AdInfo adInfo, int i) {
                super.onUserEarnedReward(adInfo, i);
                // Only the earned-reward event leads on to afterReward, so closing the ad early
                // leaves the switch as it was.
                afterReward();
            }
        });
        adManager.show(new FrameLayout(FakePrivacyAlbumActivity.this));
        if (showRewardAdsDialog != null)
            showRewardAdsDialog.dismiss();
    }

    private void showWaitingDialog() {
        LayoutInflater inflater = LayoutInflater.from(this);
        View layout = inflater.inflate(R.layout.waiting_layout, null);
        final ImageView leavingImg = layout.findViewById(R.id.leaving_img);
        // Spins the image a full turn around its centre every 1500 ms, with no end, for as long as
        // the dialog is up.
        Animation operatingAnim = new RotateAnimation(0f, 360f, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        operatingAnim.setDuration(1500);
        operatingAnim.setRepeatCount(Animation.INFINITE);
        leavingImg.startAnimation(operatingAnim);
        if (mWaitingDialog == null)
            mWaitingDialog = new AlertDialog.Builder(FakePrivacyAlbumActivity.this, R.style.TranslucentTheme)
                    .create();
        mWaitingDialog.show();
        // The layout is set after show(), so the dialog's own content, which is installed when it
        // is first shown, does not replace it.
        mWaitingDialog.setContentView(layout);
        // Neither back nor an outside touch closes it, so dismissWaitingDialog is the only way it
        // goes away.
        mWaitingDialog.setCancelable(false);
        mWaitingDialog.setCanceledOnTouchOutside(false);
    }

    private void dismissWaitingDialog() {
        // Does nothing if the dialog was never created or is already hidden, so it can be called
        // from every ad callback.
        if (mWaitingDialog != null) {
            if (mWaitingDialog.isShowing()) {
                mWaitingDialog.dismiss();
            }
        }
    }

    private void showEarnedRewardDialog() {
        LayoutInflater inflater = LayoutInflater.from(this);
        View layout = inflater.inflate(R.layout.dialog_for_show_after_rewarded, null);
        View rip = layout.findViewById(R.id.show_video_rip);
        TextView tvTitle = layout.findViewById(R.id.reward_video_dialog_title);
        tvTitle.setText(R.string.earned_fake);
        // Built fresh on each reward; it cannot be cancelled, so its button is the only way out
        // and always turns the switch on.
        AlertDialog showRewardDialog = new AlertDialog.Builder(FakePrivacyAlbumActivity.this).create();
        rip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showRewardDialog.dismiss();
                // Moves the switch to its on position after the dialog closes.
                fakeAlbumSwitch.moveToDest(true);
            }
        });
        showRewardDialog.show();
        showRewardDialog.setContentView(layout);
        showRewardDialog.setCanceledOnTouchOutside(false);
        showRewardDialog.setCancelable(false);
    }
}
