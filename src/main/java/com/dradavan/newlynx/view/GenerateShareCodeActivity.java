/*
 * Requests a share code for the album whose id arrives in the launching intent, then lets the user
 * copy the code or send it with its link. The presenter answers through the IShareAlbumView
 * callbacks, and each answer switches one of four panels (waiting, success, failure, expired) into
 * view. A success stores the code and link, enables the share buttons and starts a countdown; when
 * the countdown ends, the expired panel is shown. Tapping the failure or expired panel asks for a
 * code again. The expiry-date icon opens a dialog whose confirmation calls updateShared, and the
 * update callbacks refresh the code and restart the countdown.
 */
package com.dradavan.newlynx.view;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.TextUtils;
import android.view.ContextMenu;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.google.android.material.snackbar.Snackbar;
import com.dradavan.newlynx.R;
import com.dradavan.newlynx.presenter.IShareAlbumView;
import com.dradavan.newlynx.presenter.ShareAlbumPresenter;
import com.dradavan.newlynx.statistics.FirebaseStatistics;
import com.dradavan.newlynx.util.DialogUtil;
import com.dradavan.newlynx.util.LynxUtils;
import com.dradavan.newlynx.util.ShareHelper;
import com.dradavan.newlynx.util.ValueProvider;
import com.dradavan.newlynx.view.dialog.ChangeShareTimeDialog;

public class GenerateShareCodeActivity extends BaseActivity implements IShareAlbumView {

	/**
	 * Holds at most one live countdown: getCountDownTimer cancels the old one before replacing it,
	 * and onDestroy cancels it so no tick reaches the views after teardown.
	 */
	private CountDownTimer timer;

	/**
	 * Intent extra keys read in onCreate; a launcher must put the album id under
	 * SHARE_ALBUM_ID_KEY or the screen closes at once.
	 */
	public static final String SHARE_ALBUM_ID_KEY = "share_album_id";
	public static final String SHARE_ALBUM_NAME_KEY = "share_album_name";
	/**
	 * Set only by the two success callbacks, together with mUrl, so it stays null until the first
	 * success; the share buttons stay disabled until then.
	 */
	private String mShareCode;

	private View mBootLayout;
	private View mWaitingView;
	private View mSuccessView;
	private View mFailView;
	private View mExpireView;
	private Toolbar toolbar;
	private String mUrl;

	private View mShareBtn;
	private View mFacebookBtn;
	private View mTwitterBtn;
	private View mCopyBtn;
	private TextView mShareLimitTime;
	private TextView mShareCodeView;
	private ShareAlbumPresenter shareAlbumPresenter;
	private String shareAlbumId;
	private String shareAlbumName;

	private ChangeShareTimeDialog changeShareTimeDialog;
	private TextView mTitle;
	private View mEditTimeViewIcon;
	private View mEditTimeViewText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_generate_share_code);
		getWindow().setStatusBarColor(getResources()
				.getColor(R.color.status_bar_color));

		toolbar = findViewById(R.id.title);
		toolbar.setNavigationOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		mBootLayout = findViewById(R.id.boot);
		mWaitingView = findViewById(R.id.waiting_layout);
		mSuccessView = findViewById(R.id.generate_success_layout);
		mFailView = findViewById(R.id.generate_fail_layout);
		mExpireView = findViewById(R.id.generate_expire_layout);

		mShareBtn = findViewById(R.id.share_btn);
		mFacebookBtn = findViewById(R.id.facebook_btn);
		mTwitterBtn = findViewById(R.id.twitter_btn);
		mCopyBtn = findViewById(R.id.copy_btn);

		mShareCodeView = findViewById(R.id.share_code);
		mShareLimitTime = findViewById(R.id.limit_time);
		mEditTimeViewIcon = findViewById(R.id.expiry_date_icon);
		mEditTimeViewText = findViewById(R.id.expiry_date);

		shareAlbumPresenter = new ShareAlbumPresenter(this);


		Intent intent = getIntent();
		// getStringExtra returns null for an absent key, so this empty default is overwritten
		// whenever an intent is present.
		shareAlbumName = "";
		if (intent != null) {
			shareAlbumId = intent.getStringExtra(SHARE_ALBUM_ID_KEY);
			shareAlbumName = intent.getStringExtra(SHARE_ALBUM_NAME_KEY);
			// A missing or empty album id closes the screen without a request; otherwise the
			// request starts and the waiting panel disables every share button until an answer
			// arrives.
			if (TextUtils.isEmpty(shareAlbumId)) {
				finish();
			} else {
				shareAlbumPresenter.shareAlbum(shareAlbumId);
				showWaitingView();
			}
		} else {
			finish();
		}

		mCopyBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				LynxUtils.copy(mShareCode, GenerateShareCodeActivity.this);
			}
		});

		mFacebookBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				FirebaseStatistics.albumShareFacebook();
				// Targets the Facebook app directly; the button is enabled only while ShareHelper
				// reports it installed.
				shareCode(ShareHelper.facebook_package_name);
			}
		});

		mTwitterBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				FirebaseStatistics.albumShareTwitter();
				shareCode(ShareHelper.twitter_package_name);
			}
		});

		mShareBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				FirebaseStatistics.albumShareMore();
				// A null package makes shareCode go through LynxUtils.shareMsg instead of a fixed
				// app.
				shareCode(null);
			}
		});
		mEditTimeViewIcon.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showChangeShareTimeDialog();
			}
		});
		TextView remindTextView = this.findViewById(R.id.remind);
		this.findViewById(R.id.help).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivity(new Intent(GenerateShareCodeActivity.this,
						HelpActivity.class));
			}
		});
	}

	/**
	 * Sends the code and its link as text: to the given app, or through LynxUtils.shareMsg's
	 * chooser when packageName is null.
	 */
	private void shareCode(String packageName) {
		// The message is the code, a newline, then the link from the last successful share or
		// update.
		String text = mShareCode + "\n" + mUrl;
		if (packageName == null) {
			LynxUtils.shareMsg(this, null, text);
		} else {
			// setPackage limits the send intent to that one app.
			startActivity(new Intent(Intent.ACTION_SEND).setType("text/plain").setPackage(packageName)
					.putExtra(Intent.EXTRA_TEXT, text));
		}
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
									ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);

	}
	/**
	 * Called by the waiting, failure and expired panels, so copying and sharing are only possible
	 * while a valid code is shown.
	 */
	private void disableShareButtons() {
		mCopyBtn.setEnabled(false);
		mFacebookBtn.setEnabled(false);
		mTwitterBtn.setEnabled(false);
		mShareBtn.setEnabled(false);
	}

	private void enableShareButtons() {
		mShareBtn.setEnabled(true);
		mCopyBtn.setEnabled(true);
		// The copy and generic share buttons always come on, but the two app buttons only if their
		// app is installed.
		mFacebookBtn.setEnabled(ShareHelper.isFacebookInstalled());
		mTwitterBtn.setEnabled(ShareHelper.isTwitterInstalled());
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();


		FirebaseStatistics.albumShareBack();


		if (timer != null) {
			timer.cancel();
			timer = null;
		}
	}

	/**
	 * Ticks every 1000 ms, so the limit label counts down about once a second; for example, a
	 * remainTime of 90000 gives about 90 label updates and then the expired panel.
	 */
	private CountDownTimer getCountDownTimer(long time) {
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		timer = new CountDownTimer(time, 1000) {
			@Override
			public void onTick(long millisUntilFinished) {
				mShareLimitTime.setText(LynxUtils.RemainTimeFormat(GenerateShareCodeActivity.this, millisUntilFinished));
			}

			@Override
			public void onFinish() {
				showExpireView();
			}
		};
		return timer;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Re-checks the installed apps each time the screen returns, e.g. after an app was
		// removed; it only disables buttons and never enables them, so the waiting or failure
		// state is kept.
		shareButtonOnResume();
	}

	private void shareButtonOnResume() {
		if (!ShareHelper.isFacebookInstalled()) {
			mFacebookBtn.setEnabled(false);
		}
		if (!ShareHelper.isTwitterInstalled()) {
			mTwitterBtn.setEnabled(false);
		}
	}

	@Override
	public void onShareAlbumSuccess(String url, String shareCode, long remainTime) {
		// Code and link are stored before the panel switches, so the share buttons enabled there
		// already have text to send.
		this.mShareCode = shareCode;
		this.mUrl = url;
		showSuccessView(shareCode, remainTime);
	}

	@Override
	public void onShareAlbumNetworkError() {
		showFailView();
		// The snackbar is anchored to the root layout, which stays visible whatever panel is
		// shown.
		LynxSnackBar.warning(mBootLayout, R.string.lynx_net_error, Snackbar.LENGTH_SHORT).show();
	}

	@Override
	public void onShareAlbumServerError(String retCode, String message) {
		showFailView();
		LynxSnackBar.warning(mBootLayout, message, Snackbar.LENGTH_SHORT).show();
	}

	private void showSuccessView(String shareCode, long remainTime) {
		mWaitingView.setVisibility(View.GONE);
		mSuccessView.setVisibility(View.VISIBLE);
		mFailView.setVisibility(View.GONE);
		mExpireView.setVisibility(View.GONE);
		mShareCodeView.setText(shareCode);
		enableShareButtons();
		getCountDownTimer(remainTime).start();

	}

	private void showFailView() {
		mWaitingView.setVisibility(View.GONE);
		mSuccessView.setVisibility(View.GONE);
		mFailView.setVisibility(View.VISIBLE);
		mExpireView.setVisibility(View.GONE);
		disableShareButtons();
		// Each failure re-attaches the tap handler; a tap sends the same album id again and
		// returns to the waiting panel.
		mFailView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				shareAlbumPresenter.shareAlbum(shareAlbumId);
				showWaitingView();
			}
		});
	}

	private void showWaitingView() {
		mWaitingView.setVisibility(View.VISIBLE);
		mSuccessView.setVisibility(View.GONE);
		mFailView.setVisibility(View.GONE);
		mExpireView.setVisibility(View.GONE);
		disableShareButtons();
	}

	private void showExpireView() {
		mWaitingView.setVisibility(View.GONE);
		mSuccessView.setVisibility(View.GONE);
		mFailView.setVisibility(View.GONE);
		mExpireView.setVisibility(View.VISIBLE);
		disableShareButtons();
		// After expiry a tap asks for a fresh code for the same album rather than reusing the
		// expired one.
		mExpireView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				shareAlbumPresenter.shareAlbum(shareAlbumId);
				showWaitingView();
			}
		});
	}

	@Override
	public void onTokenError() {
		DialogUtil.showAccountExceptionDialog(this);
	}

	/**
	 * Replaces the stored code and link, closes the dialog, then shows the new code and restarts
	 * the countdown with the new remaining time on the handler from ValueProvider.getUiHandler.
	 */
	@Override
	public void onUpdateSharedSuccess(String url, String shareCode, long remainTime) {
		this.mShareCode = shareCode;
		this.mUrl = url;
		if (changeShareTimeDialog != null) {
			changeShareTimeDialog.dismiss();
		}
		ValueProvider.getUiHandler().post(new Runnable() {

			@Override
			public void run() {
				mShareCodeView.setText(shareCode);
				getCountDownTimer(remainTime).start();
			}
		});
	}

	/**
	 * The dialog is left open with its waiting state stopped, so the user can confirm again after
	 * the network error message.
	 */
	@Override
	public void onUpdateSharedFailed() {
		ValueProvider.getUiHandler().post(new Runnable() {
			@Override
			public void run() {
				if (changeShareTimeDialog != null) {
					changeShareTimeDialog.cancelWait();
				}
				LynxUtils.showText(GenerateShareCodeActivity.this,
						getString(R.string.lynx_net_error));
			}
		});
	}

	/**
	 * A new dialog replaces the field on each open, so the update callbacks always act on the most
	 * recently shown dialog.
	 */
	private void showChangeShareTimeDialog() {
		changeShareTimeDialog = new ChangeShareTimeDialog(this,
				getString(R.string.change_share_time_dialog_loading));
		changeShareTimeDialog.setTitle(getString(R.string.change_share_time_dialog_title));
		changeShareTimeDialog.setNegativeButton(getString(R.string.lynx_cancel),
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						if (changeShareTimeDialog != null) {
							changeShareTimeDialog.dismiss();
						}
					}
				});
		changeShareTimeDialog.setPositiveButton(getString(R.string.lynx_ok),
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The waiting state shows until onUpdateSharedSuccess dismisses the dialog
						// or onUpdateSharedFailed cancels the wait.
						changeShareTimeDialog.startWait();
						// send the update after a one-second delay
						android.os.Handler handler = new android.os.Handler();
						handler.postDelayed(new Runnable() {
							@Override
							public void run() {
								// The checked time is read when the delayed task runs, and the
								// code sent is the one from the last success.
								shareAlbumPresenter.updateShared(mShareCode,
										changeShareTimeDialog.getCheckedTime());
							}
						}, 1000);
					}
				});

		changeShareTimeDialog.show();
	}
}
