package com.dradavan.lynx.user.view;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.b.p;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.login.LoginManager;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.api.Status;
import com.dradavan.lynx.account.GoogleSignInCallback;
import com.dradavan.lynx.account.GoogleSignInHelper;
import com.dradavan.lynx.fingerprint.FingerprintCallback;
import com.dradavan.lynx.fingerprint.FingerprintHelper;
import com.dradavan.lynx.fingerprint.FingerprintMonitor;
import com.dradavan.lynx.intrusion.IntrusionDetector;
import com.dradavan.lynx.intrusion.IntrusionPreview;
import com.dradavan.lynx.stats.ActionTracker;
import com.dradavan.lynx.stats.Analytics;
import com.dradavan.lynx.task.PendingTaskManager;
import com.dradavan.lynx.user.presenter.PinCodePresenter;
import com.dradavan.lynx.user.presenter.PinCodePresenterImpl;
import com.dradavan.lynx.user.ripple.RippleView;
import com.dradavan.lynx.user.session.UserSession;
import com.dradavan.lynx.util.AppUtil;
import com.dradavan.lynx.util.LogUtil;
import com.dradavan.lynx.util.PinHasher;
import com.dradavan.lynx.util.SettingsStore;
import com.dradavan.lynx.view.AlbumMainActivity;
import com.dradavan.lynx.view.BaseActivity;
import com.dradavan.lynx.view.dialog.AlertDialogBuilder;
import com.dradavan.newlynx.R;

import java.util.Random;

public class PinCodeActivity extends BaseActivity implements View.OnClickListener, GoogleSignInCallback,
		PinCodeView {

	private int pinStep = 0; // set pin code
	private TextView textZero, textOne, textTwo, textThree, textFour, textFive,
			textSix, textSeven, textEight, textNine;

	private RippleView zeroButton, oneButton, twoButton, threeButton,
			fourButton, fiveButton, sixButton, sevenButton, eightButton,
			nineButton, confirmButton, deleteButton;

	private Animation shakeAnimation;
	// 登录的相关属性
	private GoogleSignInHelper lockHelper = new GoogleSignInHelper(this);
	private LoginManager facebookLogin = LoginManager.getInstance();
	private String enteredPin = "";

	private EditText pinInput;
	private String firstPin;
	private PinCodePresenter presenter;
	private PinHasher pinHasher;

	private boolean changingPin; // changing pin
	private boolean loginMode; // login account pin code
	private boolean reLogin; // relogin to set pin code
	private boolean shamPinEnabled; // fake pin
	private boolean realPinSet;
	private boolean resetShamPin; // reset fake pin second time
	private boolean randomPin; // reset random pin in last time

	private ImageView logoIcon;
	private LinearLayout pinDotLayout;
	private LinearLayout surfaceContainer;
	private IntrusionPreview surfaceView;
	private View moreAction;

	private IntrusionDetector fingerprintManager; // 指纹识别

	private boolean loginFlow = false; // 正常登录流程

	private TextView fingerprintRemindText;

	private FingerprintMonitor fingerprintHelper;

	private FingerprintCallback fingerprintCallback = new FingerprintCallback() {

		@Override
		public void onSucceeded() {
			SettingsStore.getInstance().setFingerprintUnlocked(SettingsStore.getInstance().getCurrentUserId(), true);
			if (!TextUtils.isEmpty(SettingsStore.getInstance().getPendingTask())) {
				PendingTaskManager.INSTANCE.resume();
				SettingsStore.getInstance().setUnlocked(
						SettingsStore.getInstance().getCurrentUserId(), true);
				Intent intent = new Intent(
						PinCodeActivity.this,
						AlbumMainActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
						| Intent.FLAG_ACTIVITY_CLEAR_TASK);
				startActivity(intent);
				finish();
			} else if (BaseActivity.unlocked) {
				SettingsStore.getInstance().setUnlocked(
						SettingsStore.getInstance().getCurrentUserId(), true);
				Intent intent = new Intent(
						PinCodeActivity.this,
						AlbumMainActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
						| Intent.FLAG_ACTIVITY_CLEAR_TASK);
				startActivity(intent);
				finish();
			} else {
				BaseActivity.unlocked = true;
				finish();
			}
		}

		@Override
		public void onFailed() {
			if (fingerprintManager.isEnabled()) {
				fingerprintManager
						.capture("fingerprint");
			}
		}
	};

	/*
	 * 显示在多次输错PIN码之后，点击后弹出对话框，确认时登出并重置PIN码
	 */
	private AlertDialogBuilder errorDialog;

	private void setupMoreMenu() {
		resetFailCount();
		lockHelper.connect();
		moreAction = findViewById(R.id.action_more);
		moreAction.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showErrorDialog();
			}
		});
		updateMoreVisibility();
	}

	private void showErrorDialog() {
		final AlertDialogBuilder dialog = new AlertDialogBuilder(this);
		dialog.setTitle(R.string.pincode_error_title)
				.setMessage(R.string.pincode_error_message)
				.setPositiveButton(1, R.string.pincode_error_YES,
						new View.OnClickListener() {
							@Override
							public void onClick(View view) {
								dismissDialog(dialog);
								logoutAndResetPin();
							}
						})
				.setNegativeButton(R.string.pincode_error_NO,
						new View.OnClickListener() {
							@Override
							public void onClick(View view) {
								dismissDialog(dialog);
							}
						}).setCancelable(false).setCanceledOnTouchOutside(true);

		dialog.show();

		errorDialog = dialog;
	}

	private void logoutAndResetPin() {
		presenter.clearPin();
		int type = UserSession.getInstance().getLoginType(SettingsStore
				.getInstance().getCurrentUserId());
		if (type == 3) {
			lockHelper.signOut();
		} else if (type == 2) {
			facebookLogin.logOut();
		}
		AppUtil.clearAccountData();

		SettingsStore.getInstance().setLoggedIn(false);
		SettingsStore.getInstance().setReLogin(true);
		startActivity(new Intent(this, LoginActivity.class));
		finish();
	}

	private void dismissDialog(AlertDialogBuilder dialog) {
		if (null != dialog) {
			dialog.dismiss();
		}
	}

	@Override
	public p getFragmentManagerCompat() {
		return this;
	}

	@Override
	public void onGoogleSignInSuccess(GoogleSignInAccount account) {
		// Ignore
	}

	@Override
	public void onGoogleSignInError(com.google.android.gms.common.a_2 error) {
		// Ignore
	}

	@Override
	public void onGoogleSignInStatus(Status status) {
		// Ignore
	}

	@Override
	public void onLoginSucceeded(String newAccount) {
		Analytics.logLoginSucceeded();
		SettingsStore.getInstance().setUnlocked(SettingsStore.getInstance().getCurrentUserId(), true);
		Intent intent = new Intent(this, AlbumMainActivity.class);
		startActivity(intent);
		finish();
	}

	@Override
	public void onSignInStarted() {
	}

	@Override
	public void onSignInStopped() {
	}

	@Override
	public void onPinCheckFailed() {
		showShakeError();
		showPinPrompt(getString(R.string.enter_pin_code), pinStep);
	}

	@Override
	public void onPinMismatch() {
		showShakeError();
		if (changingPin) {
			showPinPrompt(getString(R.string.pin_code_different_error), 1);
		} else {
			showPinPrompt(getString(R.string.pin_code_different_error), 0);
		}
	}

	/**
	 * 私有信息解锁成功
	 */
	@Override
	public void onUnlockSucceeded() {
		Analytics.logUnlock();

		if (!TextUtils.isEmpty(SettingsStore.getInstance().getPendingTask())) {
			PendingTaskManager.INSTANCE.resume();
			SettingsStore.getInstance().setUnlocked(SettingsStore.getInstance().getCurrentUserId(),
					true);
			Intent intent = new Intent(this, AlbumMainActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
					| Intent.FLAG_ACTIVITY_CLEAR_TASK);
			startActivity(intent);
			finish();
		} else if (randomPin) {
			onRandomPinUnlocked();
		} else if (BaseActivity.unlocked) {
			SettingsStore.getInstance().setUnlocked(SettingsStore.getInstance().getCurrentUserId(),
					true);
			Intent intent = new Intent(this, AlbumMainActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
					| Intent.FLAG_ACTIVITY_CLEAR_TASK);
			startActivity(intent);
			finish();
		} else {
			BaseActivity.unlocked = true;
			finish();
		}
	}

	@Override
	public void onShamUnlockSucceeded() {
		Analytics.logShamUnlock();
		BaseActivity.unlocked = true;
		SettingsStore.getInstance().setUnlocked(SettingsStore.getInstance().getCurrentUserId(),
				false);
		startActivity(new Intent(this, AlbumMainActivity.class)
				.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
						| Intent.FLAG_ACTIVITY_CLEAR_TASK));
		finish();
		AppUtil.onShamUnlocked();
	}

	@Override
	public void onShamPinSaved() {
		SettingsStore.getInstance().setShamPinSet(SettingsStore.getInstance().getCurrentUserId(), true);
		SettingsStore.getInstance().setShamPinReset(SettingsStore.getInstance().getCurrentUserId(), false);
		finish();
	}

	private void showPinPrompt(String hint, int newStep) {
		pinInput.setHint(hint);
		pinInput.setText("");
		pinInput.setVisibility(View.GONE);
		pinStep = newStep;
	}

	private void appendDigit(String digit) {
		if (enteredPin.length() <= 9) {
			enteredPin = enteredPin + digit;
			pinDotLayout.addView(createPinDot());
		}
		pinInput.setText(enteredPin);
	}

	@Override
	public void onPinRejected() {
		showShakeError();
		showPinPrompt(getString(R.string.enter_pin_code), pinStep);
	}

	@Override
	public void onLoginPinWrong() {
		startFingerprintAuth(pinInput.getText().toString());
		showShakeError();
		pinInput.setText("");
		pinInput.setVisibility(View.GONE);
	}

	/**
	 * 随机密码解锁成功
	 */
	@Override
	public void onRandomPinUnlocked() {
		SettingsStore.getInstance().setUnlocked(SettingsStore.getInstance().getCurrentUserId(),
				true);
		finish();
	}

	private void startFingerprintAuth(String password) {
		if ((null != password && !password.trim().equals(""))
				&& fingerprintManager.isEnabled()) {
			fingerprintManager.capture(password);
		}
	}

	private void animateLogo() {
		Animation translate = AnimationUtils.loadAnimation(this,
				R.anim.logo_icon_anim);
		translate.setDuration(250);
		translate.setFillAfter(true);
		logoIcon.startAnimation(translate);
	}

	private int[] generateRandomDigits() {
		Random random = new Random();
		int[] randomDigits = new int[10];
		boolean flag = true, isUnique = false;
		for (int i = 0; i < 10; i++) {
			boolean searching = true;
			while (searching) {
				int number = random.nextInt(10);
				// 0 is taken once through the zero-filled array
				if (0 == number && true == flag) {
					flag = false;
					searching = false;
				}
				for (int digits : randomDigits) {
					if (number == digits) {
						isUnique = false;
						break;
					} else {
						isUnique = true;
					}
				}

				if (isUnique) {
					randomDigits[i] = number;
					break;
				}
			}

		}
		return randomDigits;
	}

	private void updateDigitLabels() {
		int[] digits = generateRandomDigits();

		textZero.setText(String.valueOf(digits[0]));
		textOne.setText(String.valueOf(digits[1]));
		textTwo.setText(String.valueOf(digits[2]));
		textThree.setText(String.valueOf(digits[3]));
		textFour.setText(String.valueOf(digits[4]));
		textFive.setText(String.valueOf(digits[5]));
		textSix.setText(String.valueOf(digits[6]));
		textSeven.setText(String.valueOf(digits[7]));
		textEight.setText(String.valueOf(digits[8]));
		textNine.setText(String.valueOf(digits[9]));
	}

	private void removeLastDot() {
		LinearLayout group = null;
		if (null != pinDotLayout && pinDotLayout.getChildCount() > 0) {
			group = (LinearLayout) pinDotLayout.getChildAt(0).getParent();
		} else {
			group = null;
		}

		if (group != null) {
			group.removeViewAt(pinDotLayout.getChildCount() - 1);
		}
	}

	private void confirmFirstPin() {
		firstPin = pinInput.getText().toString();
		if (firstPin.length() >= 3 && firstPin.length() <= 10) {
			pinInput.setHint(getString(R.string.confirm_pin_code));
			pinInput.setText("");
			deleteButton.setVisibility(View.GONE);
			pinStep++;
			enteredPin = "";
			pinDotLayout.removeAllViews();
		} else {
			showShakeError();
			pinInput.setHint(getString(R.string.enter_pin_code));
			pinInput.setText("");
			pinInput.setVisibility(View.GONE);
		}
	}

	private void confirmNewPin() {
		firstPin = pinInput.getText().toString();
		if (firstPin.length() >= 3 && firstPin.length() <= 10) {
			pinInput.setHint(getString(R.string.please_enter_new_pin));
			pinInput.setText("");
			deleteButton.setVisibility(View.GONE);
			pinStep++;
			enteredPin = "";
			pinDotLayout.removeAllViews();
		} else {
			showShakeError();
			pinInput.setHint(getString(R.string.enter_pin_code));
			pinInput.setText("");
			pinInput.setVisibility(View.GONE);
		}
	}

	private IntrusionDetector initFingerprintSurface() {
		if (fingerprintManager == null) {
			fingerprintManager = IntrusionDetector
					.getInstance();
			surfaceView = new IntrusionPreview(this);
			surfaceView.setVisibility(View.VISIBLE);
			surfaceContainer = (LinearLayout) findViewById(R.id.surface_view_container);
			surfaceContainer.removeAllViews();
			surfaceContainer.addView(surfaceView);
			fingerprintManager.setPreview(surfaceView);
		}
		return fingerprintManager;
	}

	private void showShakeError() {
		for (int i = 0; i < pinDotLayout.getChildCount(); i++) {
			pinDotLayout.getChildAt(i).setBackgroundDrawable(
					getResources().getDrawable(R.drawable.pin_code_dot_red));
		}
		pinDotLayout.startAnimation(shakeAnimation);
	}

	private View createPinDot() {
		View pinDot = new View(this);
		LinearLayout.LayoutParams dotLayoutParams = new LinearLayout.LayoutParams(
				(int) getResources().getDimension(
						R.dimen.pin_code_dot_diameter), (int) getResources()
						.getDimension(R.dimen.pin_code_dot_diameter));

		if (null != pinDotLayout && pinDotLayout.getChildCount() > 0) {
			dotLayoutParams.setMargins((int) getResources().getDimension(
					R.dimen.pin_code_dot_interval), 0, 0, 0);
		}
		pinDot.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.pin_code_dot));
		pinDot.setLayoutParams(dotLayoutParams);
		return pinDot;
	}

	private void enableKeypad() {
		zeroButton.setEnabled(true);
		oneButton.setEnabled(true);
		twoButton.setEnabled(true);
		threeButton.setEnabled(true);
		fourButton.setEnabled(true);
		fiveButton.setEnabled(true);
		sixButton.setEnabled(true);
		sevenButton.setEnabled(true);
		eightButton.setEnabled(true);
		nineButton.setEnabled(true);
		confirmButton.setEnabled(true);
		deleteButton.setEnabled(true);
	}

	private void disableKeypad() {
		zeroButton.setEnabled(false);
		oneButton.setEnabled(false);
		twoButton.setEnabled(false);
		threeButton.setEnabled(false);
		fourButton.setEnabled(false);
		fiveButton.setEnabled(false);
		sixButton.setEnabled(false);
		sevenButton.setEnabled(false);
		eightButton.setEnabled(false);
		nineButton.setEnabled(false);
		confirmButton.setEnabled(false);
		deleteButton.setEnabled(false);
	}

	// more menu
	private void updateMoreVisibility() {
		if (moreAction != null) {
			int failCount = SettingsStore.getInstance().getPinFailCount();
			moreAction.setVisibility(failCount < 3 ? View.GONE : View.VISIBLE);
		}
	}

	private void incrementFailCount() {
		int failCount = SettingsStore.getInstance().getPinFailCount();
		failCount++;
		SettingsStore.getInstance().setPinFailCount(failCount);
		updateMoreVisibility();
	}

	private void resetFailCount() {
		SettingsStore.getInstance().setPinFailCount(0);
		updateMoreVisibility();
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.item_del:
			if (enteredPin.length() > 0) {
				enteredPin = enteredPin.substring(0, enteredPin.length() - 1);
				removeLastDot();
				pinInput.setText(enteredPin);
			}
			break;

		case R.id.item_1:// one
			appendDigit(textOne.getText().toString());
			break;
		case R.id.item_2:// two
			appendDigit(textTwo.getText().toString());
			break;
		case R.id.item_3:// three
			appendDigit(textThree.getText().toString());
			break;
		case R.id.item_4:// 4
			appendDigit(textFour.getText().toString());
			break;
		case R.id.item_5:// 5
			appendDigit(textFive.getText().toString());
			break;
		case R.id.item_6:// 6
			appendDigit(textSix.getText().toString());
			break;
		case R.id.item_7:// 7
			appendDigit(textSeven.getText().toString());
			break;
		case R.id.item_8:// 8
			appendDigit(textEight.getText().toString());
			break;
		case R.id.item_9:// 9
			appendDigit(textNine.getText().toString());
			break;
		case R.id.item_0:// 0
			appendDigit(textZero.getText().toString());
			break;
		case R.id.item_confirm:
			String realPin = UserSession.getInstance().getPinHash();
			String shamPin = UserSession.getInstance().getShamPinHash();
			if (changingPin) {
				if (pinStep == 0) {
					if (realPin.equals(pinHasher.encode(pinInput
							.getText().toString()))) {
						confirmNewPin();
					} else {
						showShakeError();
						pinInput.setHint(getString(R.string.old_pin_error));
						pinInput.setText("");
						pinInput.setVisibility(View.GONE);
					}
				} else if (pinStep == 1) {
					if (shamPinEnabled
							&& (pinHasher.decode(shamPin).startsWith(pinInput
									.getText().toString()) || pinInput
									.getText()
									.toString()
									.startsWith(
											pinHasher
													.decode(shamPin)))) {
						showShakeError();
						pinInput.setHint(getString(R.string.sham_pin_and_real_pin_not_alike));
						pinInput.setText("");
						pinInput.setVisibility(View.GONE);
						pinStep = 1;
					} else {
						confirmFirstPin();
					}
				} else {
					presenter.changePin(firstPin, pinInput
							.getText().toString(), pinHasher);
				}
			} else if ((shamPinEnabled && !realPinSet) || resetShamPin) {
				// required to set up sham pin
				if (pinStep == 0) {
					if (pinHasher.decode(realPin).startsWith(pinInput
							.getText().toString())
							|| pinInput.getText().toString()
									.startsWith(pinHasher.decode(realPin))) {
						showShakeError();
						pinInput.setHint(getString(R.string.sham_pin_and_real_pin_not_alike));
						pinInput.setText("");
						pinInput.setVisibility(View.GONE);
					} else {
						confirmFirstPin();
					}
				} else {
					presenter.saveShamPin(firstPin, pinInput
							.getText().toString(), pinHasher);
				}
			} else if (loginMode) {
				incrementFailCount();
				if (shamPinEnabled
						&& shamPin.equals(pinHasher.encode(pinInput
								.getText().toString()))) {
					presenter.verifyShamPin(pinInput.getText().toString(),
							pinHasher);
				} else {
					presenter.verifyPin(pinInput.getText().toString(),
							pinHasher);
				}
			} else { // set pin code
				if (pinStep == 0) {
					ActionTracker.logPinEntered();
					confirmFirstPin();
				} else {
					ActionTracker.logPinConfirmed();
					presenter.savePin(firstPin, pinInput
							.getText().toString(), pinHasher);
				}
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pin_code);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			getWindow().setStatusBarColor(
					getResources().getColor(R.color.status_bar_color));
		}
		setupMoreMenu();

		logoIcon = (ImageView) findViewById(R.id.logo_pin_icon);
		pinDotLayout = (LinearLayout) findViewById(R.id.pin_code_dot_layout);
		pinInput = (EditText) findViewById(R.id.enterPinCode);
		textZero = (TextView) findViewById(R.id.zero);
		textOne = (TextView) findViewById(R.id.one);
		textTwo = (TextView) findViewById(R.id.two);
		textThree = (TextView) findViewById(R.id.three);
		textFour = (TextView) findViewById(R.id.four);
		textFive = (TextView) findViewById(R.id.five);
		textSix = (TextView) findViewById(R.id.six);
		textSeven = (TextView) findViewById(R.id.seven);
		textEight = (TextView) findViewById(R.id.eight);
		textNine = (TextView) findViewById(R.id.nine);
		zeroButton = (RippleView) findViewById(R.id.item_0);
		oneButton = (RippleView) findViewById(R.id.item_1);
		twoButton = (RippleView) findViewById(R.id.item_2);
		threeButton = (RippleView) findViewById(R.id.item_3);
		fourButton = (RippleView) findViewById(R.id.item_4);
		fiveButton = (RippleView) findViewById(R.id.item_5);
		sixButton = (RippleView) findViewById(R.id.item_6);
		sevenButton = (RippleView) findViewById(R.id.item_7);
		eightButton = (RippleView) findViewById(R.id.item_8);
		nineButton = (RippleView) findViewById(R.id.item_9);
		confirmButton = (RippleView) findViewById(R.id.item_confirm);
		deleteButton = (RippleView) findViewById(R.id.item_del);

		if (!SettingsStore.getInstance().isLoggedIn()) {
			BaseActivity.unlocked = true;
			startActivity(new Intent(PinCodeActivity.this, LoginActivity.class)
					.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
							| Intent.FLAG_ACTIVITY_CLEAR_TASK));
			finish();
		}

		pinHasher = new PinHasher();

		String userId = SettingsStore.getInstance().getCurrentUserId();
		loginMode = SettingsStore.getInstance().hasPin(userId);
		reLogin = SettingsStore.getInstance().isReLogin();
		changingPin = getIntent().getBooleanExtra(
				"isChangePin",
				false);
		randomPin = getIntent().getBooleanExtra(
				"isSetRandomPin", false);
		shamPinEnabled = SettingsStore.getInstance().isShamPinEnabled(
				userId);
		realPinSet = SettingsStore.getInstance().isShamPinSet(userId);
		resetShamPin = SettingsStore.getInstance().isShamPinReset(
				userId);

		fingerprintRemindText = (TextView) findViewById(R.id.fingerprint_remind_text);
		if (changingPin) {
			LogUtil.debug("showPin", "change pin code");
			pinInput.setHint(R.string.please_enter_old_pin);
		} else if ((shamPinEnabled && !realPinSet) || resetShamPin) {
			LogUtil.debug("showPin", "set fake pin code and reset fake pin code");
			pinInput.setHint(R.string.please_enter_sham_pin);
		} else {
			if (loginMode) {
				LogUtil.debug("showPin", "login app");
				loginFlow = true;
				if (FingerprintHelper.isEnabled() && !randomPin) {
					logoIcon.setImageResource(R.mipmap.printfinger);
					fingerprintRemindText.setVisibility(View.VISIBLE);
					pinInput.setHint("");
				} else {
					logoIcon.setImageResource(R.mipmap.logopinicon);
				}
				if (reLogin) {
					pinInput.setHint(getString(R.string.reLogin_enter_pin_code));
				}
				// Lock开始点亮状态
				SettingsStore.getInstance()
						.setLockStarted(AppUtil.getLockKey(), true);
			} else {
				LogUtil.debug("showPin", "set pin code");
				pinInput.setHint(getString(R.string.set_pin_code_hint));
			}
		}
		animateLogo();

		zeroButton.setOnClickListener(this);
		oneButton.setOnClickListener(this);
		twoButton.setOnClickListener(this);
		threeButton.setOnClickListener(this);
		fourButton.setOnClickListener(this);
		fiveButton.setOnClickListener(this);
		sixButton.setOnClickListener(this);
		sevenButton.setOnClickListener(this);
		eightButton.setOnClickListener(this);
		nineButton.setOnClickListener(this);
		confirmButton.setOnClickListener(this);
		deleteButton.setOnClickListener(this);

		shakeAnimation = AnimationUtils.loadAnimation(PinCodeActivity.this,
				R.anim.shake);
		shakeAnimation.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
				deleteButton.setVisibility(View.GONE);
				disableKeypad();
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				enableKeypad();
				enteredPin = "";
				pinDotLayout.removeAllViews();
				pinInput.setText(enteredPin);
				pinInput.setVisibility(View.VISIBLE);
			}
		});

		presenter = new PinCodePresenterImpl(this);
		presenter.start();
		initFingerprintSurface();

		pinInput.addTextChangedListener(new TextWatcher() {

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				String realPin = UserSession.getInstance().getPinHash();
				String shamPin = UserSession.getInstance().getShamPinHash();
				if (s.length() > 0) {
					deleteButton.setVisibility(View.VISIBLE);
					pinInput.setVisibility(View.GONE);
				} else {
					deleteButton.setVisibility(View.GONE);
					pinInput.setVisibility(View.VISIBLE);
				}
				if ((shamPinEnabled && !realPinSet) || resetShamPin
						|| changingPin || !loginMode) {
					return;
				}

				if (pinHasher.encode(s.toString()).equals(realPin)) {
					presenter.verifyPin(s.toString(), pinHasher);
					resetFailCount();
				} else if (shamPinEnabled
						&& pinHasher.encode(s.toString()).equals(shamPin)) {
					presenter.verifyShamPin(s.toString(), pinHasher);
					resetFailCount();
				}
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
	}

	@Override
	protected void onDestroy() {
		presenter.stop();

		dismissDialog(errorDialog);
		errorDialog = null;

		super.onDestroy();
	}

	/**
	 * 当索要设置pin码时，如果用户按下返回键，则清除已有的伪装pin码
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (!loginMode) {
				Analytics.logPinPageExit();
			}
			if (shamPinEnabled && !realPinSet) {
				// clear sham pin sign
				SettingsStore.getInstance().setShamPinEnabled(SettingsStore.getInstance().getCurrentUserId(),
						false);
				SettingsStore.getInstance().setShamPinSet(SettingsStore.getInstance().getCurrentUserId(),
						false);
			} else if (resetShamPin) { // if second set forget
				// clear reset pin sign
				SettingsStore.getInstance().setShamPinReset(SettingsStore.getInstance().getCurrentUserId(),
						false);
			}
			Intent home = new Intent(Intent.ACTION_MAIN);
			home.addCategory(Intent.CATEGORY_HOME);
			startActivity(home);
			finish();
		}
		return false;
	}

	@Override
	protected void onStart() {
		if (!loginMode) {
			Analytics.logPinPageShown();
		}

		if (loginFlow && FingerprintHelper.isSupported()) {
			if (fingerprintHelper == null) {
				fingerprintHelper = new FingerprintMonitor(
						fingerprintCallback);
			}

			fingerprintHelper.start();
		}

		if (SettingsStore.getInstance().isRandomKeypad(SettingsStore.getInstance().getCurrentUserId())) {
			updateDigitLabels();
		}

		super.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();

		if (fingerprintHelper != null) {
			fingerprintHelper.stop();
		}

		dismissDialog(errorDialog);
		errorDialog = null;
	}

	@Override
	public int getRequestCode() {
		return 10;
	}

}
