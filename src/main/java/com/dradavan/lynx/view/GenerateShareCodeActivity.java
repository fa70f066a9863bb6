/*
 * Asks a presenter for a share code for the album id in the launching intent, then shows exactly
 * one of four panels: waiting, success, failure or expired. The presenter calls back through the
 * ShareCodeView methods, which store the latest code and link and switch panels. On success a
 * one-second countdown runs, and when it finishes the expired panel appears. The failure and
 * expired panels become tap targets that request a new code. The expiry-date icon opens a dialog
 * whose OK button sends a new share time to the presenter, and onCodeUpdated then shows the new
 * code and restarts the countdown.
 */
package com.dradavan.lynx.view;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.ContextMenu;
import android.view.View;
import android.widget.TextView;

import com.dradavan.lynx.analytics.ActionTracker;
import com.dradavan.lynx.presenter.ShareCodePresenter;
import com.dradavan.lynx.presenter.ShareCodeView;
import com.dradavan.lynx.util.AccountHelper;
import com.dradavan.lynx.util.AppUtil;
import com.dradavan.lynx.util.ShareUtil;
import com.dradavan.lynx.util.ToastUtil;
import com.dradavan.lynx.view.dialog.DialogCallback;
import com.dradavan.newlynx.R;

public class GenerateShareCodeActivity extends BaseActivity implements ShareCodeView {

    private Toolbar toolbar;
    /**
     * Null until the expiry-date icon is first tapped, then replaced on each tap; kept as a field
     * so presenter callbacks can hide its loading state or dismiss it.
     */
    private DialogCallback shareTimeDialog;

    private View waitingLayout;
    private View successLayout;
    private View failLayout;
    private View expireLayout;

    private TextView shareCodeView;
    private View copyButton;
    private View facebookButton;
    private View twitterButton;
    private View shareButton;

    private View expiryDateIcon;
    private View expiryDateView;
    private TextView limitTimeView;

    /**
     * Root view used as the anchor for every message bar shown by this screen.
     */
    private View bootView;

    private String albumId;
    private String albumName;
    /**
     * Latest code and link from the presenter, null before the first success; the copy and share
     * handlers read them, and those buttons are only enabled on the success panel.
     */
    private String shareCode;
    private String shareLink;
    /**
     * At most one timer is kept: startCountdown replaces it and onDestroy cancels it.
     */
    private CountDownTimer expiryTimer;

    private ShareCodePresenter presenter;


    /**
     * The old timer is cancelled first; otherwise two timers would write into limitTimeView and
     * both call showExpired. The new timer is returned unstarted, so the caller must call start().
     * With expiryMillis 90000 it ticks about every 1000 ms, showing the formatted remaining time,
     * and after 90 s onFinish switches to the expired panel.
     */
    private CountDownTimer startCountdown(long expiryMillis) {
        if(this.expiryTimer != null) {
            expiryTimer.cancel();
            expiryTimer = null;
        }

        this.expiryTimer = new CountDownTimer(expiryMillis, 1000) {
            public void onTick(long millisUntilFinished) {
                limitTimeView.setText(ToastUtil.formatRemaining(GenerateShareCodeActivity.this, (millisUntilFinished)));
            }

            public void onFinish() {
                showExpired();
            }
        };

        return this.expiryTimer;
    }

    private void showSuccess(String shareCode, long expiryMillis) {
        waitingLayout.setVisibility(View.GONE);
        successLayout.setVisibility(View.VISIBLE);
        failLayout.setVisibility(View.GONE);
        expireLayout.setVisibility(View.GONE);
        shareCodeView.setText(shareCode);

        // Buttons are enabled before the countdown starts, so the code can be shared from the
        // moment it is shown.
        enableShareButtons();
        startCountdown(expiryMillis).start();
    }

    /**
     * A new dialog is built on each call and stored over the previous one. OK shows the loading
     * state, waits 1000 ms on a Handler tied to the current thread, then sends the current code
     * and the chosen time. The dialog stays open until onCodeUpdated dismisses it or
     * onRequestFailed hides its loading state.
     */
    private void showShareTimeDialog() {
        shareTimeDialog = new DialogCallback(this, getString(R.string.change_share_time_dialog_loading));
        shareTimeDialog.setDialogTitle(getString(R.string.change_share_time_dialog_title));
        shareTimeDialog.setNegativeButton(getString(R.string.lynx_cancel), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(shareTimeDialog != null) {
                    shareTimeDialog.dismissDialog();
                }
            }
        });

        shareTimeDialog.setPositiveButton(getString(R.string.lynx_ok), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                GenerateShareCodeActivity.this.shareTimeDialog.showLoading();
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        // shareCode and shareTimeDialog are read when the delayed task runs, not
                        // when OK was pressed.
                        presenter.updateShareTime(shareCode, shareTimeDialog.getShareTime());
                    }
                }, 1000);
            }
        });

        shareTimeDialog.showDialog();
    }

    private void disableShareButtons() {
        copyButton.setEnabled(false);
        facebookButton.setEnabled(false);
        twitterButton.setEnabled(false);
        shareButton.setEnabled(false);
    }

    /**
     * Share and copy are always enabled; the two service buttons are enabled only when ShareUtil
     * reports that service as available.
     */
    private void enableShareButtons() {
        shareButton.setEnabled(true);
        copyButton.setEnabled(true);
        facebookButton.setEnabled(ShareUtil.isFacebookAvailable());
        twitterButton.setEnabled(ShareUtil.isTwitterAvailable());
    }

    /**
     * This method only disables buttons. A button that showWaiting, showFailed or showExpired
     * turned off stays off, and a service that stopped being available loses its button when the
     * screen resumes.
     */
    private void updateShareButtonStates() {
        if(!ShareUtil.isFacebookAvailable())
            facebookButton.setEnabled(false);
        if(!ShareUtil.isTwitterAvailable())
            twitterButton.setEnabled(false);
    }

    private void showWaiting() {
        waitingLayout.setVisibility(View.VISIBLE);
        successLayout.setVisibility(View.GONE);
        failLayout.setVisibility(View.GONE);
        expireLayout.setVisibility(View.GONE);
        disableShareButtons();
    }

    /**
     * A new click listener replaces the old one on each call; tapping requests a code for the same
     * albumId and goes back to the waiting panel.
     */
    private void showFailed() {
        waitingLayout.setVisibility(View.GONE);
        successLayout.setVisibility(View.GONE);
        failLayout.setVisibility(View.VISIBLE);
        expireLayout.setVisibility(View.GONE);
        disableShareButtons();
        failLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                presenter.requestShareCode(albumId);
                showWaiting();
            }
        });
    }

    private void showExpired() {
        waitingLayout.setVisibility(View.GONE);
        successLayout.setVisibility(View.GONE);
        failLayout.setVisibility(View.GONE);
        expireLayout.setVisibility(View.VISIBLE);
        disableShareButtons();
        // Same retry path as the failure panel: request again for albumId and show waiting.
        expireLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                presenter.requestShareCode(albumId);
                showWaiting();
            }
        });
    }

    @Override
    public void onNetworkError() {
        showFailed();
        // The failure panel is shown as well, so the user can tap it to retry.
        MessageBar.makeErrorBar(bootView, R.string.lynx_net_error, -1).show();
    }

    @Override
    public void onRequestFailed() {
        // The work is posted to the main handler, so this callback can come from any thread. Only
        // the dialog's loading state and a toast change; the panel and the open dialog stay as
        // they are.
        AppUtil.getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                if(shareTimeDialog != null) {
                    shareTimeDialog.hideLoading();
                }
                ToastUtil.showToast(GenerateShareCodeActivity.this, getString(R.string.lynx_net_error));
            }
        });
    }

    @Override
    public void onCodeFailed(String shareCode, String message) {
        showFailed();
        MessageBar.makeErrorBar(bootView, message, -1).show();
    }

    @Override
    public void onCodeGenerated(String shareLink, String shareCode, long expiryMillis) {
        // Code and link are stored before the panel switches, so the share buttons that
        // showSuccess enables already have them.
        this.shareCode = shareCode;
        this.shareLink = shareLink;
        showSuccess(shareCode, expiryMillis);
    }

    @Override
    public void onCodeUpdated(String shareLink, String shareCode, long expiryMillis) {
        this.shareCode = shareCode;
        this.shareLink = shareLink;
        // The dialog is dismissed at once, but the text and timer change are posted to the main
        // thread. startCountdown cancels the old timer, so the remaining time restarts from the
        // new expiryMillis. The visible panel is not changed.
        if(shareTimeDialog != null) {
            shareTimeDialog.dismissDialog();
        }
        AppUtil.getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                shareCodeView.setText(shareCode);
                startCountdown(expiryMillis).start();
            }
        });
    }

    @Override
    public void onLoginRequired() {
        AccountHelper.requestLogin(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_generate_share_code);

        // setStatusBarColor exists only from API 21.
        if(Build.VERSION.SDK_INT >= 21) {
            getWindow().setStatusBarColor(getResources().getColor(R.color.status_bar_color));
        }

        toolbar = findViewById(R.id.title);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        bootView = findViewById(R.id.boot);

        waitingLayout = findViewById(R.id.waiting_layout);
        successLayout = findViewById(R.id.generate_success_layout);
        failLayout = findViewById(R.id.generate_fail_layout);
        expireLayout = findViewById(R.id.generate_expire_layout);

        shareButton = findViewById(R.id.share_btn);
        facebookButton = findViewById(R.id.facebook_btn);
        twitterButton = findViewById(R.id.twitter_btn);
        copyButton = findViewById(R.id.copy_btn);
        shareCodeView = findViewById(R.id.share_code);
        limitTimeView = findViewById(R.id.limit_time);

        expiryDateIcon = findViewById(R.id.expiry_date_icon);
        expiryDateView = findViewById(R.id.expiry_date);

        // The presenter must exist before the intent is read, because a valid album id triggers
        // requestShareCode right away.
        presenter = new ShareCodePresenter(this);

        Intent intent = getIntent();
        albumName = "";
        if(intent != null) {
            albumId = intent.getStringExtra("share_album_id");
            albumName = intent.getStringExtra("share_album_name");
            // An intent without an album id, or with an empty one, closes the screen, so no
            // request is made.
            if(TextUtils.isEmpty(albumId)) {
                finish();
            }
            else {
                presenter.requestShareCode(albumId);
                showWaiting();
            }
        }
        else {
            finish();
        }

        // These listeners are set even when finish() was called above, because finish() does not
        // return early from onCreate.
        copyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MessageBar.makeInfoBar(bootView, R.string.gsc_code_copy_remind, -1).show();
                ToastUtil.copyToClipboard(shareCode, GenerateShareCodeActivity.this);
            }
        });

        facebookButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ActionTracker.trackShareFacebook();
                ShareUtil.shareToFacebook(
                        GenerateShareCodeActivity.this,
                        getString(R.string.gsc_share_title),
                        getString(R.string.gsc_share_message, shareCode, shareLink)
                );
            }
        });

        twitterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ActionTracker.trackShareTwitter();
                ShareUtil.shareToTwitter(
                        GenerateShareCodeActivity.this,
                        getString(R.string.gsc_share_title),
                        getString(R.string.gsc_share_message, shareCode, shareLink)
                );
            }
        });

        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ActionTracker.trackShareOther();
                ShareUtil.shareToOthers(
                        GenerateShareCodeActivity.this,
                        getString(R.string.gsc_share_title),
                        getString(R.string.gsc_share_message, shareCode, shareLink)
                );
            }
        });

        expiryDateIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showShareTimeDialog();
            }
        });

        TextView remindText = findViewById(R.id.remind);
        // The album name from the intent is inserted into the reminder text.
        remindText.setText(getString(R.string.gsc_code_generate_remind, albumName));

        findViewById(R.id.help).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(GenerateShareCodeActivity.this, HelpActivity.class));
            }
        });
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {

        super.onCreateContextMenu(menu, v, menuInfo);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        ActionTracker.trackShareCodeClose();
        // Cancelling the timer here stops a later onFinish from calling showExpired on the
        // destroyed screen.
        if(this.expiryTimer != null) {
            this.expiryTimer.cancel();
            this.expiryTimer = null;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Rechecks service availability after the user returns, for example from a share target.
        updateShareButtonStates();
    }
}
