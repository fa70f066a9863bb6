/*
 * Runs the sign-up screen. The user either types a user name and password or starts a Facebook or
 * Google sign-in. The request goes to a presenter, and its results come back through the LoginView
 * and RegisterView methods. Tapping register collapses the button into a spinner, waits one
 * second, then calls presenter.register. The error callbacks that take an operation type allow
 * exit again, log a failure, restore the button and show a message bar. onLoginNavigate logs a
 * success and moves on to the PIN screen. The exitEnabled flag is shared by the click handler, the
 * back key and these callbacks, and it keeps the user on this screen while a registration runs.
 */
package com.dradavan.lynx.user.view;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.AccessToken;
import com.facebook.FacebookException;
import com.facebook.FacebookCallback;
import com.facebook.CallbackManager;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.Status;
import com.dradavan.lynx.network.request.AccountRequestFactory;
import com.dradavan.lynx.platform.GoogleSignInHelper;
import com.dradavan.lynx.platform.GoogleSignInCallback;
import com.dradavan.lynx.analytics.ActionTracker;
import com.dradavan.lynx.analytics.Analytics;
import com.dradavan.lynx.user.adapter.UserNameAdapter;
import com.dradavan.lynx.user.presenter.AccountPresenter;
import com.dradavan.lynx.user.presenter.RegisterPresenter;
import com.dradavan.lynx.user.presenter.AccountPresenterImpl;
import com.dradavan.lynx.user.presenter.RegisterPresenterImpl;
import com.dradavan.lynx.util.KeyboardListenRelativeLayout;
import com.dradavan.lynx.util.circularprogressbar.CircularProgressbar;
import com.dradavan.lynx.util.AccountHelper;
import com.dradavan.lynx.util.ButtonAnimator;
import com.dradavan.lynx.util.ToastUtil;
import com.dradavan.lynx.util.AppUtil;
import com.dradavan.lynx.util.UserNameSource;
import com.dradavan.lynx.view.BaseActivity;
import com.dradavan.lynx.view.MessageBar;
import com.dradavan.lynx.view.dialog.LoadingDialog;
import com.dradavan.newlynx.R;

import java.util.Arrays;

/**
 * Passed as the view to both presenters created in onCreate, so their outcomes reach the callback
 * methods below. It is also the click listener for every button and the Google sign-in callback
 * handed to the helper.
 */
public class RegisterActivity extends BaseActivity implements View.OnClickListener, GoogleSignInCallback, LoginView, RegisterView {

    /**
     * Offers saved user names as drop-down suggestions. Its text is trimmed and lower-cased before
     * it is sent to register.
     */
    private AutoCompleteTextView userNameInput;

    private EditText passwordInput;

    private Button registerButton;

    private TextView loginLink;

    private ImageView backIcon;

    private Button facebookButton;

    private Button googleButton;

    private CircularProgressbar progressBar;

    private KeyboardListenRelativeLayout keyboardLayout;

    /**
     * Handles user-name registration and is released in onDestroy.
     */
    private RegisterPresenter presenter;

    /**
     * Receives the Facebook and Google login requests built by AccountRequestFactory.
     */
    private AccountPresenter accountPresenter;

    /**
     * showLoadingDialog replaces this with a new dialog on each call. It stays null until a social
     * sign-in succeeds, hence the null checks before dismiss.
     */
    private LoadingDialog loadingDialog;

    // False while a registration request is running, which blocks back navigation.
    private boolean exitEnabled = true;

    /**
     * Built when the field is initialised, with this activity. init must run in onCreate before
     * signIn is used, and it depends on onActivityResult forwarding results to it.
     */
    private GoogleSignInHelper googleSignInHelper = new GoogleSignInHelper(this);

    /**
     * Gets the results forwarded from onActivityResult and routes them to the FacebookCallback
     * registered in onCreate.
     */
    private CallbackManager callbackManager = CallbackManager.Factory.a();

    private LoginManager facebookLoginManager = LoginManager.a();

    @Override
    public FragmentActivity getFragmentManagerCompat() {
        return this;
    }

    /**
     * Not cancelable, so the user cannot close it while a login request runs. In this class it is
     * dismissed only in trackErrorAndReset and onGoogleSignInError.
     */
    private void showLoadingDialog() {
        loadingDialog = new LoadingDialog(this);
        loadingDialog.setMessage(getString(R.string.login_waiting_dialog_message));
        loadingDialog.setCancelable(false);
        loadingDialog.show();
    }

    @Override
    public void onGoogleSignInStatus(Status status) {
    }

    @Override
    public void onGoogleSignInSuccess(final GoogleSignInAccount account) {
        showLoadingDialog();
        // The Google login request goes out one second later on the main handler, after the
        // loading dialog is already showing. It is built from two values of the signed-in account.
        AppUtil.getMainHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                accountPresenter.loginWithGoogle(AccountRequestFactory.createGoogleRequest(account.c(), account.b()));
            }
        }, 1000);
    }

    @Override
    public void onGoogleSignInError(ConnectionResult error) {
        Analytics.trackGoogleRegisterFailed();
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
        // No request is running any more, so back navigation works again.
        exitEnabled = true;
        MessageBar.make(findViewById(R.id.register_main), error.e(), -1).show();
    }

    @Override
    public void onLoginSucceeded(String pinCode, String captcha) {

    }

    /**
     * Allows exit and shows a generic login error. Unlike the typed error callbacks, it neither
     * dismisses the dialog nor resets the register button.
     */
    @Override
    public void onLoginError() {
        Analytics.trackGoogleRegisterFailed();
        exitEnabled = true;
        MessageBar.make(findViewById(R.id.register_main), R.string.login_error, -1).show();
    }

    @Override
    public void onAuthCancelled() {
        Analytics.trackAuthCancelled();
    }

    /**
     * Returns the terms hint with the service-provision and privacy-clause phrases each made
     * white, bold and clickable. Each phrase is found with indexOf in the hint text, so both must
     * occur in it. For example, a phrase found at index 20 with 17 characters gets spans over 20
     * to 37. SPAN_EXCLUSIVE_EXCLUSIVE keeps the styling from spreading onto text inserted at
     * either edge.
     */
    private CharSequence buildServiceClauseText() {
        String text = getString(R.string.service_clause_hint_text);
        String serviceProvision = getString(R.string.service_provision);
        String privacyClause = getString(R.string.privacy_clause);

        SpannableStringBuilder sp = new SpannableStringBuilder(text);

        int startPos = text.indexOf(serviceProvision);
        int endPos = startPos + serviceProvision.length();
        sp.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                // The text view is focusable in touch mode (set in onCreate), so focus is cleared
                // before the link opens.
                widget.clearFocus();
                openServiceProvision();
            }
        }, startPos, endPos, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        sp.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.white)), startPos, endPos, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        sp.setSpan(new StyleSpan(Typeface.BOLD), startPos, endPos, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        startPos = text.indexOf(privacyClause);
        endPos = startPos + privacyClause.length();
        sp.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                widget.clearFocus();
                openPrivacyClause();
            }
        }, startPos, endPos, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        sp.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.white)), startPos, endPos, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        sp.setSpan(new StyleSpan(Typeface.BOLD), startPos, endPos, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        return sp;
    }

    private void openServiceProvision() {
        ToastUtil.openLink(this, AppUtil.getServiceProvisionUrl());
    }

    private void openPrivacyClause() {
        ToastUtil.openLink(this, AppUtil.getPrivacyClauseUrl());
    }

    /**
     * Logs a failure event for the operation type. Then, on the UI thread, it dismisses any
     * loading dialog and expands the register button back from its spinner state. Any type other
     * than the three listed below, such as the 0 passed by onSuccessAndExit, logs nothing but
     * still resets the UI.
     */
    private void trackErrorAndReset(int type) {
        // 1: account registration, 2: Facebook, 3: Google
        switch (type) {
            case 1:
                Analytics.trackRegisterFailed();
                break;
            case 2:
                Analytics.trackFacebookRegisterFailed();
                break;
            case 3:
                Analytics.trackGoogleRegisterFailed();
                break;
            default:
                break;
        }

        // runOnUiThread lets this be called from any thread, since the dialog and button may only
        // be touched on the UI thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }
                ButtonAnimator.expand(RegisterActivity.this, registerButton, new ButtonAnimator.AnimationCallback() {
                    @Override
                    public void onAnimationEnd() {
                        // The button is re-enabled only after the expand animation ends, so it
                        // cannot be tapped mid-animation. The spinner is hidden and the label
                        // restored at the same moment.
                        registerButton.setEnabled(true);
                        progressBar.setVisibility(View.GONE);
                        registerButton.setText(getString(R.string.register_button_text));
                    }
                });
            }
        });
    }

    /**
     * Both the Google helper and the Facebook callback manager receive every result, whatever its
     * request code.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        googleSignInHelper.onActivityResult(requestCode, resultCode, data);
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.register_userName:
                userNameInput.showDropDown();
                break;
            // Exit is blocked and the button disabled before the animation starts. This stops
            // repeated taps or a back press from starting a second request during the collapse and
            // the one-second delay.
            case R.id.btn_register:
                Analytics.trackRegisterClicked();
                ActionTracker.logRegisterClick();
                exitEnabled = false;
                registerButton.setEnabled(false);
                ButtonAnimator.collapse(this, registerButton, new ButtonAnimator.AnimationCallback() {
                    @Override
                    public void onAnimationEnd() {
                        progressBar.setVisibility(View.VISIBLE);

                        // The register call runs 1000 ms after the spinner appears. The user name
                        // is trimmed and lower-cased, so " Alice " becomes "alice", while the
                        // password is sent exactly as typed.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                presenter.register(userNameInput.getText().toString().trim().toLowerCase(), passwordInput.getText().toString());
                            }
                        }, 1000);

                    }
                });
                break;
            case R.id.action_back:
                Analytics.trackRegisterBackPressed();
                ActionTracker.logBackClick();

                // Back does nothing while a registration is running. Otherwise it returns to
                // StartActivity and finishes this screen.
                if (exitEnabled) {
                    startActivity(new Intent(this, StartActivity.class));
                    finish();
                }

                break;
            case R.id.action_more:
                ActionTracker.logLoginLinkClick();
                // Disabled so a second tap cannot open LoginActivity again before this activity
                // finishes.
                loginLink.setEnabled(false);
                startActivity(new Intent(this, LoginActivity.class));
                finish();
                break;
            case R.id.fb_button:
                Analytics.trackFacebookClicked();
                ActionTracker.logFacebookClick();
                facebookLoginManager.a(this, Arrays.asList("public_profile", "email"));
                break;
            case R.id.gp_button:
                Analytics.trackGoogleClicked();
                ActionTracker.logGoogleClick();
                googleSignInHelper.signIn();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);

        // setStatusBarColor exists only from API 21 (LOLLIPOP), hence the version check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(getResources().getColor(R.color.status_bar_color));
        }

        keyboardLayout = (KeyboardListenRelativeLayout) findViewById(R.id.registerKeyboardRL);
        userNameInput = (AutoCompleteTextView) findViewById(R.id.register_userName);
        passwordInput = (EditText) findViewById(R.id.register_enter_pwd);
        registerButton = (Button) findViewById(R.id.btn_register);
        backIcon = (ImageView) findViewById(R.id.action_back);
        loginLink = (TextView) findViewById(R.id.action_more);
        loginLink.setVisibility(View.VISIBLE);
        loginLink.setText(getString(R.string.login_button_text));
        progressBar = (CircularProgressbar) findViewById(R.id.register_progress_bar);
        facebookButton = (Button) findViewById(R.id.fb_button);
        googleButton = (Button) findViewById(R.id.gp_button);

        TextView serviceClauseTextView = (TextView) findViewById(R.id.service_clause_text);
        serviceClauseTextView.setFocusableInTouchMode(true);
        serviceClauseTextView.setLongClickable(false);
        // LinkMovementMethod makes the ClickableSpans from buildServiceClauseText respond to taps.
        // Long clicks on this text are turned off just above.
        serviceClauseTextView.setMovementMethod(LinkMovementMethod.getInstance());
        CharSequence serviceClauseText = buildServiceClauseText();
        if (serviceClauseText != null) {
            serviceClauseTextView.setText(serviceClauseText);
        }

        registerButton.setOnClickListener(this);
        backIcon.setOnClickListener(this);
        userNameInput.setOnClickListener(this);
        loginLink.setOnClickListener(this);
        facebookButton.setOnClickListener(this);
        googleButton.setOnClickListener(this);

        presenter = new RegisterPresenterImpl(this);

        accountPresenter = new AccountPresenterImpl(this);

        googleSignInHelper.init();

        // On success, the loading dialog is shown and a login request is sent, built from null and
        // a value of the access token. Cancel only logs an event. Error allows exit again and
        // shows the generic login error, without touching the register button.
        facebookLoginManager.registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult result) {
                AccessToken accessToken = result.a();
                showLoadingDialog();
                accountPresenter.loginWithFacebook(AccountRequestFactory.createFacebookRequest(null, accessToken.b()));
            }

            @Override
            public void onCancel() {
                Analytics.trackFacebookRegisterCancelled();
            }

            @Override
            public void onError(FacebookException error) {
                Analytics.trackFacebookRegisterFailed();
                exitEnabled = true;
                MessageBar.make(findViewById(R.id.register_main), R.string.login_error, -1).show();
            }
        });

        // Suggestions come from UserNameSource.getSavedUserNames. Tapping the field opens the
        // drop-down through onClick.
        UserNameAdapter adapter = new UserNameAdapter(this, UserNameSource.getSavedUserNames(this));

        userNameInput.setAdapter(adapter);

        userNameInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The register button is enabled only while both fields are non-empty. This
                // watcher checks its own new text against the password field, and the password
                // watcher below does the reverse. For example, name "a" with an empty password
                // keeps the button disabled. Spaces count as text here, even though they are
                // trimmed later.
                if (s.length() > 0 && passwordInput.getText().toString().length() > 0) {
                    registerButton.setEnabled(true);
                } else {
                    registerButton.setEnabled(false);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        passwordInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() > 0 && userNameInput.getText().toString().length() > 0) {
                    registerButton.setEnabled(true);
                } else {
                    registerButton.setEnabled(false);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @Override
    protected void onDestroy() {
        // The registration presenter is released before super.onDestroy tears the activity down.
        presenter.destroy();
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back leaves, to StartActivity, only while exitEnabled is true. The method returns false
        // for every key without calling super.onKeyDown.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (exitEnabled) {
                Analytics.trackRegisterBackPressed();
                ActionTracker.logBackClick();
                startActivity(new Intent(this, StartActivity.class));
                finish();
            }
        }
        return false;
    }

    /**
     * This and the typed error callbacks below follow one pattern. Each allows exit, calls
     * trackErrorAndReset with the same operation type, then shows its own message string.
     */
    @Override
    public void onUsernameEmptyError(int operationType) {
        exitEnabled = true;
        trackErrorAndReset(operationType);
        MessageBar.make(findViewById(R.id.register_main), R.string.username_empty_error, -1).show();
    }

    @Override
    public void onPasswordEmptyError(int operationType) {
        exitEnabled = true;
        trackErrorAndReset(operationType);
        MessageBar.make(findViewById(R.id.register_main), R.string.password_empty_error, -1).show();
    }

    @Override
    protected void onStart() {
        Analytics.trackRegisterPageShown();
        super.onStart();
    }

    @Override
    public void onUsernameExistError(int operationType) {
        exitEnabled = true;
        trackErrorAndReset(operationType);
        // The only callback here that shows an alert-style bar (makeAlert) instead of make.
        MessageBar.makeAlert(findViewById(R.id.register_main), R.string.username_exist_error, -1).show();
    }

    @Override
    public void onUsernameOrPasswordError(int operationType) {
        exitEnabled = true;
        trackErrorAndReset(operationType);
        MessageBar.make(findViewById(R.id.register_main), R.string.username_or_password_error, -1).show();
    }

    @Override
    public void onNewPasswordSameAsOld(int operationType) {
        exitEnabled = true;
        trackErrorAndReset(operationType);
        MessageBar.make(findViewById(R.id.register_main), R.string.newPWD_and_oldPWD_alike, -1).show();
    }

    @Override
    public void onVerifyCodeRequired(int operationType) {

    }

    @Override
    public void onVerifyCodeError(int operationType) {
        exitEnabled = true;
        trackErrorAndReset(operationType);
        MessageBar.make(findViewById(R.id.register_main), R.string.verify_code_error, -1).show();
    }

    @Override
    public void onVerifyCodeExpired(int operationType) {
        exitEnabled = true;
        trackErrorAndReset(operationType);
        MessageBar.make(findViewById(R.id.register_main), R.string.verify_code_expired, -1).show();
    }

    @Override
    public void onFreeSpaceError(int operationType) {
        exitEnabled = true;
        trackErrorAndReset(operationType);
        MessageBar.make(findViewById(R.id.register_main), R.string.repeat_free_space, -1).show();
    }

    @Override
    public void onConnectionError(int operationType) {
        exitEnabled = true;
        trackErrorAndReset(operationType);
        MessageBar.make(findViewById(R.id.register_main), R.string.network_error, -1).show();
    }

    @Override
    public void onLynxNetError(int operationType) {
        exitEnabled = true;
        trackErrorAndReset(operationType);
        MessageBar.make(findViewById(R.id.register_main), R.string.lynx_net_error, -1).show();
    }

    @Override
    public void onEmailTypeError(int operationType) {
        exitEnabled = true;
        trackErrorAndReset(operationType);
        MessageBar.make(findViewById(R.id.register_main), R.string.email_type_error, -1).show();
    }

    @Override
    public void onEmailVerifyCodeError(int operationType) {
        exitEnabled = true;
        trackErrorAndReset(operationType);
        MessageBar.make(findViewById(R.id.register_main), R.string.email_verify_code_error, -1).show();
    }

    @Override
    public void onEmailVerifyCodeExpired(int operationType) {
        exitEnabled = true;
        trackErrorAndReset(operationType);
        MessageBar.make(findViewById(R.id.register_main), R.string.email_verify_code_expired, -1).show();
    }

    @Override
    public int getRequestCode() {
        return 10;
    }

    /**
     * Passing 0 means trackErrorAndReset logs no failure event, but it still dismisses the dialog
     * and restores the button before AccountHelper.handle runs.
     */
    @Override
    public void onSuccessAndExit(int operationType) {
        exitEnabled = true;
        trackErrorAndReset(0);
        AccountHelper.handle(this);
    }

    @Override
    public void onSessionMissing() {

    }

    @Override
    public void onLynxNetErrorRetry(int operationType) {
        // Handled exactly like onLynxNetError, with the same message.
        exitEnabled = true;
        trackErrorAndReset(operationType);
        MessageBar.make(findViewById(R.id.register_main), R.string.lynx_net_error, -1).show();
    }

    @Override
    public void onPasswordEmptyErrorAndClear(int operationType) {
        // Handled exactly like onPasswordEmptyError, with the same message.
        exitEnabled = true;
        trackErrorAndReset(operationType);
        MessageBar.make(findViewById(R.id.register_main), R.string.password_empty_error, -1).show();
    }

    /**
     * Logs the success event for the type, using the same 1, 2, 3 mapping as trackErrorAndReset.
     * It then replaces this screen with PinCodeActivity.
     */
    @Override
    public void onLoginNavigate(int type) {
        switch (type) {
            case 1:
                Analytics.trackRegisterSucceeded();
                break;
            case 2:
                Analytics.trackFacebookRegisterSucceeded();
                break;
            case 3:
                Analytics.trackGoogleRegisterSucceeded();
                break;
            default:
                break;
        }

        Intent toIntent = new Intent(this, PinCodeActivity.class);
        startActivity(toIntent);
        finish();
    }
}
