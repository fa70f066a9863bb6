/*
 * Shows new users a two-page, auto-scrolling intro banner with a sign-up button that opens
 * PinCodeActivity. Returning users are sent straight on to CalculatorThemeActivity or
 * PinCodeActivity, depending on the theme setting stored for the saved user name. onCreate picks
 * the route first, then wires the views, starts the banner and hands the launch intent to
 * DeepLinkHelper. Back leaves for the home screen. Every activity launch here goes through
 * startActivitySafely.
 */
package com.dradavan.newlynx.user.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;

import com.dradavan.newlynx.R;
import com.dradavan.newlynx.presenter.DeepLinkHelper;
import com.dradavan.newlynx.statistics.FirebaseStatistics;
import com.dradavan.newlynx.statistics.Statistics;
import com.dradavan.newlynx.user.adapter.StartPagerAdapter;
import com.dradavan.newlynx.util.LynxPreferences;
import com.dradavan.newlynx.util.ValueProvider;
import com.dradavan.newlynx.util.bannerview.CircleFlowIndicator;
import com.dradavan.newlynx.util.bannerview.ViewFlow;
import com.dradavan.newlynx.view.BaseActivity;
import com.dradavan.newlynx.view.theme.CalculatorThemeActivity;
import com.safedk.android.utils.Logger;

public class StartActivity extends BaseActivity implements View.OnClickListener{

    private Button sign_up;

    private CircleFlowIndicator dot_layout;

    private ViewFlow vp;

    /**
     * The four resource arrays are parallel: index i in each describes banner page i, so they must
     * keep the same length.
     */
    private int[] background_resources = {
            R.drawable.layer2_1,
            R.drawable.layer2_2
    };

    private int[] animation_resources = {
            R.drawable.animation2_1,
            R.drawable.animation2_2
    };

    private int[] title_resources = {
            R.string.start_firstPage_title,
            R.string.start_secondPage_title
    };

    private int[] desc_resources = {
            R.string.start_firstPage_desc,
            R.string.start_secondPage_desc
    };

    private void initBanner() {

        // The looping adapter receives all four parallel arrays, so each page pairs one
        // background, animation, title and description.
        StartPagerAdapter pagerAdapter = new StartPagerAdapter(this, background_resources, animation_resources, title_resources, desc_resources).setInfiniteLoop(true);
        vp.setAdapter(pagerAdapter);
        // The side buffer equals the page count, 2 here.
        vp.setSideBuffer(background_resources.length);
        vp.setFlowIndicator(dot_layout);
        vp.setTimeSpan(3000);
        // Starts at position 2 * 1000 = 2000, a large multiple of the page count far from position
        // zero.
        vp.setSelection(background_resources.length * 1000);
        vp.startAutoFlowTimer();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // 注册按钮
            case R.id.btn_sign_up:
                Statistics.clickStart();
                FirebaseStatistics.clickStart();
                // Disabling the button stops a second tap from launching PinCodeActivity again
                // before finish takes effect.
                sign_up.setEnabled(false);
                Intent intent = new Intent(this, PinCodeActivity.class);
                startActivitySafely(this, intent);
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
        ValueProvider.onNewUser();
        //设置状态栏颜色
        getWindow().setStatusBarColor(getResources().getColor(R.color.status_bar_color));

        // Only a returning user is routed away here. A first-time user stays on the intro.
        if (!LynxPreferences.getInstance().getIsFirstOpen()) {
            // The theme flag is looked up under the stored user name, so each user name keeps its
            // own choice between calculator and classic mode.
            if (LynxPreferences.getInstance().isUseCalculateTheme(LynxPreferences.getInstance().getUserNamePreferences())) {
                Statistics.activateCalculatorMode();
                Intent newIntent = new Intent(this, CalculatorThemeActivity.class);
                startActivitySafely(this, newIntent);
                finish();
            } else {
                Statistics.activateClassicMode();
                Intent newIntent = new Intent(this, PinCodeActivity.class);
                startActivitySafely(this, newIntent);
                finish();
            }
        }
        vp = findViewById(R.id.vp);
        dot_layout = findViewById(R.id.dot_layout);
        sign_up = findViewById(R.id.btn_sign_up);
        sign_up.setOnClickListener(this);
        initBanner();
        // Routes the launch intent through the same deep-link handling as intents delivered later.
        onNewIntent(getIntent());
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            // Back is counted as quitting the guide and sends the user to the home screen instead
            // of an earlier activity. The event still reaches super below.
            case KeyEvent.KEYCODE_BACK:
                Statistics.quitGuidePage();
                Intent intent = new Intent(Intent.ACTION_MAIN);
                intent.addCategory(Intent.CATEGORY_HOME);
                startActivitySafely(this, intent);
                finish();
                break;
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        DeepLinkHelper.onNewIntent(intent);
    }

    @Override
    protected void onStart() {
        Statistics.showInstallGuide();
        super.onStart();
    }

    public static void startActivitySafely(Context context, Intent intent) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/content/Context;->startActivity(Landroid/content/Intent;)V");
        // A null intent is silently ignored rather than passed to startActivity.
        if (intent == null)
            return;
        context.startActivity(intent);
    }
}
