/*
 * Runs a three-step password recovery screen. Step one takes a username and a random code, step
 * two an emailed verification code, and step three a new password typed twice. Each action button
 * disables itself and shrinks into its circular progress bar. After the animation ends and a
 * further one-second delay, the button's handler calls the presenter. The presenter answers
 * through the ForgetPasswordView callbacks, which restore buttons, swap the step layouts and show
 * message bars. The email and token stored by onCodeSent are passed to later presenter calls, and
 * two flags decide which UI a code-request result updates.
 */
package com.dradavan.lynx.user.view;

import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextWatcher;
import android.text.style.StyleSpan;
import android.text.style.UnderlineSpan;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dradavan.lynx.user.presenter.ForgetPasswordPresenter;
import com.dradavan.lynx.user.presenter.ForgetPasswordPresenterImpl;
import com.dradavan.lynx.util.AccountHelper;
import com.dradavan.lynx.util.ButtonAnimator;
import com.dradavan.lynx.util.ButtonAnimator.AnimationCallback;
import com.dradavan.lynx.util.ToastUtil;
import com.dradavan.lynx.util.circularprogressbar.CircularProgressbar;
import com.dradavan.lynx.util.roundprogressbar.RoundCornerProgressBar;
import com.dradavan.lynx.view.BaseActivity;
import com.dradavan.lynx.view.MessageBar;
import com.dradavan.newlynx.R;

/**
 * Acts both as the click listener for the back image, the four action buttons and the resend text,
 * and as the presenter's view. The presenter is created in onCreate and released in onDestroy.
 */
public class ForgetPasswordActivity extends BaseActivity implements
		View.OnClickListener,ForgetPasswordView {

	/**
	 * Overall progress indicator: set to 60 when step two shows, 90 for step three, and 30 when an
	 * expired code sends the user back to step one.
	 */
	private RoundCornerProgressBar progressBar;
	/**
	 * Step labels for steps two and three; they turn random_code_bg when reached and return to
	 * progress_color when the flow resets.
	 */
	private TextView stepTwoText,stepNumberTwoText,stepThreeText,stepNumberThreeText,usernameText;
	private EditText usernameInput,randomCodeInput,verifyCodeInput,newPasswordInput,confirmPasswordInput;
	private LinearLayout firstStepLayout,secondStepLayout,thirdStepLayout;
	/**
	 * Sixty-second countdown that keeps the resend link disabled. It is built at the end of
	 * onCreate, started by a resend tap and cancelled in onDestroy.
	 */
	private CountDownTimer resendTimer;
	/**
	 * Each button is paired with the CircularProgressbar in the same position on the next line;
	 * the bar is shown while that button's request is pending.
	 */
	private Button nextButton,randomCodeButton,nextButton1,finishedButton;
	private CircularProgressbar nextProgressBar,randomCodeProgressBar,nextProgressBar1,finishedProgressBar;
	private ImageView backImage;
	private TextView resendButton;
	/**
	 * Both stay null until the first onCodeSent; token is then forwarded to sendEmailCode and
	 * resetPassword.
	 */
	private String email,token;
	// stays true until the user taps the random code button
	private boolean isRandomCodeRequest = true;
	// stays true until the user taps the first "next" button
	private boolean isNextRequest = true;
	private ForgetPasswordPresenter presenter;
	/**
	 * Binds all views, registers listeners and creates the presenter. It then fetches a random
	 * code at once so step one has one ready. Because isRandomCodeRequest is still true, that
	 * first result goes through showStepOneError rather than sendCodeResult.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_forget_password);
		
		// setStatusBarColor only exists from API 21, so older devices keep the default bar.
		if (Build.VERSION.SDK_INT >= 21) {
			getWindow().setStatusBarColor(getResources().getColor(R.color.status_bar_color));
		}
		
		((TextView)findViewById(R.id.action_title)).setText(getString(R.string.forget_password_text));
		backImage = (ImageView)findViewById(R.id.action_back);
		
		progressBar = (RoundCornerProgressBar)findViewById(R.id.round_corner_progressbar);
		stepTwoText = (TextView)findViewById(R.id.text_two);
		stepNumberTwoText = (TextView)findViewById(R.id.text_number_two);
		stepThreeText = (TextView)findViewById(R.id.text_three);
		stepNumberThreeText = (TextView)findViewById(R.id.text_number_three);
		
		
		firstStepLayout = (LinearLayout)findViewById(R.id.forget_password_first);
		usernameInput = (EditText)findViewById(R.id.forget_password_enterUserName);
		randomCodeInput = (EditText)findViewById(R.id.forget_password_enterRandomCode);
		randomCodeButton = (Button)findViewById(R.id.forget_password_btn_randomCode);
		nextButton = (Button)findViewById(R.id.forget_password_next);
		nextProgressBar = (CircularProgressbar)findViewById(R.id.forget_password_next_progress_bar);
		randomCodeProgressBar = (CircularProgressbar)findViewById(R.id.forget_password_randomCode_progressbar);
		
		
		secondStepLayout = (LinearLayout)findViewById(R.id.forget_password_second);
		usernameText = (TextView)findViewById(R.id.forget_password_userName);
		verifyCodeInput = (EditText)findViewById(R.id.forget_password_verifyCode);
		nextButton1 = (Button)findViewById(R.id.forget_password_next1);
		nextProgressBar1 = (CircularProgressbar)findViewById(R.id.forget_password_next1_progress_bar);
		resendButton = (TextView)findViewById(R.id.forget_password_resend);
		
		// Replaces the plain resend label with one whose resend phrase is bold and underlined.
		CharSequence spanned = buildResendText();
		if (spanned != null) {
			resendButton.setText(spanned);
		}
		
		thirdStepLayout = (LinearLayout)findViewById(R.id.forget_password_third);
		newPasswordInput = (EditText)findViewById(R.id.forget_password_enterNewPassword);
		confirmPasswordInput = (EditText)findViewById(R.id.forget_password_confirmNewPassword);
		finishedButton = (Button)findViewById(R.id.forget_password_finished);
		finishedProgressBar = (CircularProgressbar)findViewById(R.id.forget_password_finished_progress_bar);
		
		backImage.setOnClickListener(this);
		nextButton.setOnClickListener(this);
		nextButton1.setOnClickListener(this);
		finishedButton.setOnClickListener(this);
		randomCodeButton.setOnClickListener(this);
		resendButton.setOnClickListener(this);
		addInputWatchers();
		// The presenter must exist before requestRandomCode is called, so these two lines cannot
		// be swapped.
		presenter = new ForgetPasswordPresenterImpl(this);
		presenter.requestRandomCode();
		// 60*1000 ms total with 1000 ms ticks. onTick shows the whole seconds left by integer
		// division, so for example 42500 ms shows as "42s".
		resendTimer = new CountDownTimer(60*1000 , 1000) {
			
			@Override
			public void onTick(long millisUntilFinished) {
				resendButton.setText(getString(R.string.resend_email_verify_code)+" "+millisUntilFinished/1000+"s");
				
			}
			
			@Override
			public void onFinish() {
				resendButton.setEnabled(true);
				resendButton.setTextColor(getResources().getColor(R.color.white));
				CharSequence spanned = buildResendText();
				if (spanned != null) {
					resendButton.setText(spanned);
				}
				
			}
		};
	}
	
	
	@Override
	protected void onDestroy() {
		// Stops the timer so its callbacks no longer write to the views, and releases the
		// presenter before the activity is torn down.
		resendTimer.cancel();
		presenter.destroy();
		super.onDestroy();
	}


	/**
	 * Each action button is enabled only while every field of its step is non-empty. A two-field
	 * step gets a watcher on both fields, and each checks the other field, because either may be
	 * typed last. Example: with username "bob" and an empty code, next stays disabled; typing one
	 * code character enables it.
	 */
	private void addInputWatchers(){
		usernameInput.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if (s.length()>0&&randomCodeInput.getText().toString().length()>0) {
					nextButton.setEnabled(true);
				}else{
					nextButton.setEnabled(false);
				}
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});
		
		randomCodeInput.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if (s.length()>0&&usernameInput.getText().toString().length()>0) {
					nextButton.setEnabled(true);
				}else{
					nextButton.setEnabled(false);
				}
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});
		
		verifyCodeInput.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if (s.length()>0) {
					nextButton1.setEnabled(true);
				}else{
					nextButton1.setEnabled(false);
				}
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});
		newPasswordInput.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if (s.length()>0&&confirmPasswordInput.getText().toString().length()>0) {
					finishedButton.setEnabled(true);
				}else{
					finishedButton.setEnabled(false);
				}
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});
		
		confirmPasswordInput.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if (s.length()>0&&newPasswordInput.getText().toString().length()>0) {
					finishedButton.setEnabled(true);
				}else{
					finishedButton.setEnabled(false);
				}
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});
	}

	/**
	 * For the four action buttons the order is the same: disable, shrink, show the spinner on
	 * animation end, then call the presenter after 1000 ms.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.action_back:
			finish();
			break;
		case R.id.forget_password_btn_randomCode:
			// get random code
			isRandomCodeRequest = false;
			randomCodeButton.setEnabled(false);
			// The text is cleared so the shrinking button shows no label.
			randomCodeButton.setText("");
			ButtonAnimator.shrink(this, randomCodeButton, new AnimationCallback() {
				
				@Override
				public void onAnimationEnd() {
					randomCodeProgressBar.setVisibility(View.VISIBLE);
					new Handler().postDelayed(new Runnable() {
						
						@Override
						public void run() {
							presenter.requestRandomCode();
							
						}
					}, 1000);
				}
			});
			break;
		case R.id.forget_password_next:
			// next
			nextButton.setEnabled(false);
			// Once this is false, showStepOneError knows nextButton was shrunk and must restore
			// it.
			isNextRequest = false;
			ButtonAnimator.shrink(this, nextButton, new AnimationCallback() {
				
				@Override
				public void onAnimationEnd() {
					nextProgressBar.setVisibility(View.VISIBLE);
					new Handler().postDelayed(new Runnable() {
						
						@Override
						public void run() {
							// The username is trimmed and lowercased here. The token comes from
							// the last onCodeSent.
							presenter.sendEmailCode(usernameInput.getText()
									.toString().trim().toLowerCase(), randomCodeInput
									.getText().toString()
									,token);
							
						}
					}, 1000);
				}
			});
			break;
		case R.id.forget_password_next1:
			nextButton1.setEnabled(false);
			ButtonAnimator.shrink(this, nextButton1, new AnimationCallback() {
				
				@Override
				public void onAnimationEnd() {
					nextProgressBar1.setVisibility(View.VISIBLE);
					new Handler().postDelayed(new Runnable() {
						
						@Override
						public void run() {
							// Unlike the step-one call, the username is passed exactly as typed.
							presenter.checkEmailCode(usernameInput.getText()
									.toString(), verifyCodeInput
									.getText().toString());
							
						}
					}, 1000);
				}
			});
			break;
		case R.id.forget_password_finished:
			finishedButton.setEnabled(false);
			ButtonAnimator.shrink(this, finishedButton, new AnimationCallback() {
				
				@Override
				public void onAnimationEnd() {
					finishedProgressBar.setVisibility(View.VISIBLE);
					new Handler().postDelayed(new Runnable() {
						
						@Override
						public void run() {
							presenter.resetPassword(usernameInput
									.getText().toString(), newPasswordInput
									.getText().toString(), confirmPasswordInput.getText().toString(), verifyCodeInput.getText().toString(),token);
							
						}
					}, 1000);
				}
			});
			break;
		// Requests the email code again, then greys out the link for 60 seconds; the timer's
		// onFinish re-enables it.
		case R.id.forget_password_resend:
			// 60s
			presenter.sendEmailCode(usernameInput.getText().toString(), randomCodeInput.getText().toString(), token);
			resendButton.setEnabled(false);
			resendButton.setTextColor(getResources().getColor(R.color.default_thumbnail_color));
			resendTimer.start();
			break;
		default:
			break;
		}
		
	}
	/**
	 * Back closes the screen. The method returns false for every key, including back.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
		}
		return false;
	}


	/**
	 * Each step-one error resets the step-one inputs and button, then shows its message. Most of
	 * them also request a fresh random code, because the old one has just been cleared.
	 */
	@Override
	public void showUsernameEmptyError() {
		showUsernameStepError();
		MessageBar.error(
				findViewById(R.id.forget_password_main),
				R.string.username_empty_error,
				-1).show();
	
		
	}


	@Override
	public void showEmailFormatError() {
		showUsernameStepError();
		MessageBar.error(
				findViewById(R.id.forget_password_main),
				R.string.email_type_error,
				-1).show();
		presenter.requestRandomCode();
		
	}


	@Override
	public void showUsernameOrPasswordError() {
		showUsernameStepError();
		MessageBar.error(
				findViewById(R.id.forget_password_main),
				R.string.username_or_password_error,
				-1).show();
		presenter.requestRandomCode();
		
	}


	@Override
	public void showUsernameNotExist() {
		showUsernameStepError();
		MessageBar.error(
				findViewById(R.id.forget_password_main),
				R.string.username_no_exist_error,
				-1).show();
		presenter.requestRandomCode();
		
	}


	/**
	 * Unlike the other step-one errors, a network failure does not request a new random code.
	 */
	@Override
	public void showNetworkErrorStep1() {
		showUsernameStepError();
		MessageBar.error(
				findViewById(R.id.forget_password_main),
				R.string.lynx_net_error,
				-1).show();
		
	}
	
	
	
	/**
	 * Clearing the random code input fires its watcher, which disables nextButton until a code is
	 * typed again. The restore animation then swaps the spinner back for the "next" label.
	 */
	private void showUsernameStepError(){
		// UI changes are posted with runOnUiThread, so this helper works whichever thread the
		// presenter calls from.
		runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				randomCodeInput.setText("");
				ButtonAnimator.restore(ForgetPasswordActivity.this,
						nextButton, new AnimationCallback() {

							@Override
							public void onAnimationEnd() {
								nextProgressBar.setVisibility(View.GONE);
								nextButton.setText(getString(R.string.lynx_next));
							}
						});
			}
		});
	
	}
	
	/**
	 * Step-two counterpart: it clears the verification code, which disables nextButton1 through
	 * its watcher, and brings back the button.
	 */
	private void showVerifyStepError(){
		runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				verifyCodeInput.setText("");
				ButtonAnimator.restore(ForgetPasswordActivity.this,
						nextButton1, new AnimationCallback() {

							@Override
							public void onAnimationEnd() {
								nextProgressBar1.setVisibility(View.GONE);
								nextButton1.setText(getString(R.string.lynx_next));
							}
						});
			}
		});
	
	}
	
	/**
	 * Unlike the other step resets, it keeps both password fields, so the user can correct them
	 * without retyping.
	 */
	private void showPasswordStepError(){
		runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				ButtonAnimator.restore(ForgetPasswordActivity.this,
						finishedButton, new AnimationCallback() {

							@Override
							public void onAnimationEnd() {
								finishedProgressBar.setVisibility(View.GONE);
								finishedButton.setText(getString(R.string.lynx_ok));
							}
						});
			}
		});
	
	}

	/**
	 * Moves to step two, echoes the typed username in usernameText and advances progress to 60.
	 */
	@Override
	public void showSecondStep() {
		runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				secondStepLayout.setVisibility(View.VISIBLE);
				firstStepLayout.setVisibility(View.GONE);
				thirdStepLayout.setVisibility(View.GONE);
				usernameText.setText(usernameInput
						.getText()
						.toString());
				progressBar.setProgress(60);
				stepTwoText.setTextColor(getResources().getColor(R.color.random_code_bg));
				stepNumberTwoText.setTextColor(getResources().getColor(R.color.random_code_bg));
			}
		});
	}


	@Override
	public void showVerifyCodeError() {
		showStepOneError();
		MessageBar.error(
				findViewById(R.id.forget_password_main),
				R.string.email_verify_code_error,
				-1).show();
	
		
	}


	@Override
	public void showVerifyCodeExpired() {
		showStepOneExpired();
		MessageBar.error(
				findViewById(R.id.forget_password_main),
				R.string.email_verify_code_expired,
				-1).show();
	}
	
	
	/**
	 * Hides the random code spinner and clears the code. nextButton is restored only if "next" was
	 * tapped, since otherwise it was never shrunk. onCodeSent also uses this after the automatic
	 * first request, when only the clearing applies.
	 */
	private void showStepOneError(){
		runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				randomCodeProgressBar.setVisibility(View.GONE);
				randomCodeInput.setText("");
				if(!isNextRequest){
					randomCodeInput.setText("");
					ButtonAnimator.restore(ForgetPasswordActivity.this,
							nextButton, new AnimationCallback() {

								@Override
								public void onAnimationEnd() {
									nextProgressBar.setVisibility(View.GONE);
									nextButton.setText(getString(R.string.lynx_next));
								}
							});
				}
			}
		});

	}
	
	/**
	 * Returns to step one from any step. Buttons are restored only if their spinners were showing,
	 * which marks them as shrunk. Their enabled state is recomputed from field lengths because no
	 * watcher fires here.
	 */
	private void showStepOneExpired(){
		runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				randomCodeInput.setText("");
				
				firstStepLayout.setVisibility(View.VISIBLE);
				secondStepLayout.setVisibility(View.GONE);
				thirdStepLayout.setVisibility(View.GONE);
				// These reads must come before the spinners are hidden just below, or both flags
				// would always be false.
				boolean verifySent = nextProgressBar1.getVisibility() == View.VISIBLE;
				boolean finishSent = finishedProgressBar.getVisibility() == View.VISIBLE;
				nextProgressBar.setVisibility(View.GONE);
				nextProgressBar1.setVisibility(View.GONE);
				finishedProgressBar.setVisibility(View.GONE);
				if (verifySent) {
					ButtonAnimator.restore(ForgetPasswordActivity.this,
							nextButton1, new AnimationCallback() {

								@Override
								public void onAnimationEnd() {
									nextButton1.setText(getString(R.string.lynx_next));
									nextButton1.setEnabled(verifyCodeInput.length() > 0);
								}
							});
				}
				if (finishSent) {
					ButtonAnimator.restore(ForgetPasswordActivity.this,
							finishedButton, new AnimationCallback() {

								@Override
								public void onAnimationEnd() {
									finishedButton.setText(getString(R.string.lynx_ok));
									finishedButton.setEnabled(newPasswordInput.length() > 0
											&& confirmPasswordInput.length() > 0);
								}
							});
				}
				// nextButton is restored in every case; the existing comparison leaves its enabled
				// state to the watchers.
				ButtonAnimator.restore(ForgetPasswordActivity.this,
							nextButton, new AnimationCallback() {
	
								@Override
								public void onAnimationEnd() {
									nextButton.setText(getString(R.string.lynx_next));
								}
							});
				
				randomCodeProgressBar.setVisibility(View.GONE);
				
				randomCodeButton.setVisibility(View.VISIBLE);
				
				// Resets progress to 30 and recolors both later steps as not yet reached.
				progressBar.setProgress(30);
				stepTwoText.setTextColor(getResources().getColor(R.color.progress_color));
				stepNumberTwoText.setTextColor(getResources().getColor(R.color.progress_color));
				stepThreeText.setTextColor(getResources().getColor(R.color.progress_color));
				stepNumberThreeText.setTextColor(getResources().getColor(R.color.progress_color));
			}
		});
	
	}


	@Override
	public void showGeneralError() {
		showStepOneError();
		MessageBar.error(
				findViewById(R.id.forget_password_main),
				R.string.network_error,
				-1).show();
		
	}
	
	/**
	 * Despite its name, it writes to randomCodeButton, not the resend link. The text is posted to
	 * the UI thread.
	 */
	public void setResendButtonText(final String text){
		runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				randomCodeButton.setText(text);
			}
		});
	}


	/**
	 * Stores the email and token before branching, so both paths see the new values. The automatic
	 * request (flag still true) only resets step one and puts the email on the code button. A
	 * user-tapped request goes through sendCodeResult, which restores the shrunk button first.
	 */
	@Override
	public void onCodeSent(String email,String token) {
		this.email = email;
		this.token = token;
		if (isRandomCodeRequest) {
			showStepOneError();
			setResendButtonText(email);
		} else {
			sendCodeResult(true);
		}
	}		


	/**
	 * Routes like onCodeSent, but without storing anything; the tapped path shows the error label.
	 */
	@Override
	public void onSendCodeFailed() {
		if (isRandomCodeRequest) {
			showStepOneError();
		} else {
			sendCodeResult(false);
		}
		
	}		


	/**
	 * A wrong code resets step one and fetches a new random code, so the user can retry at once.
	 */
	@Override
	public void showVerifyCodeWrong() {
		showUsernameStepError();
		MessageBar.error(
				findViewById(R.id.forget_password_main),
				R.string.verify_code_error,
				-1).show();
		presenter.requestRandomCode();
	}


	/**
	 * An expired code sends the user all the way back to step one and fetches a fresh random code.
	 */
	@Override
	public void showVerifyCodeExpiredError() {
		showStepOneExpired();
		MessageBar.error(
				findViewById(R.id.forget_password_main),
				R.string.verify_code_expired,
				-1).show();
		presenter.requestRandomCode();
		
	}

	/**
	 * Moves to step three, echoes the username again and advances progress to 90.
	 */
	@Override
	public void showThirdStep() {
		runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				thirdStepLayout.setVisibility(View.VISIBLE);
				firstStepLayout.setVisibility(View.GONE);
				secondStepLayout.setVisibility(View.GONE);
				usernameText.setText(usernameInput
						.getText()
						.toString());
				progressBar.setProgress(90);
				stepThreeText.setTextColor(getResources().getColor(R.color.random_code_bg));
				stepNumberThreeText.setTextColor(getResources().getColor(R.color.random_code_bg));
			}
		});
		
	}

	@Override
	public void showVerifyCodeErrorStep2() {
		showVerifyStepError();
		MessageBar.error(
				findViewById(R.id.forget_password_main),
				R.string.email_verify_code_error,
				-1).show();
		
	}
	
	/**
	 * Re-enables randomCodeButton before the restore animation. The label is set only when the
	 * animation ends: the stored email on success, otherwise the generic error text.
	 */
	private void sendCodeResult(final boolean isSuccess){
		runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				randomCodeProgressBar.setVisibility(View.GONE);
				randomCodeButton.setEnabled(true);
				ButtonAnimator.restore(ForgetPasswordActivity.this,
						randomCodeButton, new AnimationCallback() {

							@Override
							public void onAnimationEnd() {
								if (isSuccess) {
									setResendButtonText(email);
								} else {
									randomCodeButton.setText(getResources().getString(R.string.text_error));
								}
								
							}
						});
			}
		});
	}


	@Override
	public void showVerifyCodeExpiredStep2() {
		showVerifyStepError();
		MessageBar.error(
				findViewById(R.id.forget_password_main),
				R.string.email_verify_code_expired,
				-1).show();
		
	}


	@Override
	public void showNetworkErrorStep2() {
		showVerifyStepError();
		MessageBar.error(
				findViewById(R.id.forget_password_main),
				R.string.lynx_net_error,
				-1).show();
		
	}


	@Override
	public void showRepeatSpaceError() {
		showStepOneError();
		MessageBar.error(
				findViewById(R.id.forget_password_main),
				R.string.repeat_free_space,
				-1).show();
		
	}


	@Override
	public void showPasswordEmptyError() {
		showPasswordStepError();
		MessageBar.error(
				findViewById(R.id.forget_password_main),
				R.string.password_empty_error,
				-1).show();
		
	}


	@Override
	public void showConfirmPasswordEmptyError() {
		showPasswordStepError();
		MessageBar.error(
				findViewById(R.id.forget_password_main),
				R.string.password_empty_error,
				-1).show();
		
	}


	@Override
	public void showNetworkErrorStep3() {
		showPasswordStepError();
		MessageBar.error(
				findViewById(R.id.forget_password_main),
				R.string.lynx_net_error,
				-1).show();
		
	}


	/**
	 * Shows a toast and a success bar. The screen stays open and finishedButton stays shrunk.
	 */
	@Override
	public void onResetSuccess() {
		ToastUtil.show(this);
		MessageBar.success(findViewById(R.id.forget_password_main),
				R.string.reset_password_success, -1).show();
	}


	@Override
	public void showPasswordMismatchError() {
		showPasswordStepError();
		MessageBar.error(
				findViewById(R.id.forget_password_main),
				R.string.password_different_error,
				-1).show();
		
	}


	@Override
	public void showEmailTypeError() {
		showStepOneError();
		MessageBar.error(
				findViewById(R.id.forget_password_main),
				R.string.email_type_error,
				-1).show();
		
	}


	/**
	 * Resets the step-one UI, then hands the invalid session to AccountHelper.
	 */
	@Override
	public void onSessionInvalid() {
		showStepOneError();
		AccountHelper.handleSessionInvalid(this);
		
	}


	@Override
	public void showPasswordAlikeError() {
		showPasswordStepError();
		MessageBar.error(findViewById(R.id.forget_password_main),
				R.string.newPWD_and_oldPWD_alike, -1).show();
	}
	
	
	/**
	 * Bolds and underlines the resend phrase inside the full resend label. The phrase must occur
	 * in that label, because its indexOf position is used directly as the span start.
	 * EXCLUSIVE_EXCLUSIVE keeps text inserted at either edge of the span unstyled.
	 */
	private CharSequence buildResendText(){
		String totalText =getString(R.string.resend_email_verify_code);
		String resendText = getString(R.string.resend_email_verify_code_text);
		SpannableStringBuilder spanned = new SpannableStringBuilder(totalText);
		
		int start = totalText.indexOf(resendText);
		int end  = start+resendText.length();
		spanned.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		UnderlineSpan span = new UnderlineSpan();
		spanned.setSpan(span, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		return spanned;
	}

}
