/*
 * Runs the app's PIN screen in one of four modes: first PIN setup, unlock, PIN change, or decoy
 * (sham) PIN setup and reset. The mode is read once in onCreate from preferences and intent
 * extras, and each keypad tap or text change is routed by it. Digit keys build enteredPin and a
 * row of dots, and mirror the digits into the hidden pinInput field, whose text is what gets
 * hashed and checked. pinStep tracks progress through a multi-entry mode, and firstPin holds the
 * first entry. The presenter validates and stores PINs and calls back into the navigate and error
 * methods, which shake the dots and reset the entry. At the lock, a fingerprint match also
 * unlocks, and a failure is logged for intrusion detection.
 */
package com.dradavan.newlynx.user.view;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Base64;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dradavan.newlynx.R;
import com.dradavan.newlynx.ad.manager.PasswordAdManager;
import com.dradavan.newlynx.boostbilling.IabPreference;
import com.dradavan.newlynx.detector.LoginRecordManager;
import com.dradavan.newlynx.detector.LoginSurfaceView;
import com.dradavan.newlynx.fingerprint.FingerPrintPresenter;
import com.dradavan.newlynx.fingerprint.FingerPrintUtil;
import com.dradavan.newlynx.fingerprint.IFingerPrintView;
import com.dradavan.newlynx.model.DownloadPresenter;
import com.dradavan.newlynx.statistics.FirebaseStatistics;
import com.dradavan.newlynx.statistics.Statistics;
import com.dradavan.newlynx.user.db.AccountInfo;
import com.dradavan.newlynx.user.db.UserDataHelper;
import com.dradavan.newlynx.user.presenter.IPinCodePresenter;
import com.dradavan.newlynx.user.presenter.PinCodePresenterImpl;
import com.dradavan.newlynx.util.LynxLog;
import com.dradavan.newlynx.util.LynxPreferences;
import com.dradavan.newlynx.util.PinCodeEncryptionUtil;
import com.dradavan.newlynx.util.ValueProvider;
import com.dradavan.newlynx.view.AlbumMainActivity;
import com.dradavan.newlynx.view.BaseActivity;
import com.dradavan.newlynx.view.IntrusionDetectionActivity;

import java.security.SecureRandom;
import java.util.Random;

/**
 * The PIN screen: sets the first PIN, unlocks (real or decoy PIN, or a fingerprint), changes the
 * PIN, sets or resets the decoy PIN, and confirms the PIN on the random keypad. At the lock, the
 * digits unlock as soon as they match the real or the decoy PIN; elsewhere PINs are checked on the
 * confirm key.
 */
public class PinCodeActivity extends BaseActivity implements View.OnClickListener, IPinCodeView {

	/**
	 * Entry stage within the current mode: in first setup and decoy setup 0 is the first entry and
	 * 1 the confirmation; when changing the PIN, 0 is the old PIN, 1 the new one and 2 its
	 * confirmation.
	 */
	private int pinStep = 0; // set pin code
	private TextView textZero, textOne, textTwo, textThree, textFour, textFive,
			textSix, textSeven, textEight, textNine;

	private View zeroButton, oneButton, twoButton, threeButton,
			fourButton, fiveButton, sixButton, sevenButton, eightButton,
			nineButton, confirmButton, deleteButton;

	private Animation shakeAnimation;
	/**
	 * Digits typed so far. It is kept equal to pinInput's text and to the number of dots in
	 * pinDotLayout, and is capped at 15 characters.
	 */
	private String enteredPin = "";

	private EditText pinInput;
	/**
	 * First entry of a two-entry stage. It is compared by the presenter against the confirmation
	 * entry and also picks the short or long message in setOnPinCodeLengthError.
	 */
	private String firstPin;
	private IPinCodePresenter presenter;
	private PinCodeEncryptionUtil pinHasher;

	private boolean changingPin; // changing pin
	private boolean loginMode; // login account pin code
	private boolean reLogin; // relogin to set pin code
	private boolean shamPinEnabled; // fake pin
	private boolean shamPinSet;
	private boolean resetShamPin; // reset fake pin second time
	/**
	 * Read from the isSetRandomPin intent extra. When set, fingerprint unlock is skipped, and a
	 * real-PIN unlock just finishes back to the caller.
	 */
	private boolean randomPin; // reset random pin in last time

	private ImageView logoIcon;
	private LinearLayout pinDotLayout;
	private LinearLayout surfaceContainer;
	private LoginSurfaceView surfaceView;

	private LoginRecordManager loginRecordManager; // 入侵检测

	/**
	 * True only in unlock mode when neither a PIN change nor a decoy setup is pending. It drives
	 * isLocking, fingerprint start and whether the back key finishes the activity.
	 */
	private boolean loginFlow = false; // 正常登录流程

	private TextView fingerprintRemindText;

	private FingerPrintPresenter fingerprintHelper;

	/**
	 * Fingerprint result handler. A match stores the same real-PIN session flag a typed PIN does
	 * and takes the real-unlock path. A failure is logged under the fingerprint marker when
	 * intrusion detection is on.
	 */
	private IFingerPrintView fingerprintCallback = new IFingerPrintView() {

		@Override
		public void onFingerPrintSuccess() {
			String user = LynxPreferences.getInstance().getUserNamePreferences();
			LynxPreferences.getInstance().setIsSuccessEnterByFingerprint(user, true);
			LynxPreferences.getInstance().setIsRealPin(user, true);
			navigateToReal();
		}

		@Override
		public void onFingerPrintFail() {
			if (loginRecordManager.isEnabled()) {
				loginRecordManager
						.record(IntrusionDetectionActivity.FINGERPRINT_PIN_CODE, true);
			}
		}
	};

	private static String user() {
		return LynxPreferences.getInstance().getUserNamePreferences();
	}

	@Override
	public void setRealPinCodeSuccess(String pinCode) {
		// A successful first setup marks the session as real and replaces this screen with the
		// album home.
		Statistics.setPINSuccess();
		presenter.getStorageQuota();
		LynxPreferences.getInstance().setIsRealPin(user(), true);
		Intent intent = new Intent(this, AlbumMainActivity.class);
		startActivity(intent);
		finish();
	}

	@Override
	public void setOnPinCodeEmptyError() {
		showShakeError();
		showPinPrompt(getString(R.string.enter_pin_code), pinStep);
	}

	@Override
	public void setOnPinCodeDifferentError() {
		showShakeError();
		// A mismatch in a PIN change returns to stage 1, so only the new PIN is re-entered and the
		// old one stays verified; in other modes both entries start over.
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
	public void navigateToReal() {
		Statistics.realLynx();
		presenter.getStorageQuota();

		// A pending share code from a deep link always gets a fresh album home task, clearing
		// whatever was stacked below this screen.
		if (!TextUtils.isEmpty(LynxPreferences.getInstance().getShareCodeFromDeepLink())) {
			// The album home opens the shared album from the code.
			DownloadPresenter.instance.cancelDownloads();
			LynxPreferences.getInstance().setIsRealPin(user(),
					true);
			isGoMain = true;
			Intent intent = new Intent(this, AlbumMainActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
					| Intent.FLAG_ACTIVITY_CLEAR_TASK);
			startActivity(intent);
			finish();
		} else if (randomPin) {
			finish();
		} else if (isGoMain) {
			LynxPreferences.getInstance().setIsRealPin(user(),
					true);
			Intent intent = new Intent(this, AlbumMainActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
					| Intent.FLAG_ACTIVITY_CLEAR_TASK);
			startActivity(intent);
			finish();
		} else {
			isGoMain = true;
			finish();
		}
	}

	@Override
	public void navigateToSham() {
		// The decoy unlock always starts a fresh album home task. The ValueProvider hook runs
		// after finish is requested, while this activity object still exists.
		Statistics.fakeLynx();
		isGoMain = true;
		startActivity(new Intent(this, AlbumMainActivity.class)
				.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
						| Intent.FLAG_ACTIVITY_CLEAR_TASK));
		finish();
		ValueProvider.onNavigateToSham();
	}

	@Override
	public void navigateToSetting() {
		finish();
	}

	@Override
	public void setShamPinCodeSuccess() {
		// These flags make a later onCreate treat the decoy PIN as set, so decoy setup mode is no
		// longer entered.
		LynxPreferences.getInstance().setIsSetShamPin(user(), true);
		LynxPreferences.getInstance().setIsResetShamPin(user(), false);
		finish();
	}

	private void showPinPrompt(String hint, int newStep) {
		// setText("") fires the watcher, which shows the field again; setting GONE afterwards
		// keeps the new hint hidden until the shake ends and onAnimationEnd shows it.
		pinInput.setHint(hint);
		pinInput.setText("");
		pinInput.setVisibility(View.GONE);
		pinStep = newStep;
	}

	private void appendDigit(String digit) {
		// Past 15 digits the tap adds nothing, but the field text is still rewritten, so the
		// watcher runs again on the same value.
		if (enteredPin.length() < 15) {
			enteredPin = enteredPin + digit;
			pinDotLayout.addView(createPinDot());
		}
		pinInput.setText(enteredPin);
	}

	@Override
	public void setOnPinCodeLengthError() {
		showShakeError();
		// firstPin is set by confirmFirstPin or confirmNewPin before any length check, so its
		// length picks the message: under 3 is too short, otherwise too long.
		showPinPrompt(getString(firstPin.length() < 3 ? R.string.pin_code_too_short
				: R.string.pin_code_too_long), pinStep);
	}

	@Override
	public void setOnPinCodeError() {
		// The wrong text is read for the intrusion log before the field is cleared below; in the
		// other order only an empty string would be logged.
		recordIntrusion(pinInput.getText().toString());
		showShakeError();
		pinInput.setHint(R.string.pincode_error_tip);
		pinInput.setText("");
		pinInput.setVisibility(View.GONE);
	}

	private void recordIntrusion(String password) {
		// Blank input is not logged, so the empty text that clears the field never creates an
		// intrusion record.
		if ((null != password && !password.trim().equals(""))
				&& loginRecordManager.isEnabled()) {
			loginRecordManager.record(password, true);
		}
	}

	private void animateLogo() {
		Animation translate = AnimationUtils.loadAnimation(this,
				R.anim.logo_icon_anim);
		translate.setDuration(250);
		translate.setFillAfter(true);
		logoIcon.startAnimation(translate);
	}

	/**
	 * Returns a shuffle of the digits 0 to 9 for the random keypad. Unfilled slots hold 0, so the
	 * uniqueness scan always rejects a drawn 0. The first 0 drawn instead ends the search and
	 * leaves its slot at the default 0. Nonzero digits are taken only if not yet present. Example:
	 * draws 7, then 0, then 7 again, then 3 give slots 7, 0 and 3.
	 */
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
				// isUnique ends true only if the scan reaches the end without a match, so each
				// draw is judged on the whole array.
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
		// Only the labels are shuffled. onClick appends each key's label text, so the PIN typed is
		// the digit shown, wherever that key sits.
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
			// The first dot's parent is pinDotLayout itself, so this removes the last dot. With no
			// dots nothing is removed.
			group = (LinearLayout) pinDotLayout.getChildAt(0).getParent();
		} else {
			group = null;
		}

		if (group != null) {
			group.removeViewAt(pinDotLayout.getChildCount() - 1);
		}
	}

	/**
	 * An empty or wrong-length PIN gets the same message the presenter gives for it.
	 */
	private boolean checkPinLength(String pin) {
		// The accepted length is 3 to 15 digits inclusive; an empty entry gets its own message.
		if (pin.length() >= 3 && pin.length() <= 15) {
			return true;
		}
		if (pin.isEmpty()) {
			setOnPinCodeEmptyError();
		} else {
			setOnPinCodeLengthError();
		}
		return false;
	}

	private void confirmFirstPin() {
		firstPin = pinInput.getText().toString();
		if (checkPinLength(firstPin)) {
			pinInput.setHint(getString(R.string.confirm_pin_code));
			pinInput.setText("");
			deleteButton.setVisibility(View.GONE);
			// Moves to the next stage. The dots and buffer are cleared by hand, since no shake
			// runs on success.
			pinStep++;
			enteredPin = "";
			pinDotLayout.removeAllViews();
		}
	}

	private void confirmNewPin() {
		firstPin = pinInput.getText().toString();
		if (checkPinLength(firstPin)) {
			pinInput.setHint(getString(R.string.please_enter_new_pin));
			pinInput.setText("");
			deleteButton.setVisibility(View.GONE);
			// When changing the PIN, this takes stage 0 (old PIN verified) to stage 1, which asks
			// for the new PIN.
			pinStep++;
			enteredPin = "";
			pinDotLayout.removeAllViews();
		}
	}

	/**
	 * The camera of the intrusion detection needs a preview surface on screen.
	 */
	private LoginRecordManager initSurfaceView() {
		// Built once per activity. Later calls return the same manager without adding another
		// preview view.
		if (loginRecordManager == null) {
			loginRecordManager = LoginRecordManager
					.getInstance();
			surfaceView = new LoginSurfaceView(this);
			surfaceView.setVisibility(View.VISIBLE);
			surfaceContainer = findViewById(R.id.surface_view_container);
			surfaceContainer.removeAllViews();
			surfaceContainer.addView(surfaceView);
			loginRecordManager.setSurfaceView(surfaceView);
		}
		return loginRecordManager;
	}

	private void showShakeError() {
		// Turns every current dot red before the shake; the dots themselves are removed in
		// onAnimationEnd.
		for (int i = 0; i < pinDotLayout.getChildCount(); i++) {
			pinDotLayout.getChildAt(i).setBackground(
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

		// Every dot after the first gets a left margin, so the gaps appear only between dots.
		if (null != pinDotLayout && pinDotLayout.getChildCount() > 0) {
			dotLayoutParams.setMargins((int) getResources().getDimension(
					R.dimen.pin_code_dot_interval), 0, 0, 0);
		}
		pinDot.setBackground(getResources().getDrawable(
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

	/**
	 * The first PIN of this user needs the local account row, which holds the PINs, the key of the
	 * file cipher (16 characters: AES-128, also its IV) and the cloud token (none without sign-in).
	 */
	private void createAccount() {
		// An account row is created only when no key is stored, so setting up again keeps the
		// existing key.
		if (UserDataHelper.getInstance().getEncryKey() == null) {
			// 12 random bytes encode to exactly 16 Base64 characters with no padding.
			byte[] key = new byte[12];
			new SecureRandom().nextBytes(key);
			AccountInfo account = new AccountInfo();
			account.setUserName(user());
			account.setEncryKey(Base64.encodeToString(key, Base64.NO_WRAP));
			account.setAccessToken("");
			UserDataHelper.getInstance().insertUserInfo(account);
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.item_del:
			// Delete on an empty entry does nothing; otherwise the buffer, the last dot and the
			// field shrink together.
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
			// Both stored values are hashes. Every check below hashes the typed text with
			// pinHasher and compares it with them.
			String realPin = UserDataHelper.getInstance().getRealPin();
			String shamPin = UserDataHelper.getInstance().getShamPin();
			if (changingPin) {
				// Stage 0 of a change only moves on if the typed old PIN hashes to the stored real
				// PIN; otherwise the entry shakes and stays at stage 0.
				if (pinStep == 0) {
					if (pinHasher.encrypt(pinInput
							.getText().toString()).equals(realPin)) {
						confirmNewPin();
					} else {
						showShakeError();
						pinInput.setHint(getString(R.string.old_pin_error));
						pinInput.setText("");
						pinInput.setVisibility(View.GONE);
					}
				} else if (pinStep == 1) {
					// The new real PIN must differ from the decoy PIN. A match keeps stage 1, and
					// any other value goes to confirmation at stage 2.
					if (pinHasher.encrypt(pinInput.getText().toString()).equals(shamPin)) {
						showShakeError();
						pinInput.setHint(getString(R.string.sham_pin_and_real_pin_not_alike));
						pinInput.setText("");
						pinInput.setVisibility(View.GONE);
						pinStep = 1;
					} else {
						confirmFirstPin();
					}
				} else {
					// The stage 1 entry is in firstPin and the confirmation is in the field; the
					// presenter compares and stores them.
					presenter.changePinCode(firstPin, pinInput
							.getText().toString(), pinHasher);
				}
			} else if ((shamPinEnabled && !shamPinSet) || resetShamPin) {
				// required to set up sham pin
				if (pinStep == 0) {
					// The decoy PIN may not equal the real PIN, so this match is refused at stage
					// 0.
					if (pinHasher.encrypt(pinInput.getText().toString()).equals(realPin)) {
						showShakeError();
						pinInput.setHint(getString(R.string.sham_pin_and_real_pin_not_alike));
						pinInput.setText("");
						pinInput.setVisibility(View.GONE);
					} else {
						confirmFirstPin();
					}
				} else {
					presenter.setShamPinCode(firstPin, pinInput
							.getText().toString(), pinHasher);
				}
			} else if (loginMode) {
				// With the decoy on, a decoy match opens the decoy album. Any other entry goes to
				// the presenter as a real-PIN attempt, and it reports success or error.
				if (shamPinEnabled
						&& pinHasher.encrypt(pinInput
								.getText().toString()).equals(shamPin)) {
					presenter.enterShamPinCode(pinInput.getText().toString(),
							pinHasher);
				} else {
					presenter.enterRealPinCode(pinInput.getText().toString(),
							pinHasher);
				}
			} else { // set pin code
				if (pinStep == 0) {
					FirebaseStatistics.pinSetupOk();
					confirmFirstPin();
				} else {
					FirebaseStatistics.pinSetupConfirm();
					// The account row has to exist before the presenter stores the first real PIN.
					createAccount();
					presenter.setRealPinCode(firstPin, pinInput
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
		getWindow().setStatusBarColor(
				getResources().getColor(R.color.status_bar_color));

		logoIcon = findViewById(R.id.logo_pin_icon);
		pinDotLayout = findViewById(R.id.pin_code_dot_layout);
		pinInput = findViewById(R.id.enterPinCode);
		textZero = findViewById(R.id.zero);
		textOne = findViewById(R.id.one);
		textTwo = findViewById(R.id.two);
		textThree = findViewById(R.id.three);
		textFour = findViewById(R.id.four);
		textFive = findViewById(R.id.five);
		textSix = findViewById(R.id.six);
		textSeven = findViewById(R.id.seven);
		textEight = findViewById(R.id.eight);
		textNine = findViewById(R.id.nine);
		zeroButton = findViewById(R.id.item_0);
		oneButton = findViewById(R.id.item_1);
		twoButton = findViewById(R.id.item_2);
		threeButton = findViewById(R.id.item_3);
		fourButton = findViewById(R.id.item_4);
		fiveButton = findViewById(R.id.item_5);
		sixButton = findViewById(R.id.item_6);
		sevenButton = findViewById(R.id.item_7);
		eightButton = findViewById(R.id.item_8);
		nineButton = findViewById(R.id.item_9);
		confirmButton = findViewById(R.id.item_confirm);
		deleteButton = findViewById(R.id.item_del);

		pinHasher = new PinCodeEncryptionUtil();

		String userId = user();
		loginMode = LynxPreferences.getInstance().getIsSetPinPreferences(userId);
		reLogin = LynxPreferences.getInstance().getIsReLogin();
		changingPin = getIntent().getBooleanExtra(
				"isChangePin",
				false);
		randomPin = getIntent().getBooleanExtra(
				"isSetRandomPin", false);
		shamPinEnabled = LynxPreferences.getInstance().getFakeAlbumIsOpen(
				userId);
		shamPinSet = LynxPreferences.getInstance().getIsSetShamPin(userId);
		resetShamPin = LynxPreferences.getInstance().getIsResetShamPin(
				userId);

		fingerprintRemindText = findViewById(R.id.fingerprint_remind_text);
		// Mode precedence is PIN change, then decoy setup or reset, then unlock, then first setup.
		// onClick and the text watcher test the modes in the same order.
		if (changingPin) {
			LynxLog.d("showPin", "change pin code");
			pinInput.setHint(R.string.please_enter_old_pin);
		} else if ((shamPinEnabled && !shamPinSet) || resetShamPin) {
			LynxLog.d("showPin", "set fake pin code and reset fake pin code");
			pinInput.setHint(R.string.please_enter_sham_pin);
		} else {
			if (loginMode) {
				LynxLog.d("showPin", "login app");
				loginFlow = true;
				// With fingerprints on, the hint is cleared so the fingerprint prompt takes its
				// place. A relogin hint set below still overrides it.
				if (FingerPrintUtil.isUseFingerprints() && !randomPin) {
					logoIcon.setImageResource(R.mipmap.printfinger);
					fingerprintRemindText.setVisibility(View.VISIBLE);
					pinInput.setHint("");
				} else {
					logoIcon.setImageResource(R.mipmap.logopinicon);
				}
				if (reLogin) {
					pinInput.setHint(getString(R.string.reLogin_enter_pin_code));
				}
			} else {
				LynxLog.d("showPin", "set pin code");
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
				// The keypad stays disabled for the whole shake, so no digit can be added to an
				// entry that is about to be cleared.
				deleteButton.setVisibility(View.GONE);
				disableKeypad();
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// Clearing the entry at the shake's end is what resets the buffer, dots and field
				// after every error.
				enableKeypad();
				enteredPin = "";
				pinDotLayout.removeAllViews();
				pinInput.setText(enteredPin);
				pinInput.setVisibility(View.VISIBLE);
			}
		});

		presenter = new PinCodePresenterImpl(this);
		// This sets up the intrusion-detection camera surface before any wrong PIN or fingerprint
		// can be recorded.
		initSurfaceView();
		if (!IabPreference.isMember()) {
			FrameLayout adContainer = findViewById(R.id.pincode_ads_template);
			adContainer.setVisibility(View.VISIBLE);
			PasswordAdManager.preloadAndShowNativeAd(adContainer);
		}

		pinInput.addTextChangedListener(new TextWatcher() {

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// While there is input the hint field hides and the dots show; an empty entry
				// shows the hint again.
				if (s.length() > 0) {
					deleteButton.setVisibility(View.VISIBLE);
					pinInput.setVisibility(View.GONE);
				} else {
					deleteButton.setVisibility(View.GONE);
					pinInput.setVisibility(View.VISIBLE);
				}
				// Unlock on typing happens only in plain unlock mode; the other modes wait for the
				// confirm key.
				if ((shamPinEnabled && !shamPinSet) || resetShamPin
						|| changingPin || !loginMode) {
					return;
				}
				// Each change is checked against the stored PINs, so unlocking needs no confirm
				// key. For example, with real PIN 1234 the entry 123 does nothing and 1234
				// unlocks; with decoy 123 and real 1234, typing 123 opens the decoy first.
				String typed = pinHasher.encrypt(s.toString());
				if (typed.equals(UserDataHelper.getInstance().getRealPin())) {
					presenter.enterRealPinCode(s.toString(), pinHasher);
				} else if (shamPinEnabled && typed.equals(UserDataHelper.getInstance().getShamPin())) {
					presenter.enterShamPinCode(s.toString(), pinHasher);
				}
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
	}

	@Override
	protected void onDestroy() {
		presenter.onDestroy();

		super.onDestroy();
	}

	/**
	 * 当索要设置pin码时，如果用户按下返回键，则清除已有的伪装pin码
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (!loginMode) {
				Statistics.quitPINSettingGuide();
			}
			// Backing out of a first decoy setup turns the decoy album off again, and backing out
			// of a reset clears the reset request.
			if (shamPinEnabled && !shamPinSet) {
				// clear sham pin sign
				LynxPreferences.getInstance().setFakeAlbumIsOpen(user(),
						false);
				LynxPreferences.getInstance().setIsSetShamPin(user(),
						false);
			} else if (resetShamPin) { // if second set forget
				// clear reset pin sign
				LynxPreferences.getInstance().setIsResetShamPin(user(),
						false);
			}
			// The home screen is opened first. The activity finishes only after a successful
			// unlock or outside unlock mode.
			Intent home = new Intent(Intent.ACTION_MAIN);
			home.addCategory(Intent.CATEGORY_HOME);
			startActivity(home);
			// A lock over the open app stays, as the calculator's does.
			if (isGoMain || !loginFlow) {
				finish();
			}
		}
		return false;
	}

	/**
	 * The unlock screen is a lock itself: coming back to it needs no other.
	 */
	@Override
	protected boolean isLocking() {
		// Only in unlock mode does this screen count as the lock itself.
		return loginFlow;
	}

	@Override
	protected void onStart() {
		if (!loginMode) {
			Statistics.showPINSettingGuide();
		}

		// Fingerprint listening starts on every onStart in unlock mode, reuses one helper, and is
		// paired with the stop in onStop.
		if (loginFlow && FingerPrintUtil.isUseFingerprints() && !randomPin) {
			if (fingerprintHelper == null) {
				fingerprintHelper = new FingerPrintPresenter(
						fingerprintCallback);
			}

			fingerprintHelper.startConfirmFingerprint();
		}

		// The labels are shuffled again each time the screen starts while the random keypad
		// preference is on.
		if (LynxPreferences.getInstance().getRandomPinSettingIsOpen(user())) {
			updateDigitLabels();
		}

		super.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();

		if (fingerprintHelper != null) {
			fingerprintHelper.stopConfirmFingerprint();
		}
	}

}
