/*
 * Shows the About screen: a back arrow, a title, the installed version and five rows that share
 * the app, open the store page, send feedback, or open the privacy and license pages. onCreate
 * binds the views, fills in the version through showVersion, and registers the activity as the one
 * click listener for all six views. onClick then dispatches on the clicked view's id. Back, by
 * arrow or key, just finishes the screen.
 */
package com.dradavan.lynx.view;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dradavan.lynx.util.AppUtil;
import com.dradavan.lynx.util.ToastUtil;
import com.dradavan.newlynx.R;

public class AboutActivity extends BaseActivity implements View.OnClickListener
{
    private ImageView                           backButton;
    private TextView                            titleText;
    private TextView                            versionText;
    private LinearLayout                        shareItem;
    private LinearLayout                        praiseItem;
    private LinearLayout                        feedbackItem;
    private LinearLayout                        privacyItem;
    private LinearLayout                        licenseItem;
    /**
     * Filled by showVersion and later handed to sendFeedback; it stays null if the package lookup
     * fails.
     */
    private PackageInfo                         packageInfo;

    private void showVersion() {
        try {
            // Looks up this app's own package with no extra flags, so a versionName of 2.1 is
            // shown as V2.1; on NameNotFoundException the version text keeps its layout value.
            packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            versionText.setText("V" + packageInfo.versionName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    private void openMarket() {
        // Builds a market scheme details URI for this package; if startActivity throws, for
        // example when no app handles the URI, the empty catch drops the error and the tap has no
        // visible effect.
        String url = "market://details?id=" + getPackageName();
        try {
            Uri uri = Uri.parse(url);
            startActivity(new Intent(Intent.ACTION_VIEW, uri));
        } catch (Exception e) {

        }

    }

    @Override
    public void onClick(View view)
    {
        switch (view.getId())
        {
            case R.id.about_share: {
                // This and the next four branches record the inherited openingExternal flag and
                // the current time just before their hand-off call; the back branch does not touch
                // them.
                openingExternal = true;
                openExternalTime = System.currentTimeMillis();
                ToastUtil.shareApp(this, getString(R.string.lynx_share_title), getString(R.string.lynx_share_message));
                break;
            }
            case R.id.about_praise: {
                openingExternal = true;
                openExternalTime = System.currentTimeMillis();
                openMarket();
                break;
            }
            case R.id.about_feedback: {
                openingExternal = true;
                openExternalTime = System.currentTimeMillis();
                // packageInfo is still null here if the lookup in showVersion failed.
                ToastUtil.sendFeedback(this, packageInfo);
                break;
            }
            case R.id.about_privacy_policy: {
                openingExternal = true;
                openExternalTime = System.currentTimeMillis();
                ToastUtil.openLink(this, AppUtil.getPrivacyPolicyUrl());
                break;
            }
            case R.id.about_license_agreement: {
                openingExternal = true;
                openExternalTime = System.currentTimeMillis();
                ToastUtil.openLink(this, AppUtil.getLicenseUrl());
                break;
            }
            case R.id.action_back: {
                finish();
                break;
            }
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);

        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            getWindow().setStatusBarColor(getResources().getColor(R.color.status_bar_color));

        backButton = (ImageView) findViewById(R.id.action_back);
        titleText = (TextView) findViewById(R.id.action_title);
        titleText.setText(R.string.set_menu_about);
        versionText = (TextView) findViewById(R.id.about_version_code);
        shareItem = (LinearLayout) findViewById(R.id.about_share);
        praiseItem = (LinearLayout) findViewById(R.id.about_praise);
        feedbackItem = (LinearLayout) findViewById(R.id.about_feedback);
        privacyItem = (LinearLayout) findViewById(R.id.about_privacy_policy);
        licenseItem = (LinearLayout) findViewById(R.id.about_license_agreement);

        // Must come after versionText is bound, because showVersion writes into it.
        showVersion();

        backButton.setOnClickListener(this);
        shareItem.setOnClickListener(this);
        praiseItem.setOnClickListener(this);
        feedbackItem.setOnClickListener(this);
        privacyItem.setOnClickListener(this);
        licenseItem.setOnClickListener(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // Back finishes directly; since false is returned for every key, other keys are neither
        // handled here nor passed to the superclass.
        if(keyCode == KeyEvent.KEYCODE_BACK)
        {
            finish();
        }
        return false;
    }
}
