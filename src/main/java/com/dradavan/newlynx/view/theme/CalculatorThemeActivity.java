/*
 * Runs a working calculator screen that also serves as an unlock gate for AlbumMainActivity. Each
 * edit to the formula field goes through mFormulaTextWatcher to CalculatorExpressionEvaluator, and
 * the answer comes back through onEvaluate. There, mCurrentState (INPUT, EVALUATE, RESULT, ERROR)
 * decides whether to show a live result, an error or the animated result. Pressing "=" on a purely
 * numeric formula checks it as a PIN with enterLynx instead of evaluating it, and the navigateTo*
 * callbacks of IPinCodeView open the album, after a cached ad when one exists. A fingerprint
 * presenter, started in onStart and stopped in onStop, offers the same unlock. Memory buttons keep
 * a running value in LynxPreferences.
 */
package com.dradavan.newlynx.view.theme;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.BackgroundColorSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.library.ad.AdManager;
import com.library.ad.core.AdInfo;
import com.library.ad.core.OnAdEventListener;
import com.dradavan.newlynx.LynxApplication;
import com.dradavan.newlynx.R;
import com.dradavan.newlynx.ad.PreferencesHelper;
import com.dradavan.newlynx.boostbilling.IabPreference;
import com.dradavan.newlynx.fingerprint.FingerPrintPresenter;
import com.dradavan.newlynx.fingerprint.FingerPrintUtil;
import com.dradavan.newlynx.fingerprint.IFingerPrintView;
import com.dradavan.newlynx.model.DownloadPresenter;
import com.dradavan.newlynx.statistics.Statistics;
import com.dradavan.newlynx.user.db.UserDataHelper;
import com.dradavan.newlynx.user.presenter.IPinCodePresenter;
import com.dradavan.newlynx.user.presenter.PinCodePresenterImpl;
import com.dradavan.newlynx.user.view.IPinCodeView;
import com.dradavan.newlynx.util.LynxLog;
import com.dradavan.newlynx.util.LynxPreferences;
import com.dradavan.newlynx.util.LynxUtils;
import com.dradavan.newlynx.util.PinCodeEncryptionUtil;
import com.dradavan.newlynx.view.AlbumMainActivity;
import com.dradavan.newlynx.view.BaseActivity;
import com.safedk.android.utils.Logger;

public class CalculatorThemeActivity extends BaseActivity
        implements CalculatorEditText.OnTextSizeChangeListener, CalculatorExpressionEvaluator.EvaluateCallback,
        View.OnLongClickListener, IPinCodeView {

    private static final String NAME = CalculatorThemeActivity.class.getName();

    /**
     * The state is saved as the enum ordinal, so reordering CalculatorState changes what a saved
     * ordinal restores to.
     */
    private static final String KEY_CURRENT_STATE = NAME + "_currentState";

    private static final String KEY_CURRENT_EXPRESSION = NAME + "_currentExpression";

    /**
     * Sentinel for "no error" in the errorResourceId argument of onEvaluate; any other value is
     * treated as a string resource to display.
     */
    public static final int INVALID_RES_ID = -1;

    private enum CalculatorState {
        INPUT, EVALUATE, RESULT, ERROR
    }

    private View mDisplayView;
    private CalculatorEditText mFormulaEditText;
    private CalculatorEditText mResultEditText;

    private View mCurrentButton;
    private View mDeleteButton;
    private View mEqualButton;

    /**
     * Set only through setState; the formula editable factory, onEquals, onError, onEvaluate and
     * onTextSizeChanged all branch on it.
     */
    private CalculatorState mCurrentState;
    private CalculatorExpressionTokenizer mTokenizer;
    private CalculatorExpressionEvaluator mEvaluator;
    private View mHistory;
    private View mRateSet;
    private View mFeedBack;
    private View mOpenVault;
    private View mVibrateSet;
    private Switch mVibrateSwitch;
    private Animator mCurrentAnimator;
    private CalculatorEditText mMemoryEditText;
    private PinCodeEncryptionUtil pinCodeEncryptionUtil;
    private IPinCodePresenter pinCodePresenter;
    private TextView remindEnterLayout;
    private View memoryLayout;
    /**
     * Mirrors the value persisted by LynxPreferences.setMemory; an empty string means no memory is
     * held.
     */
    private String mMemory = "";
    private Toolbar toolbar;
    private FingerPrintPresenter fingerPrintPresenter;
    /**
     * Ad placement id, overwritten with "17" or "18" from the Openad preference each time an
     * unlock path builds an AdManager.
     */
    private String pid = "17";


    /**
     * A {@link TextWatcher} which will update the state machines for both the result display as well
     * as the result line. This serves as the primary driver for most of the calculator; most other
     * actions are just side-effects of the event.
     */
    private final TextWatcher mFormulaTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Any edit of the formula returns to the INPUT state.
            setState(CalculatorState.INPUT);
            // Persisting every edit lets onCreate put the same expression back into the formula
            // after the activity is recreated.
            LynxPreferences.getInstance().setCurrentExpress(s.toString());
            // Always re-evaluate the new expression.
            mEvaluator.evaluate(s, CalculatorThemeActivity.this);
        }
    };

    /**
     * A {@link View.OnKeyListener} which intercepts the different IME or hard-keyboard events and handles
     * them as appropriate.
     */
    private final View.OnKeyListener mFormulaOnKeyListener = new View.OnKeyListener() {
        @Override
        public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
            // If it's an enter or numpad enter key, launch the evaluation.
            if (keyCode != KeyEvent.KEYCODE_ENTER
                    && keyCode != KeyEvent.KEYCODE_NUMPAD_ENTER) {
                return false;
            }

            // Only the key-up event triggers evaluation, but true is returned for both down and
            // up, so Enter never reaches the text field as input. Enter calls onEquals directly
            // and bypasses the PIN check that the "=" button does in onButtonClick.
            if (keyEvent.getAction() == KeyEvent.ACTION_UP) {
                mCurrentButton = mEqualButton;

                onEquals();

            }
            return true;
        }
    };

    /**
     * A {@link Editable.Factory} which installs an expression builder to prevent the formula from being
     * reformatted after it is parsed and tokenized.
     */
    private final Editable.Factory mFormulaEditableFactory = new Editable.Factory() {
        @Override
        public Editable newEditable(CharSequence source) {

            // The builder is told the formula is being edited only in INPUT or ERROR; in EVALUATE
            // or RESULT it gets false.
            final boolean isEditingHistory = mCurrentState == CalculatorState.INPUT
                    || mCurrentState == CalculatorState.ERROR;
            return new CalculatorExpressionBuilder(source, mTokenizer, isEditingHistory);
        }
    };
    /**
     * Fingerprint callbacks; a failure does nothing, so the calculator stays on screen.
     */
    private IFingerPrintView fingerPrintView = new IFingerPrintView() {
        @Override
        public void onFingerPrintFail() {

        }

        @Override
        public void onFingerPrintSuccess() {
            // Openad equal to "1" (the default when unset) selects placement "17", anything else
            // "18", the same rule onCreate uses to preload the ad.
            String isOpen = PreferencesHelper.get("Openad", "1");
            if (isOpen.equals("1")) {
                pid = "17";
            } else {
                pid = "18";
            }

            AdManager adManager = new AdManager(pid);

            // A non-empty share code from a deep link takes the first branch, which also cancels
            // pending downloads before opening the album and skips the isGoMain check.
            if (!TextUtils.isEmpty(LynxPreferences.getInstance().getShareCodeFromDeepLink())) {
                boolean is = AdManager.hasCache(pid);
                if (is) {
                    // With a cached ad, the album is opened only from onClose, after the user
                    // dismisses the ad; onShow marks that an interstitial was shown.
                    adManager.setAdEventListener(new OnAdEventListener() {
                        @Override
                        public void onClose(AdInfo adInfo, int i) {
                            DownloadPresenter.instance.cancelDownloads();
                            LynxPreferences.getInstance().setIsRealPin(LynxPreferences.getInstance().getUserNamePreferences(), true);
                            Intent intent = new Intent(CalculatorThemeActivity.this, AlbumMainActivity.class);
                            // NEW_TASK together with CLEAR_TASK makes AlbumMainActivity the root
                            // of a fresh task, so Back from the album cannot return to this
                            // calculator.
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                                    | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            startActivitySafely(CalculatorThemeActivity.this, intent);
                            finish();
                        }

                        @Override
                        public void onShow(AdInfo adInfo, int i) {
                            super.onShow(adInfo, i);
                            isShowQuitAd = true;
                            LynxUtils.isShowInt = true;
                        }
                    }).show(new FrameLayout(CalculatorThemeActivity.this));
                } else {
                    DownloadPresenter.instance.cancelDownloads();
                    LynxPreferences.getInstance().setIsRealPin(LynxPreferences.getInstance().getUserNamePreferences(), true);
                    Intent intent = new Intent(CalculatorThemeActivity.this, AlbumMainActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                            | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivitySafely(CalculatorThemeActivity.this, intent);
                    finish();
                }
            } else {
                // Without a share code, the album opens only when isGoMain is already set;
                // otherwise the first success just sets the flag and closes this screen.
                if (isGoMain) {
                    boolean is = AdManager.hasCache(pid);
                    if (is) {
                        adManager.setAdEventListener(new OnAdEventListener() {
                            @Override
                            public void onClose(AdInfo adInfo, int i) {
                                LynxPreferences.getInstance().setIsRealPin(LynxPreferences.getInstance().getUserNamePreferences(), true);
                                Intent intent = new Intent(CalculatorThemeActivity.this, AlbumMainActivity.class);
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                                        | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                startActivitySafely(CalculatorThemeActivity.this, intent);
                                finish();
                            }

                            @Override
                            public void onShow(AdInfo adInfo, int i) {
                                super.onShow(adInfo, i);
                                isShowQuitAd = true;
                                LynxUtils.isShowInt = true;
                            }
                        }).show(new FrameLayout(CalculatorThemeActivity.this));
                    } else {
                        LynxPreferences.getInstance().setIsRealPin(LynxPreferences.getInstance().getUserNamePreferences(), true);
                        Intent intent = new Intent(CalculatorThemeActivity.this, AlbumMainActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                                | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivitySafely(CalculatorThemeActivity.this, intent);
                        finish();
                    }


                } else {
                    isGoMain = true;
                    finish();
                }
            }

        }
    };


    /**
     * Encrypts the typed digits and compares the result with the stored encrypted real PIN first,
     * then with the sham PIN. For example, if "1234" encrypts to the stored real value,
     * enterRealPinCode runs and the sham check is skipped. A match with neither does nothing, and
     * the formula stays on screen.
     */
    private void enterLynx(String password) {
        String realPassword = UserDataHelper.getInstance().getRealPin();
        String shamPassword = UserDataHelper.getInstance().getShamPin();
        String realEncryptPa = pinCodeEncryptionUtil.encrypt(password);
        // After either match the per-user "entered by calculator" flag is set, which makes
        // initRemindLayout show the memory row instead of the reminder.
        if (realEncryptPa.equals(realPassword)) {
            pinCodePresenter.enterRealPinCode(password, pinCodeEncryptionUtil);
            LynxPreferences.getInstance().setIsEnterLynxByCalculator(LynxPreferences.getInstance().getUserNamePreferences(), true);
        } else if (LynxPreferences.getInstance().getFakeAlbumIsOpen(LynxPreferences.getInstance().getUserNamePreferences())
                && realEncryptPa.equals(shamPassword)) {
            // The sham PIN is accepted only while the fake album option is on for the current
            // user; with it off, a sham PIN behaves like a wrong one.
            pinCodePresenter.enterShamPinCode(password, pinCodeEncryptionUtil);
            LynxPreferences.getInstance().setIsEnterLynxByCalculator(LynxPreferences.getInstance().getUserNamePreferences(), true);
        }
    }

    private int getPaddingEnd(View view) {
        return view.getPaddingEnd();
    }

    private void getMrString() {
    }

    /**
     * Pads the highlighted phrase with two spaces on each side and formats it into the reminder
     * sentence. It then finds that padded phrase in the result so the background, foreground and
     * bold spans cover exactly it, padding included. If indexOf returns -1 the start check fails
     * and the text is returned without spans.
     */
    private CharSequence getRemindText() {
        String importText = "  " + getString(R.string.enter_lynx_remind_import_text) + "  ";
        String text = getString(R.string.enter_lynx_remind, importText);
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(text);
        int start = text.indexOf(importText);
        int end = start + importText.length();
        if (start >= 0 && end >= 0) {
            BackgroundColorSpan backgroundSpan = new BackgroundColorSpan(getResources().getColor(R.color.import_text_remind_background));
            spannableStringBuilder.setSpan(backgroundSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            ForegroundColorSpan foregroundSpan = new ForegroundColorSpan(getResources().getColor(R.color.import_text_remind_foreground));
            spannableStringBuilder.setSpan(foregroundSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            StyleSpan styleSpan = new StyleSpan(Typeface.BOLD);
            spannableStringBuilder.setSpan(styleSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return spannableStringBuilder;
    }

    /**
     * Runs from onStart, so the choice between memory row and reminder is made again each time the
     * screen becomes visible, for example after returning from a successful PIN entry.
     */
    private void initRemindLayout() {
        memoryLayout = this.findViewById(R.id.memory_layout);
        remindEnterLayout = this.findViewById(R.id.enter_lynx_remind);
        LynxPreferences preferences = LynxPreferences.getInstance();
        LynxLog.d("devlog", "isEnterLynxByCalculator = " + preferences.isEnterLynxByCalculator(preferences.getUserNamePreferences()));
        if (preferences.isEnterLynxByCalculator(preferences.getUserNamePreferences())) {
            memoryLayout.setVisibility(View.VISIBLE);
            remindEnterLayout.setVisibility(View.GONE);
        } else {
            memoryLayout.setVisibility(View.GONE);
            remindEnterLayout.setVisibility(View.VISIBLE);
            remindEnterLayout.setText(getRemindText());
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Hook up core views.
        setContentView(R.layout.activity_calculator);

        mDisplayView = findViewById(R.id.display);
        mFormulaEditText = findViewById(R.id.formula);
        mResultEditText = findViewById(R.id.result);
        mMemoryEditText = findViewById(R.id.memory);
        // Memory is loaded before any button can fire, so the memory buttons start from the
        // persisted value, and setMemory writes it back unchanged.
        mMemory = LynxPreferences.getInstance().getMemory();

        setMemory(mMemory);

        mDeleteButton = findViewById(R.id.del);
        mEqualButton = findViewById(R.id.eq);


        // Set up the input tokenizer & evaluator for tokenizing and parsing input expressions,
        // respectively.
        mTokenizer = new CalculatorExpressionTokenizer(this);
        mEvaluator = new CalculatorExpressionEvaluator(mTokenizer);


        // Restore the saved state, if any.
        if (savedInstanceState == null) {
            // Bundle.EMPTY stands in for a missing bundle so the getInt below falls back to INPUT
            // on a fresh start.
            savedInstanceState = Bundle.EMPTY;
        }
        setState(CalculatorState.values()[savedInstanceState.getInt(
                KEY_CURRENT_STATE, CalculatorState.INPUT.ordinal())]);
        // The formula is restored before the text watcher and key listener are attached, so this
        // setText neither resets the state nor writes the preference again. That is why evaluation
        // is triggered explicitly on the next line.
        if (!TextUtils.isEmpty(LynxPreferences.getInstance().getCurrentExpress())) {
            mFormulaEditText.setText(LynxPreferences.getInstance().getCurrentExpress());
        }
        mEvaluator.evaluate(mFormulaEditText.getText(), this);

        // The factory is installed after the restore, so only later setText calls wrap their text
        // in a CalculatorExpressionBuilder.
        mFormulaEditText.setEditableFactory(mFormulaEditableFactory);
        mFormulaEditText.addTextChangedListener(mFormulaTextWatcher);
        mFormulaEditText.setOnKeyListener(mFormulaOnKeyListener);
        mFormulaEditText.setOnTextSizeChangeListener(this);
        mDeleteButton.setOnLongClickListener(this);


        // Both objects are needed by enterLynx; they are created here, before any button click can
        // reach it.
        pinCodePresenter = new PinCodePresenterImpl(this);
        pinCodeEncryptionUtil = new PinCodeEncryptionUtil();

        // The open ad that unlocking shows, chosen as the unlock paths choose it.
        if (!IabPreference.isMember()) {
            // Preloads the ad for the same placement the unlock paths pick, for non-members only,
            // so hasCache can be true when an unlock happens.
            new AdManager(PreferencesHelper.get("Openad", "1").equals("1") ? "17" : "18").load();
        }
    }

    @Override
    public void onEvaluate(String expr, String result, int errorResourceId) {

        // In INPUT the result field just mirrors whatever the evaluator returned, including an
        // empty result, and errors are not shown. Errors and the result animation are reached only
        // after onEquals has moved the state to EVALUATE, or from RESULT or ERROR.
        if (mCurrentState == CalculatorState.INPUT) {

            // While typing, show the live result.
            mResultEditText.setText(result);

        } else if (errorResourceId != INVALID_RES_ID) {
            onError(errorResourceId);

        } else if (!TextUtils.isEmpty(result)) {
            onResult(result);

        } else if (mCurrentState == CalculatorState.EVALUATE) {
            // The current expression cannot be evaluated -> return to the input state.
            setState(CalculatorState.INPUT);
        }
        // Focus returns to the formula after every evaluation so hardware Enter keeps reaching
        // mFormulaOnKeyListener.
        mFormulaEditText.requestFocus();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only Back is handled here, and super is not called for it, so the default Back
        // handling does not run. While isGoMain is false the user is sent to the home screen.
        if (keyCode != KeyEvent.KEYCODE_BACK) {
            return super.onKeyDown(keyCode, event);
        }
        // Before unlock, Back sends the user to the home screen and leaves this activity alive;
        // after isGoMain is set it closes every activity tracked by LynxApplication.
        if (!isGoMain) {
            Intent backIntent = new Intent(Intent.ACTION_MAIN);
            backIntent.addCategory(Intent.CATEGORY_HOME);
            startActivitySafely(this, backIntent);
        } else {
            LynxApplication.finishAll();
            finish();
        }

        // Returning false for Back after handling it is the platform's "not consumed" answer, but
        // super was never called, so no default Back action follows.
        return false;
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        return super.onKeyUp(keyCode, event);
    }

    /**
     * An empty value clears both the stored and displayed memory. The literal "Error" is ignored
     * and keeps the old memory. Any other value is persisted and shown as "Memory " followed by
     * it, so "8" displays as "Memory 8".
     */
    private void setMemory(String value) {
        if (TextUtils.isEmpty(value)) {
            mMemory = "";
            LynxPreferences.getInstance().setMemory(mMemory);
            mMemoryEditText.setText("");
        } else {
            if (!value.equals("Error")) {

                mMemory = value;
                LynxPreferences.getInstance().setMemory(mMemory);
                mMemoryEditText.setText("Memory " + value);
            }
        }
    }

    /**
     * The status bar always gets the same color resource, whichever state is entered; it is
     * applied only when the state actually changes.
     */
    private void setState(CalculatorState state) {
        if (mCurrentState != state) {
            mCurrentState = state;
            getWindow().setStatusBarColor(getResources().getColor(R.color.caculator_top_view));
        }
    }

    @Override
    public boolean onLongClick(View view) {
        mCurrentButton = view;
        if (view.getId() == R.id.del) {
            onClear();
            return true;
        }
        return false;
    }

    /**
     * Dispatches by view id. The memory ids work on the formula text, "=" runs the PIN check, del
     * and clr edit the formula, and any other button is treated as a TextView whose label is
     * appended to the formula.
     */
    public void onButtonClick(View view) {
        mCurrentButton = view;
        if (view.getId() == R.id.mc) {
            setMemory("");
        } else if (view.getId() == R.id.mp) {
            // onEquals only starts evaluation from INPUT. This branch then evaluates the formula
            // text itself to build the new memory, and skips empty text or the literal "Error".
            onEquals();
            String cu = mFormulaEditText.getText().toString();
            if (!TextUtils.isEmpty(cu) && !cu.equals("Error")) {
                String result;
                // With no memory held, a plain number is stored as is and an expression is stored
                // as its evaluated value. With memory held, the formula and memory are summed:
                // formula "3" and memory "5" evaluate "3+5" and store "8".
                if (TextUtils.isEmpty(mMemory)) {
                    if (CommonMethod.isNumeric(cu)) {
                        result = cu;
                    } else
                        result = mEvaluator.evaluate(cu);
                } else {
                    String str = cu + "+" + mMemory;
                    result = mEvaluator.evaluate(str);
                }
                LynxLog.d("devlog", "M+ sMemory = " + result);
                setMemory(result);
            }
        } else if (view.getId() == R.id.mm) {
            // Mirror of the adding branch that subtracts the formula value from the memory.
            onEquals();
            String cu = mFormulaEditText.getText().toString();
            if (!TextUtils.isEmpty(cu) && !cu.equals("Error")) {
                String result;
                if (TextUtils.isEmpty(mMemory)) {
                    if (CommonMethod.isNumeric(cu)) {
                        // With no memory, the value is negated: formula "5" stores the evaluation
                        // of "-5". With memory "8" and formula "3", "8-3" is evaluated and "5" is
                        // stored.
                        result = mEvaluator.evaluate("-" + cu);
                    } else
                        result = mEvaluator.evaluate("-" + mEvaluator.evaluate(cu));

                } else {
                    String str = mMemory + "-" + mEvaluator.evaluate(cu);
                    result = mEvaluator.evaluate(str);
                }
                LynxLog.d("devlog", "M+ sMemory = " + result);
                setMemory(result);
            }
        } else if (view.getId() == R.id.mr) {
            // Recall does nothing while memory is empty. A numeric formula is replaced by the
            // memory outright; otherwise the memory becomes the last operand of the formula.
            if (!TextUtils.isEmpty(mMemory)) {
                String cu = mFormulaEditText.getText().toString();
                if (CommonMethod.isNumeric(cu)) {
                    mFormulaEditText.setText(mMemory);
                } else {
                    // The normalized form is inspected so the scan below compares plain '+' and
                    // '-' characters, and it is localized again before display.
                    String str = mTokenizer.getNormalizedExpression(cu);
                    char last = str.charAt(str.length() - 1);
                    // Formula ending in an operator: the memory is appended after it, so "12+"
                    // with memory "7" becomes "12+7".
                    if ("+-".indexOf(last) != -1) {
                        str = mTokenizer.getLocalizedExpression(str);
                        str = str + mMemory;
                        mFormulaEditText.setText(str);
                    } else {
                        // Strip trailing characters up to the last '+' or '-' before appending the memory.
                        boolean isdone = false;
                        // Otherwise trailing characters are dropped until a '+' or '-' ends the
                        // string. "12+34" trims to "12+" and becomes "12+7". "12*3" trims to
                        // empty, so the formula becomes just "7".
                        while (!isdone) {
                            if ("+-".indexOf(last) == -1) {
                                str = str.substring(0, str.length() - 1);
                                // With no '+' or '-' left the whole formula is replaced.
                                last = str.isEmpty() ? '+' : str.charAt(str.length() - 1);
                            } else {
                                isdone = true;
                            }
                        }

                        str = mTokenizer.getLocalizedExpression(str);
                        str = str + mMemory;
                        mFormulaEditText.setText(str);
                    }

                }
            }
        } else if (view.getId() == R.id.eq) {
            String cu = mFormulaEditText.getText().toString();
            // An empty formula makes "=" do nothing.
            if (!TextUtils.isEmpty(cu)) {
                // A plain number on "=" is checked as a PIN code.
                if (CommonMethod.isNumeric(cu)) {
                    // A numeric formula is never evaluated here; a wrong PIN or any exception from
                    // enterLynx leaves the typed digits on screen.
                    try {
                        enterLynx(cu);
                    } catch (Exception e) {

                    }

                } else {
                    onEquals();
                }
            }
        } else if (view.getId() == R.id.del) {
            onDelete();
        } else {
            if (view.getId() == R.id.clr) {
                onClear();
            } else if (view.getId() == R.id.plus_minus) {
                onPlusMinus();
            } else {
                // Digits and operators are appended; the text watcher then returns the state to
                // INPUT and evaluates again.
                mFormulaEditText.append(((TextView) view).getText());
            }
        }

    }


    /**
     * Clearing goes through the editable, so the text watcher still fires and stores the empty
     * expression; an already empty formula returns early.
     */
    private void onClear() {
        if (TextUtils.isEmpty(mFormulaEditText.getText())) {
            return;
        }

        final Editable builder = mFormulaEditText.getEditableText();
        builder.clear();
    }

    private void onDelete() {
        // Delete works like backspace; remove the last character from the expression.
        final Editable formulaExpression = mFormulaEditText.getEditableText();
        final int formulaLength = formulaExpression.length();
        if (formulaLength > 0) {
            formulaExpression.delete(formulaLength - 1, formulaLength);
        }
    }

    /**
     * Ignored outside INPUT, so repeated presses during a result animation or after an error start
     * no second evaluation.
     */
    private void onEquals() {
        if (mCurrentState == CalculatorState.INPUT) {
            setState(CalculatorState.EVALUATE);
            mEvaluator.evaluate(mFormulaEditText.getText(), this);
        }
    }

    /**
     * Outside EVALUATE the message is shown but the state is kept; only a failed "=" evaluation
     * moves to ERROR.
     */
    private void onError(final int errorResourceId) {
        if (mCurrentState != CalculatorState.EVALUATE) {
            mResultEditText.setText(errorResourceId);
            return;
        }

        // Evaluation failed: switch to the ERROR state and show the error.
        setState(CalculatorState.ERROR);
        mResultEditText.setText(errorResourceId);
    }

    /**
     * Scans the normalized formula from its end for the last operator that is not the final
     * character, and rewrites the operand after it.
     */
    private void onPlusMinus() {
        String formula = mFormulaEditText.getText().toString();
        if (TextUtils.isEmpty(formula)) {
            return;
        }
        String normalizedExpression = mTokenizer.getNormalizedExpression(formula);
        // Flip the sign of the last operand, i.e. after the last operator that is not the final character.
        for (int i = normalizedExpression.length() - 1; i >= 0; i--) {
            // Worked cases: "5+3" becomes "5-3", "5-3" becomes "5+3", "5*3" becomes "5*-3", and
            // "5*-3" becomes "5*3". "-3" becomes "3", because head is empty. "5+" has no earlier
            // operator, so it falls through and becomes "-5+".
            if ("+-*/".indexOf(normalizedExpression.charAt(i)) != -1 && i != normalizedExpression.length() - 1) {
                String head = normalizedExpression.substring(0, i);
                String operator = normalizedExpression.substring(i, i + 1);
                String tail = normalizedExpression.substring(i + 1, normalizedExpression.length());
                if (operator.equals("+")) {
                    tail = head + "-" + tail;
                } else if (operator.equals("-")) {
                    if (!TextUtils.isEmpty(head)) {
                        char last = head.charAt(head.length() - 1);
                        if (last != '*' && last != '/') {
                            tail = head + "+" + tail;
                        } else {
                            tail = head + tail;
                        }
                    }
                } else {
                    tail = head + operator + "-" + tail;
                }
                mFormulaEditText.setText(mTokenizer.getLocalizedExpression(tail));
                return;
            }
        }
        // No usable operator was found, so the whole formula is negated: "3" becomes "-3".
        String negated = "-" + normalizedExpression;
        mFormulaEditText.setText(mTokenizer.getLocalizedExpression(negated));
    }

    private void onResult(final String result) {
        // Calculate the values needed to perform the scale and translation animations,
        // accounting for how the scale will affect the final position of the text.
        final float resultScale =
                mFormulaEditText.getVariableTextSize(result) / mResultEditText.getTextSize();
        // Vertical offset that brings the result field's bottom, adjusted for the padding
        // difference, to the formula field's bottom.
        final float initialResultTranslationY =
                (mFormulaEditText.getBottom() - mResultEditText.getBottom())
                        + (mResultEditText.getPaddingBottom() - mFormulaEditText.getPaddingBottom());

        // Scaling pivots on the view centre, so this translation keeps the right edge inside end
        // padding fixed. For example, scale 2, width 400 and end padding 20 give (1-2)*(200-20) =
        // -180.
        final float resultTranslationX = (1.0f - resultScale) *
                (mResultEditText.getWidth() / 2.0f - getPaddingEnd(mResultEditText));
        final float resultTranslationY = (1.0f - resultScale) *
                (mResultEditText.getHeight() / 2.0f - mResultEditText.getPaddingBottom()) +
                initialResultTranslationY;
        // The formula slides up by its own bottom coordinate, which moves it out of view above the
        // display while the result grows into its place.
        final float formulaTranslationY = -mFormulaEditText.getBottom();

        // Value animator from the result text color to the formula text color.
        final int resultTextColor = mResultEditText.getCurrentTextColor();
        final int formulaTextColor = mFormulaEditText.getCurrentTextColor();
        final ValueAnimator textColorAnimator =
                ValueAnimator.ofObject(new ArgbEvaluator(), resultTextColor, formulaTextColor);
        textColorAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
            }
        });

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(
                textColorAnimator,
                ObjectAnimator.ofFloat(mResultEditText, View.SCALE_X, resultScale),
                ObjectAnimator.ofFloat(mResultEditText, View.SCALE_Y, resultScale),
                ObjectAnimator.ofFloat(mResultEditText, View.TRANSLATION_X, resultTranslationX),
                ObjectAnimator.ofFloat(mResultEditText, View.TRANSLATION_Y, resultTranslationY),
                ObjectAnimator.ofFloat(mFormulaEditText, View.TRANSLATION_Y, formulaTranslationY));
        animatorSet.setDuration(
                getResources().getInteger(android.R.integer.config_longAnimTime));
        animatorSet.setInterpolator(new AccelerateDecelerateInterpolator());
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                // The result text is set when the animation starts, not when onResult is called.
                mResultEditText.setText(result);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Reset all of the values modified during the animation.
                mResultEditText.setScaleX(1.0f);
                mResultEditText.setScaleY(1.0f);
                mResultEditText.setTranslationX(0.0f);
                mResultEditText.setTranslationY(0.0f);
                mFormulaEditText.setTranslationY(0.0f);

                // Finally update the formula to use the current result.
                mFormulaEditText.setText(result);
                // Must come after the formula setText above, whose text watcher resets the state
                // to INPUT and re-evaluates; the animation ends in RESULT only because of this
                // order.
                setState(CalculatorState.RESULT);
                mCurrentAnimator = null;
            }
        });

        // Kept so onSaveInstanceState and onUserInteraction can cancel the animation; the end
        // listener clears it again.
        mCurrentAnimator = animatorSet;
        animatorSet.start();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // If there is an animation in progress, end it immediately, so the final state of the app
        // will be correct before saving it in outState.
        if (mCurrentAnimator != null) {
            // Cancelling an AnimatorSet also delivers onAnimationEnd, so transforms are reset, the
            // formula holds the result and the state is RESULT before it is written below.
            mCurrentAnimator.cancel();
        }

        super.onSaveInstanceState(outState);
        // Only the state ordinal is read back in onCreate; the formula itself comes back from
        // LynxPreferences.
        outState.putInt(KEY_CURRENT_STATE, mCurrentState.ordinal());
        outState.putString(KEY_CURRENT_EXPRESSION, mTokenizer
                .getNormalizedExpression(mFormulaEditText.getText().toString()));
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The fingerprint presenter is created once and reused; confirmation starts on every
        // onStart and is stopped in onStop.
        initRemindLayout();
        boolean isUseFingerPrint = FingerPrintUtil.isUseFingerprints();
        if (isUseFingerPrint) {
            if (null == fingerPrintPresenter) {
                fingerPrintPresenter = new FingerPrintPresenter(fingerPrintView);
            }

            fingerPrintPresenter.startConfirmFingerprint();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        boolean isUseFingerPrint = FingerPrintUtil.isUseFingerprints();
        if (isUseFingerPrint) {
            if (fingerPrintPresenter != null) {
                // The null check covers fingerprints being turned on while the activity is
                // running, when onStart created no presenter.
                fingerPrintPresenter.stopConfirmFingerprint();
            }
        }
    }

    /**
     * Used by {@link CalculatorEditText} to animate the formula from its previous text size to
     * the new one, keeping the same apparent baseline.
     *
     * @param textSize The previous text size for the formula
     */
    @Override
    public void onTextSizeChanged(final TextView textView, float textSize) {
        // Only typing-driven resizes animate; a resize caused by the result animation or by
        // restoring text outside INPUT is applied instantly.
        if (mCurrentState != CalculatorState.INPUT) {
            // Only animate text changes that occur from user input.
            return;
        }

        // Calculate the values needed to perform the scale and translation animations,
        // maintaining the same apparent baseline for the displayed text.
        final float textScale = textSize / textView.getTextSize();
        // The field starts at the old size and shrinks or grows to its new size, anchored at the
        // right and bottom inner edges. Old size 48 and new size 32 give a start scale of 1.5.
        final float translationX = (1.0f - textScale) *
                (textView.getWidth() / 2.0f - getPaddingEnd(textView));
        final float translationY = (1.0f - textScale) *
                (textView.getHeight() / 2.0f - textView.getPaddingBottom());

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(
                ObjectAnimator.ofFloat(textView, View.SCALE_X, textScale, 1.0f),
                ObjectAnimator.ofFloat(textView, View.SCALE_Y, textScale, 1.0f),
                ObjectAnimator.ofFloat(textView, View.TRANSLATION_X, translationX, 0.0f),
                ObjectAnimator.ofFloat(textView, View.TRANSLATION_Y, translationY, 0.0f));
        animatorSet.setDuration(
                getResources().getInteger(android.R.integer.config_mediumAnimTime));
        animatorSet.setInterpolator(new AccelerateDecelerateInterpolator());
        animatorSet.start();
    }

    @Override
    public void onUserInteraction() {
        super.onUserInteraction();

        // Any user interaction cancels a running result animation.
        if (mCurrentAnimator != null) {
            // A touch or key during the result animation jumps it to its end state through the end
            // listener.
            mCurrentAnimator.cancel();
        }
    }

    @Override
    public void navigateToSham() {
        // Same placement rule as the fingerprint path.
        String isOpen = PreferencesHelper.get("Openad", "1");
        if (isOpen.equals("1")) {
            pid = "17";
        } else {
            pid = "18";
        }

        AdManager adManager = new AdManager(pid);

        // The sham path always opens the album, whatever isGoMain was, and records that the sham
        // PIN was used by setting isRealPin to false.
        if (AdManager.hasCache(pid)) {
            adManager.setAdEventListener(new OnAdEventListener() {
                @Override
                public void onClose(AdInfo adInfo, int i) {
                    Statistics.fakeLynx();
                    isGoMain = true;
                    LynxPreferences.getInstance().setIsRealPin(LynxPreferences.getInstance().getUserNamePreferences(), false);
                    Intent intent = new Intent(CalculatorThemeActivity.this, AlbumMainActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                            Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivitySafely(CalculatorThemeActivity.this, intent);
                    // The typed PIN is cleared after the album is started, and the cleared formula
                    // is then persisted by the text watcher.
                    mFormulaEditText.setText("");
                    finish();
                }

                @Override
                public void onShow(AdInfo adInfo, int i) {
                    super.onShow(adInfo, i);
                    isShowQuitAd = true;
                    LynxUtils.isShowInt = true;
                }
            }).show(new FrameLayout(this));
        } else {
            Statistics.fakeLynx();
            isGoMain = true;
            LynxPreferences.getInstance().setIsRealPin(LynxPreferences.getInstance().getUserNamePreferences(), false);
            Intent intent = new Intent(CalculatorThemeActivity.this, AlbumMainActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                    Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivitySafely(CalculatorThemeActivity.this, intent);
            mFormulaEditText.setText("");
            finish();
        }
    }

    @Override
    public void navigateToSetting() {

    }

    @Override
    public void setRealPinCodeSuccess(String password) {
    }

    @Override
    public void setShamPinCodeSuccess() {
    }

    @Override
    public void setOnPinCodeDifferentError() {

    }

    @Override
    public void setOnPinCodeError() {

    }

    @Override
    public void setOnPinCodeEmptyError() {

    }

    @Override
    public void setOnPinCodeLengthError() {

    }

    @Override
    public void navigateToReal() {
        // The real PIN is cleared from the formula before anything else, so it is not persisted or
        // left visible.
        mFormulaEditText.setText("");
        Statistics.realLynx();
        String isOpen = PreferencesHelper.get("Openad", "1");
        if (isOpen.equals("1")) {
            pid = "17";
        } else {
            pid = "18";
        }
        AdManager adManager = new AdManager(pid);

        // The first real unlock after a launch only sets isGoMain and closes this activity; later
        // ones open the album, after a cached ad if present.
        if (isGoMain) {

            if (AdManager.hasCache(pid)) {
                adManager.setAdEventListener(new OnAdEventListener() {
                    @Override
                    public void onClose(AdInfo adInfo, int i) {
                        LynxPreferences.getInstance().setIsRealPin(LynxPreferences.getInstance().getUserNamePreferences(), true);
                        Intent intent = new Intent(CalculatorThemeActivity.this, AlbumMainActivity.class);
                        // Unlike the fingerprint and sham paths, no task flags are set, so the
                        // album is started on top of the existing task.
                        startActivitySafely(CalculatorThemeActivity.this, intent);
                        finish();
                    }

                    @Override
                    public void onShow(AdInfo adInfo, int i) {
                        super.onShow(adInfo, i);
                        isShowQuitAd = true;
                        LynxUtils.isShowInt = true;
                    }
                }).show(new FrameLayout(CalculatorThemeActivity.this));
            } else {
                LynxPreferences.getInstance().setIsRealPin(LynxPreferences.getInstance().getUserNamePreferences(), true);
                Intent intent = new Intent(CalculatorThemeActivity.this, AlbumMainActivity.class);
                startActivitySafely(CalculatorThemeActivity.this, intent);
                finish();
            }
        } else {
            isGoMain = true;
            finish();
        }
    }

    /**
     * Static launcher used by every navigation in this class; it logs a fixed line, skips a null
     * intent, and otherwise calls startActivity on the given context.
     */
    public static void startActivitySafely(Context context, Intent intent) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/content/Context;->startActivity(Landroid/content/Intent;)V");
        if (intent == null) {
            return;
        }

        context.startActivity(intent);
    }
}
