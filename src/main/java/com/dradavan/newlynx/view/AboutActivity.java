/*
 * Shows the app's About screen: it fills in the version label from the package manager and wires
 * each row (back, share, rate, privacy policy, license agreement, privacy options) to one click
 * handler. onCreate looks up the views, fills the version text, then registers listeners, in that
 * order, so initData can write to aboutVersionCode. Before handing off to the share sheet, the
 * store or a URL, the click handler sets the inherited isKeyInvalid flag and stamps startTime. The
 * privacy-options row opens the User Messaging Platform form on this activity.
 */
package com.dradavan.newlynx.view;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.google.android.ump.ConsentForm;
import com.google.android.ump.FormError;
import com.google.android.ump.UserMessagingPlatform;
import com.dradavan.newlynx.R;
import com.dradavan.newlynx.util.LynxUtils;
import com.dradavan.newlynx.util.ValueProvider;

/**
 * Activity for about
 */
public class AboutActivity extends BaseActivity implements View.OnClickListener {

    private ImageView actionBack;
    private TextView actionTitle;
    private TextView aboutVersionCode;
    private LinearLayout aboutShare;
    private LinearLayout aboutPraise;
    private LinearLayout aboutPrivacyPolicy;
    private LinearLayout aboutLicenseAgreement;
    private LinearLayout mGdpr;
    /**
     * Filled by initData; stays null if the package lookup fails.
     */
    private PackageInfo packageInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);

        // Uses the status_bar_color resource for the window's status bar on this screen.
        getWindow().setStatusBarColor(getResources().getColor(R.color.status_bar_color));

        // 1. Find widget
        actionBack = findViewById(R.id.action_back);
        actionTitle = findViewById(R.id.action_title);
        actionTitle.setText(R.string.set_menu_about);
        aboutVersionCode = findViewById(R.id.about_version_code);
        aboutShare = findViewById(R.id.about_share);
        aboutPraise = findViewById(R.id.about_praise);
        aboutPrivacyPolicy = findViewById(R.id.about_privacy_policy);
        aboutLicenseAgreement = findViewById(R.id.about_license_agreement);
        mGdpr = findViewById(R.id.about_gdpr);

        // 2. Init data
        initData();

        // 3. Register event
        actionBack.setOnClickListener(this);
        aboutShare.setOnClickListener(this);
        aboutPraise.setOnClickListener(this);
        aboutPrivacyPolicy.setOnClickListener(this);
        aboutLicenseAgreement.setOnClickListener(this);
        mGdpr.setOnClickListener(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes the screen, but false is returned for every key, back included, so the event
        // is never reported as consumed here.
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            finish();
        }

        return false;
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();

        if (id == R.id.action_back) {
            finish();
        } else if (id == R.id.about_share) {
            // Each row that leaves for another app first sets the inherited isKeyInvalid flag and
            // records the current time in startTime.
            isKeyInvalid = true;
            startTime = System.currentTimeMillis();

            LynxUtils.shareMsg(AboutActivity.this, AboutActivity.this.getString(R.string.lynx_share_title),
                    AboutActivity.this.getString(R.string.lynx_share_message));
        } else if (id == R.id.about_praise) {
            isKeyInvalid = true;
            startTime = System.currentTimeMillis();

            gotoShop();
        } else if (id == R.id.about_privacy_policy) {
            isKeyInvalid = true;
            startTime = System.currentTimeMillis();

            LynxUtils.openUrlCanReturn(AboutActivity.this, ValueProvider.getPrivacyUrl());
        } else if (id == R.id.about_license_agreement) {
            isKeyInvalid = true;
            startTime = System.currentTimeMillis();

            LynxUtils.openUrlCanReturn(AboutActivity.this, ValueProvider.getAgreementUrl());
        } else if (id == R.id.about_gdpr) {
            // The privacy-options row only opens the consent form; unlike the rows above, it does
            // not touch isKeyInvalid or startTime.
            cancelGdpr();
        }
    }

    /**
     * Show GDPR page
     */
    private void cancelGdpr() {
        try {
            // The form is not shown once the activity is destroyed or finishing; a
            // NullPointerException from these checks also skips it.
            if (AboutActivity.this.isDestroyed()) {
                return;
            }
            if (AboutActivity.this.isFinishing()) {
                return;
            }


        } catch (NullPointerException e) {
            return;
        }

        UserMessagingPlatform.showPrivacyOptionsForm(
                AboutActivity.this,
                new ConsentForm.OnConsentFormDismissedListener() {
                    @Override
                    public void onConsentFormDismissed(@Nullable FormError formError) {
                    }
                });
    }

    /**
     * Go to shop
     */
    private void gotoShop() {
        // The store page is keyed by this app's own package name, so the link always points at the
        // installed app's listing.
        String link = "https://play.google.com/store/apps/details?id=" + getPackageName();
        try {
            Uri uri = Uri.parse(link);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            // Restricting the intent to the Play Store package keeps a browser from taking the
            // link; if that app is absent, startActivity throws and the catch below swallows it,
            // so the tap does nothing.
            intent.setPackage("com.android.vending");
            startActivity(intent);
        } catch (Exception e) {
        }
    }

    /**
     * Init data
     */
    private void initData() {
        try {
            packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            // The label is "V" plus the versionName, e.g. versionName "2.3.1" shows "V2.3.1"; on
            // NameNotFoundException the stack trace is printed and the label keeps its layout
            // text.
            aboutVersionCode.setText("V" + packageInfo.versionName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

}
