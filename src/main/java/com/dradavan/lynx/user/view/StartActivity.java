/*
 * Shows the entry screen: an auto-scrolling, looping three-page intro banner with a sign-up button
 * that opens RegisterActivity. When SettingsStore reports a logged-in user, onCreate starts
 * PinCodeActivity if that user has no PIN code, or CalculatorThemeActivity otherwise, and finishes
 * this screen. Every incoming intent, including the one that launched the activity, goes to
 * IntentHandler.
 */
package com.dradavan.lynx.user.view;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;

import com.dradavan.lynx.platform.IntentHandler;
import com.dradavan.lynx.analytics.ActionTracker;
import com.dradavan.lynx.analytics.Analytics;
import com.dradavan.lynx.user.adapter.IntroPagerAdapter;
import com.dradavan.lynx.util.bannerview.CircleFlowIndicator;
import com.dradavan.lynx.util.bannerview.ViewFlow;
import com.dradavan.lynx.util.SettingsStore;
import com.dradavan.lynx.util.AppUtil;
import com.dradavan.lynx.view.BaseActivity;
import com.dradavan.lynx.view.theme.CalculatorThemeActivity;
import com.dradavan.newlynx.R;

public class StartActivity extends BaseActivity implements View.OnClickListener {

    private CircleFlowIndicator flowIndicator;

    private ViewFlow viewFlow;

    /**
     * Each of the four arrays holds one entry per intro page, in the same page order, and all are
     * handed to IntroPagerAdapter together.
     */
    private int[] layerImages = new int[]{R.drawable.layer2_1, R.drawable.layer2_2, R.drawable.layer2_3};

    private int[] animationImages = new int[]{R.drawable.animation2_1, R.drawable.animation2_2, R.drawable.animation2_3};

    private int[] titles = new int[]{R.string.start_firstPage_title, R.string.start_secondPage_title, R.string.start_thirdPage_title};

    private int[] descriptions = new int[]{R.string.start_firstPage_desc, R.string.start_secondPage_desc, R.string.start_thirdPage_desc};

    private Button signUpButton;

    private void setupBanner() {
        viewFlow.setAdapter(new IntroPagerAdapter(this, layerImages, animationImages, titles, descriptions).setLoopEnabled(true));
        // The side buffer is set to the page count, three.
        viewFlow.setSideBuffer(layerImages.length);
        viewFlow.setFlowIndicator(flowIndicator);

        // Pages advance every 3000 ms once startAutoFlow runs. With three pages, the starting
        // selection below is 3 * 1000 = 3000.
        viewFlow.setTimeSpan(3000);
        // Start far from index 0 so the banner can be scrolled in both directions.
        viewFlow.setSelection(layerImages.length * 1000);
        viewFlow.startAutoFlow();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_sign_up:
                Analytics.trackStartSignUpClicked();

                ActionTracker.logStartSignUpClick();

                // Disabled so a second tap cannot open RegisterActivity twice before finish takes
                // effect.
                signUpButton.setEnabled(false);
                startActivity(new Intent(this, RegisterActivity.class));
                finish();

                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_start);

        AppUtil.init();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(getResources().getColor(R.color.status_bar_color));
        }
        viewFlow = (ViewFlow) findViewById(R.id.vp);
        flowIndicator = (CircleFlowIndicator) findViewById(R.id.dot_layout);
        signUpButton = (Button) findViewById(R.id.btn_sign_up);

        // Logged-in users skip the intro. finish() does not return, so the listener, banner and
        // intent handling below still run in that case.
        if (SettingsStore.getInstance().isLoggedIn()) {
            if (!SettingsStore.getInstance().isPinCodeSet(SettingsStore.getInstance().getCurrentUser())) {
                Analytics.trackOpenPinCode();
                startActivity(new Intent(this, PinCodeActivity.class));
                finish();
            } else {
                Analytics.trackOpenCalculatorTheme();
                startActivity(new Intent(this, CalculatorThemeActivity.class));
                finish();
            }
        }

        signUpButton.setOnClickListener(this);

        setupBanner();

        // Sends the launching intent through the same path as intents that arrive later in
        // onNewIntent.
        onNewIntent(getIntent());
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back opens the home screen and finishes this activity. The key is then still passed to
        // super.onKeyDown.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Analytics.trackStartBackPressed();
            Intent home = new Intent(Intent.ACTION_MAIN);
            home.addCategory(Intent.CATEGORY_HOME);
            startActivity(home);
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        IntentHandler.handle(intent);
    }

    @Override
    protected void onStart() {
        Analytics.trackStartPageShown();
        super.onStart();
    }
}
