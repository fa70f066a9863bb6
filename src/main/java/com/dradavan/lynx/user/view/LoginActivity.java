/*
 * Runs the sign-in screen, where a user logs in with a username and password, with Facebook or
 * with Google, and on success moves on to PIN or theme setup. Clicks and text changes start the
 * work: the activity animates its buttons and calls the presenter, and the presenter reports back
 * through the view callbacks, which restore the form and show a message bar. Failed username or
 * password attempts are counted and saved in the settings store. From the second failure on, a
 * verification code row is shown and a code is requested on every resume. The flag isReturnable is
 * cleared while a password login is in flight, and that blocks both the back icon and the back
 * key.
 */
package com.dradavan.lynx.user.view;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.b.p;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.Status;
import com.dradavan.lynx.analytics.ActionTracker;
import com.dradavan.lynx.analytics.Analytics;
import com.dradavan.lynx.google.GoogleSignInCallback;
import com.dradavan.lynx.google.GoogleSignInHelper;
import com.dradavan.lynx.net.request.AccountRequestFactory;
import com.dradavan.lynx.user.adapter.UserNameAdapter;
import com.dradavan.lynx.user.presenter.AccountPresenterImpl;
import com.dradavan.lynx.util.AccountHelper;
import com.dradavan.lynx.util.AppUtil;
import com.dradavan.lynx.util.ButtonAnimator;
import com.dradavan.lynx.util.ButtonAnimator.AnimationCallback;
import com.dradavan.lynx.util.KeyboardListenRelativeLayout;
import com.dradavan.lynx.util.UserNameSource;
import com.dradavan.lynx.util.circularprogressbar.CircularProgressbar;
import com.dradavan.lynx.view.BaseActivity;
import com.dradavan.lynx.view.MessageBar;
import com.dradavan.lynx.view.theme.CalculatorThemeActivity;
import com.dradavan.newlynx.R;

import java.util.Arrays;

/**
 * Acts as the click listener for every control, as the Google sign-in callback and as the view
 * that the account presenter reports to.
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener, GoogleSignInCallback, LoginView {
    private Button loginButton;
    private Button randomCodeButton, facebookButton, googleButton;
    private TextView forgetPasswordLink;
    private AutoCompleteTextView usernameInput;
    private EditText passwordInput;
    private CircularProgressbar loginProgress, randomCodeProgress;
    private EditText randomCodeInput;
    private ImageView backIcon;
    private TextView registerButton;
    private LinearLayout randomCodeLayout;
    private com.dradavan.lynx.view.dialog.LoadingDialog waitingDialog;
    /**
     * Count of consecutive username or password failures. It is loaded from and saved to the
     * settings store, so it carries over between launches until a successful login resets it to 0.
     */
    private int loginFailCount;
    private KeyboardListenRelativeLayout keyboardLayout;
    private com.dradavan.lynx.user.presenter.AccountPresenter presenter;
    private boolean rememberUsername;
    /**
     * When false, the back icon and the back key are ignored. Only the password login click clears
     * it, and every result or error callback sets it back to true.
     */
    private boolean isReturnable = true;
    /**
     * True while the code button is idle and false while a code request that the user started from
     * that button is animating. It decides whether a later result restores the button through an
     * animation or just sets its text.
     */
    private boolean isRandomCodeRequested = true;
    private GoogleSignInHelper googleSignInHelper = new GoogleSignInHelper(this);
    /**
     * Facebook results come in through onActivityResult, so this manager must be fed those results
     * for the callback registered in onCreate to fire.
     */
    private CallbackManager callbackManager = CallbackManager.Factory.a();
    private LoginManager loginManager = LoginManager.a();
    private String username;
    /**
     * Sent with the next password login. It stays null until onLoginSucceeded stores a value or
     * onSessionMissing stores the fixed placeholder.
     */
    private String sessionId;
    /**
     * Binds the views, loads the remembered username and the saved failure count, wires all click
     * listeners to onClick, sets up the presenter and both social sign-ins, and adds text watchers
     * that keep the login button enabled only when the form is complete.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        // Setting the status bar colour needs API 21 or later, so older devices keep their default
        // colour.
        if (android.os.Build.VERSION.SDK_INT >= 21) {
            getWindow().setStatusBarColor(getResources().getColor(R.color.status_bar_color));
        }
        backIcon = (ImageView) findViewById(R.id.action_back);
        registerButton = (TextView) findViewById(R.id.action_more);
        registerButton.setVisibility(View.VISIBLE);
        registerButton.setText(getString(R.string.register_button_text));
        keyboardLayout = (KeyboardListenRelativeLayout)findViewById(R.id.loginKeyboardRL);
        usernameInput = (AutoCompleteTextView) findViewById(R.id.login_userName);
        passwordInput = (EditText) findViewById(R.id.login_password);
        forgetPasswordLink = (TextView) findViewById(R.id.login_forgetPWD);
        randomCodeLayout = (LinearLayout) findViewById(R.id.login_randomCode_layout);
        randomCodeInput = (EditText) findViewById(R.id.login_enter_randomCode);
        randomCodeButton = (Button) findViewById(R.id.login_btn_randomCode);
        loginProgress = (CircularProgressbar) findViewById(R.id.login_progress_bar);
        loginButton = (Button) findViewById(R.id.btn_login);
        randomCodeProgress = (CircularProgressbar) findViewById(R.id.login_randomCode_progress_bar);
        facebookButton = (Button) findViewById(R.id.fb_button);
        googleButton = (Button)findViewById(R.id.gp_button);

        // A remembered username is filled in with the cursor placed after it, so the user can type
        // the password straight away.
        rememberUsername = com.dradavan.lynx.util.SettingsStore.getInstance().isUsernameRemembered();
        if (rememberUsername) {
            String userName = com.dradavan.lynx.util.SettingsStore.getInstance().getUsername();
            usernameInput.setText(userName);
            //moves the cursor to the end of the text
            usernameInput.setSelection(userName.length());
        }
        //retrieves the number of failed login attempts
        loginFailCount = com.dradavan.lynx.util.SettingsStore.getInstance().getLoginFailCount();

        usernameInput.setOnClickListener(this);
        loginButton.setOnClickListener(this);
        forgetPasswordLink.setOnClickListener(this);
        backIcon.setOnClickListener(this);
        randomCodeButton.setOnClickListener(this);
        registerButton.setOnClickListener(this);
        facebookButton.setOnClickListener(this);
        googleButton.setOnClickListener(this);

        // The presenter is created before any click can happen, and onDestroy detaches it.
        presenter = new AccountPresenterImpl(this);

        // Facebook login runs inside the SDK. On success its access token is handed to the
        // presenter, which then answers through the same view callbacks as a password login.
        googleSignInHelper.init();
        loginManager.registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                AccessToken accessToken = loginResult.a();
                showWaitingDialog();
                // The waiting dialog stays up until a failure path dismisses it.
                presenter.loginWithFacebook(AccountRequestFactory.createFacebookRequest(null,
                        accessToken.b()));
            }

            @Override
            public void onCancel() {
                com.dradavan.lynx.analytics.Analytics.logFacebookLoginCancel();
            }

            @Override
            public void onError(FacebookException error) {
                com.dradavan.lynx.analytics.Analytics.logFacebookLoginFailure();
                // A failed Facebook login allows back navigation again and shows the generic login
                // error.
                isReturnable = true;
                MessageBar.make(findViewById(R.id.login_main), R.string.login_error,
                        -1).show();
            }
        });

        // Lets the username field suggest usernames from UserNameSource. Tapping the field opens
        // the list through onClick.
        UserNameAdapter userNameListAdapter = new UserNameAdapter(LoginActivity.this, UserNameSource.getUsernames(this));
        usernameInput.setAdapter(userNameListAdapter);

        usernameInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The login button rule: both fields must be non-empty, and once there have been
                // two or more failures the code field must be non-empty too. For example, with
                // loginFailCount 2, a username, a password and an empty code, the button stays
                // disabled.
                if (s.length() > 0 && passwordInput.getText().toString().length() > 0){
                    if (loginFailCount < 2){
                        loginButton.setEnabled(true);
                    }
                    else if (randomCodeInput.getText().toString().length() > 0){
                        loginButton.setEnabled(true);
                    }
                    else{loginButton.setEnabled(false);}
                }
                else{
                    loginButton.setEnabled(false);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // Same rule as the username watcher, checked from the password side so that typing in
        // either field updates the button.
        passwordInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() > 0 && usernameInput.getText().toString().length() > 0){
                    if (loginFailCount < 2){
                        loginButton.setEnabled(true);
                    }
                    else if (randomCodeInput.getText().toString().length() > 0){
                        loginButton.setEnabled(true);
                    }
                    else{loginButton.setEnabled(false);}
                }
                else{
                    loginButton.setEnabled(false);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        randomCodeInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Typing a code enables login only if the username and password are also filled.
                // This check does not look at the failure count.
                if (s.length() > 0 && usernameInput.getText().toString().length() > 0 &&
                        passwordInput.getText().toString().length() > 0){
                    loginButton.setEnabled(true);
                }
                else{
                    loginButton.setEnabled(false);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @Override
    protected void onDestroy() {
        // The presenter is detached before the activity is torn down.
        presenter.detach();
        super.onDestroy();
    }

    /**
     * runOnUiThread runs the update at once when already on the main thread and posts it
     * otherwise, so callers on any thread can use it.
     */
    private void setRandomCodeButtonText(final String text) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                randomCodeButton.setText(text);
            }
        });
    }

    /**
     * Shared cleanup for failed logins. It logs a failure by login type (1 plain, 2 Facebook, 3
     * Google, anything else not logged), dismisses the waiting dialog, animates the login button
     * back and resets the code button. The clearPassword flag decides whether the password is
     * wiped.
     */
    private void handleLoginFailure(final boolean clearPassword, int loginType) {
        switch (loginType) {
            case 1:
                Analytics.logLoginFailure();
                break;
            case 2:
                Analytics.logFacebookLoginFailure();
                break;
            case 3:
                Analytics.logGoogleLoginFailure();
                break;
            default:
        }

        // Every view change below runs on the UI thread because presenter callbacks may arrive
        // elsewhere.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (waitingDialog != null) {
                    waitingDialog.dismiss();
                }

                // The form fields are reset only after the button has finished growing back, so
                // the label and spinner do not jump mid-animation.
                ButtonAnimator.restore(LoginActivity.this, loginButton, new AnimationCallback() {
                    @Override
                    public void onAnimationEnd() {
                        forgetPasswordLink.setEnabled(true);
                        loginProgress.setVisibility(View.GONE);
                        loginButton.setText(getString(R.string.login_button_text));
                        // Clearing the password runs its watcher, which disables the login button.
                        // When the password is kept, clearing the code field runs its watcher,
                        // which also disables the button.
                        if (clearPassword) {
                            passwordInput.setText("");
                            passwordInput.requestFocus();
                        }
                        randomCodeInput.setText("");
                    }
                });
                // If the code button was idle, only its text changes. If a code request was
                // animating, the spinner is hidden and the button is re-enabled before it grows
                // back.
                if (isRandomCodeRequested) {
                    randomCodeButton.setText(getResources().getString(R.string.text_error));
                }
                else {
                    randomCodeProgress.setVisibility(View.GONE);
                    randomCodeButton.setEnabled(true);
                    ButtonAnimator.restore(LoginActivity.this, randomCodeButton,
                            new AnimationCallback() {
                                @Override
                                public void onAnimationEnd() {
                                    randomCodeButton
                                            .setText(getResources().getString(R.string.text_error));
                                }
                            });
                }
            }
        });
    }

    /**
     * Ends a code request that the user started. It marks the button idle again, hides its spinner
     * and, after the restore animation, shows the username when restore is true or the error text
     * when it is false.
     */
    private void restoreRandomCodeState(final boolean restore) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                isRandomCodeRequested = true;
                randomCodeProgress.setVisibility(View.GONE);
                randomCodeButton.setEnabled(true);
                ButtonAnimator.restore(LoginActivity.this, randomCodeButton, new AnimationCallback() {
                    @Override
                    public void onAnimationEnd() {
                        if (restore) {
                            setRandomCodeButtonText(username);
                        }
                        else {
                            randomCodeButton.setText(getResources().getString(R.string.text_error));
                        }
                    }
                });
            }
        });
    }

    /**
     * Makes a new non-cancelable dialog on each call and keeps only the latest one in
     * waitingDialog, so only that one can later be dismissed.
     */
    private void showWaitingDialog() {
        waitingDialog = new com.dradavan.lynx.view.dialog.LoadingDialog(this);
        waitingDialog.setMessage(getString(R.string.login_waiting_dialog_message));
        waitingDialog.setCancelable(false);
        waitingDialog.show();
    }

    /**
     * Light reset used when the code button was idle. It re-enables the forgot-password link,
     * hides the code spinner and empties the code field without any animation.
     */
    private void resetLoginForm() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                forgetPasswordLink.setEnabled(true);
                randomCodeProgress.setVisibility(View.GONE);
                randomCodeInput.setText("");
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each time the screen resumes with two or more saved failures, a fresh code is requested
        // and the code row is shown.
        if (loginFailCount >= 2) {
            presenter.requestRandomCode();
            randomCodeLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every activity result goes to both the Google helper and the Facebook callback manager.
        googleSignInHelper.onActivityResult(requestCode, resultCode, data);
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.login_userName:
                usernameInput.showDropDown();
                break;
            case R.id.login_btn_randomCode:
                // Marks a code request in progress, so later callbacks restore this button through
                // its animation.
                isRandomCodeRequested = false;
                randomCodeButton.setEnabled(false);
                randomCodeButton.setText("");
                ButtonAnimator.shrink(LoginActivity.this, randomCodeButton, new AnimationCallback() {
                    @Override
                    public void onAnimationEnd() {
                        randomCodeProgress.setVisibility(View.VISIBLE);

                        // The request goes out one second after the shrink animation ends, while
                        // the spinner is showing.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                presenter.requestRandomCode();
                            }
                        }, 1000);
                    }
                });

                break;
            case R.id.login_forgetPWD:
                passwordInput.setText("");
                startActivity(new Intent(this, ForgetPasswordActivity.class));
                break;
            case R.id.btn_login:
                Analytics.logLoginClick();
                ActionTracker.trackLoginClick();
                // Back navigation stays blocked until a presenter callback sets the flag again.
                isReturnable = false;
                forgetPasswordLink.setEnabled(false);
                loginButton.setEnabled(false);
                ButtonAnimator.shrink(LoginActivity.this, loginButton, new AnimationCallback() {
                    @Override
                    public void onAnimationEnd() {
                        loginProgress.setVisibility(View.VISIBLE);

                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // The username is trimmed and lowercased (for example " Alice "
                                // becomes "alice"), while the password and code are sent exactly
                                // as typed, with the current sessionId.
                                presenter.login(usernameInput.getText().toString().trim().toLowerCase(),
                                        passwordInput.getText().toString(),
                                        randomCodeInput.getText().toString(),
                                        sessionId);
                            }
                        }, 1000);
                    }
                });
                break;
            case R.id.fb_button:
                Analytics.logFacebookClick();
                ActionTracker.trackFacebookClick();
                // Starts Facebook login asking for the public_profile and email permissions. The
                // result comes back through onActivityResult.
                loginManager.a(this, Arrays.asList("public_profile", "email"));
                break;
            case R.id.gp_button:
                Analytics.logGoogleClick();
                ActionTracker.trackGoogleClick();
                googleSignInHelper.signIn();
                break;
            case R.id.action_more:
                ActionTracker.trackRegisterClick();
                // Going to registration clears the pending-login flag and disables the button, so
                // a second tap before finish cannot start another activity.
                com.dradavan.lynx.util.SettingsStore.getInstance().setLoginPending(false);
                registerButton.setEnabled(false);
                startActivity(new Intent(this, RegisterActivity.class));
                finish();
                break;
            case R.id.action_back:
                Analytics.logBackClick();
                ActionTracker.trackBackClick();
                // The back icon returns to StartActivity only when no password login is in flight.
                // Unlike the back key, it leaves the pending-login flag as it is.
                if (isReturnable) {
                    startActivity(new Intent(this, StartActivity.class));
                    finish();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onGoogleSignInStatus(Status status) {

    }

    @Override
    public void onGoogleSignInSuccess(final GoogleSignInAccount account) {
        showWaitingDialog();
        // The Google login request goes to the presenter one second after the waiting dialog is
        // shown.
        AppUtil.getMainHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                presenter.loginWithGoogle(AccountRequestFactory
                        .createGoogleRequest(
                                account.c(),
                                account.b()
                        ));
            }
        }, 1000);
    }

    @Override
    public void onGoogleSignInError(ConnectionResult error) {
        if (waitingDialog != null) {
            waitingDialog.dismiss();
        }
        Analytics.logGoogleLoginFailure();
        isReturnable = true;
        // The message bar shows text taken from the ConnectionResult rather than a fixed string
        // resource.
        MessageBar.make(findViewById(R.id.login_main), error.e(),
                -1).show();
    }

    @Override
    public p getFragmentManagerCompat() {
        return this;
    }

    @Override
    protected void onStart() {
        Analytics.logLoginScreenStart();
        super.onStart();

    }

    @Override
    public void onLoginSucceeded(String username, String sessionId) {
        // Keeps the username and sessionId, and the sessionId is what the next login click sends.
        // The code button then shows the username, directly if it was idle or after its restore
        // animation if a request was in flight.
        this.username = username;
        this.sessionId = sessionId;
        isReturnable = true;
        if (isRandomCodeRequested) {
            resetLoginForm();
            setRandomCodeButtonText(username);
        }
        else {
            restoreRandomCodeState(true);
        }
    }

    @Override
    public void onLoginNavigate(int loginType) {
        // A successful login resets the saved failure count. The in-memory counter is not reset
        // because the activity finishes below.
        com.dradavan.lynx.util.SettingsStore.getInstance().setLoginFailCount(0);

        switch (loginType) {
            case 1:
                Analytics.logLoginSuccess();
                break;
            case 2:
                Analytics.logFacebookLoginSuccess();
                break;
            case 3:
                Analytics.logGoogleLoginSuccess();
                break;
                default:
        }

        AppUtil.onUserLoggedIn();
        com.dradavan.lynx.util.SettingsStore.getInstance().setLoginPending(false);
        // The PIN check uses the username held in the settings store, not the text field. Users
        // without a PIN go to PIN setup and the rest go to theme setup, and this activity finishes
        // either way.
        if (!com.dradavan.lynx.util.SettingsStore.getInstance().hasPinCode(com.dradavan.lynx.util.SettingsStore.getInstance().getUsername())) {
            Analytics.logOpenPinSetup();
            startActivity(new Intent(this, PinCodeActivity.class));
            finish();
        }
        else {
            Analytics.logOpenThemeSetup();
            startActivity(new Intent(this, CalculatorThemeActivity.class));
            finish();
        }
    }

    @Override
    public void onLoginError() {
        // Dismisses the waiting dialog from a social login, logs the failure, allows back
        // navigation and shows the generic error. It does not restore the animated buttons.
        if (waitingDialog != null) {
            waitingDialog.dismiss();
        }
        Analytics.logGoogleLoginFailure();
        isReturnable = true;
        MessageBar.make(findViewById(R.id.login_main), R.string.login_error,
                -1).show();
    }

    @Override
    public void onUsernameOrPasswordError(int loginType) {
        // The counter goes up first, so the check below sees the new value. For example, on the
        // first failure it goes from 0 to 1 and no code is needed; on the second it goes from 1 to
        // 2, a code is requested and the code row appears.
        loginFailCount++;
        // from the second failure on, a verification code is required
        if (loginFailCount >= 2) {
            presenter.requestRandomCode();
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    randomCodeLayout.setVisibility(View.VISIBLE);
                }
            });
        }
        isReturnable = true;
        handleLoginFailure(true, loginType);
        // The new count is saved so that onCreate restores it on the next launch.
        com.dradavan.lynx.util.SettingsStore.getInstance().setLoginFailCount(loginFailCount);
        MessageBar.make(findViewById(R.id.login_main), R.string.username_or_password_error,
                -1).show();
    }

    @Override
    public void onConnectionError(int loginType) {
        isReturnable = true;
        handleLoginFailure(true, loginType);
        MessageBar.make(findViewById(R.id.login_main), R.string.network_error,
                -1).show();
    }

    @Override
    public void onLynxNetError(int loginType) {
        isReturnable = true;
        handleLoginFailure(true, loginType);
        MessageBar.make(findViewById(R.id.login_main), R.string.lynx_net_error,
                -1).show();
    }

    @Override
    public void onVerifyCodeError(int loginType) {
        isReturnable = true;
        handleLoginFailure(false, loginType);
        // A wrong code keeps the password and asks for a fresh code so the user can try again at
        // once.
        presenter.requestRandomCode();
        MessageBar.make(findViewById(R.id.login_main), R.string.verify_code_error,
                -1).show();
    }

    @Override
    public void onVerifyCodeExpired(int loginType) {
        isReturnable = true;
        handleLoginFailure(false, loginType);
        // An expired code is handled like a wrong one: the password is kept and a new code is
        // requested.
        presenter.requestRandomCode();
        MessageBar.make(findViewById(R.id.login_main), R.string.verify_code_expired,
                -1).show();
    }

    @Override
    public void onUsernameEmptyError(int loginType) {
        isReturnable = true;
        handleLoginFailure(true, loginType);
        MessageBar.make(findViewById(R.id.login_main), R.string.username_empty_error,
                -1).show();
    }

    @Override
    public void onPasswordEmptyError(int loginType) {
        isReturnable = true;
        // Here the password is not cleared, unlike onPasswordEmptyErrorAndClear, which shows the
        // same message but wipes the field.
        handleLoginFailure(false, loginType);
        MessageBar.make(findViewById(R.id.login_main), R.string.password_empty_error,
                -1).show();
    }

    @Override
    public void onVerifyCodeRequired(int loginType) {
        isReturnable = true;
        // The password is kept so that the user only has to type the code.
        handleLoginFailure(false, loginType);
        MessageBar.make(findViewById(R.id.login_main), R.string.please_enter_verify_code, -1).show();
    }

    @Override
    public void onUsernameExistError(int loginType) {
        isReturnable = true;
        handleLoginFailure(true, loginType);
        MessageBar.make(findViewById(R.id.login_main), R.string.username_exist_error,
                -1).show();
    }

    @Override
    public void onPasswordEmptyErrorAndClear(int loginType) {
        isReturnable = true;
        handleLoginFailure(true, loginType);
        MessageBar.make(findViewById(R.id.login_main), R.string.password_empty_error,
                -1).show();
    }

    @Override
    public void onFreeSpaceError(int loginType) {
        isReturnable = true;
        handleLoginFailure(true, loginType);
        MessageBar.make(findViewById(R.id.login_main), R.string.repeat_free_space,
                -1).show();
    }

    @Override
    public void onSessionMissing() {
        isReturnable = true;
        // The fixed placeholder replaces any earlier sessionId and is sent with the next login.
        // The code button then shows the error text if a request was animating.
        sessionId = "noSessionId";
        if (isRandomCodeRequested) {
            resetLoginForm();
        }
        else {
            restoreRandomCodeState(false);
        }
    }

    @Override
    public int getRequestCode() {
        return 10;
    }

    @Override
    public void onEmailTypeError(int loginType) {
        isReturnable = true;
        handleLoginFailure(true, loginType);
        MessageBar.make(findViewById(R.id.login_main), R.string.email_type_error,
                -1).show();
    }

    @Override
    public void onEmailVerifyCodeError(int loginType) {
        isReturnable = true;
        handleLoginFailure(true, loginType);
        MessageBar.make(findViewById(R.id.login_main), R.string.email_verify_code_error,
                -1).show();
    }

    @Override
    public void onEmailVerifyCodeExpired(int loginType) {
        isReturnable = true;
        handleLoginFailure(true, loginType);
        MessageBar.make(findViewById(R.id.login_main), R.string.email_verify_code_expired,
                -1).show();
    }

    @Override
    public void onNewPasswordSameAsOld(int loginType) {
        isReturnable = true;
        handleLoginFailure(true, loginType);
        MessageBar.make(findViewById(R.id.login_main), R.string.newPWD_and_oldPWD_alike,
                -1).show();
    }

    @Override
    public void onSuccessAndExit(int loginType) {
        isReturnable = true;
        handleLoginFailure(true, loginType);
        // Runs the usual failure cleanup, clearing the password, and then hands off to
        // AccountHelper.notifyUser.
        AccountHelper.notifyUser(this);
    }

    @Override
    public void onAuthCancelled() {
        Analytics.logGoogleLoginCancel();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key leaves only when no login is in flight, and it also clears the
        // pending-login flag. super.onKeyDown is never called, and false is returned for every
        // key.
        if (keyCode == KeyEvent.KEYCODE_BACK && isReturnable) {
            Analytics.logBackClick();
            ActionTracker.trackBackClick();
            com.dradavan.lynx.util.SettingsStore.getInstance().setLoginPending(false);
            startActivity(new Intent(this, StartActivity.class));
            finish();
        }
        return false;
    }
}
