package com.dradavan.newlynx.view;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.dradavan.newlynx.LynxApplication;
import com.dradavan.newlynx.R;
import com.dradavan.newlynx.user.view.PinCodeActivity;
import com.dradavan.newlynx.util.LynxPreferences;
import com.dradavan.newlynx.view.theme.CalculatorThemeActivity;

/**
 * Base of the app's screens. Registers each activity with LynxApplication, so finishAll reaches it,
 * and counts the started ones, so the app knows whether it is in the foreground. When the app
 * comes back from the background, the screen that returns opens the lock screen over itself.
 */
public class BaseActivity extends AppCompatActivity {
    /**
     * Activities between onStart and onStop. 0 means the app is in the background.
     */
    private static int sStartedCount = 0;

    /**
     * true on a cold start: unlocking opens the albums. false while the lock screen only covers an
     * app that is already open, so unlocking just closes it.
     */
    public static boolean isGoMain = true;

    /**
     * Set while an interstitial is shown, so leaving for it is not taken as leaving the app.
     */
    public static boolean isShowQuitAd = false;

    /**
     * Set, with startTime, by entries that open another app on purpose (share, rate, a web page).
     */
    protected boolean isKeyInvalid = false;
    protected long startTime;

    /**
     * How long after startTime leaving the app still counts as the deliberate leave.
     */
    private static final long KEY_INVALID_TIME = 60 * 1000;

    /**
     * Set when the app went to the background in a way that locks it on return.
     */
    private static boolean sLockOnReturn = false;

    private PermissonCommonDialog mPermissionDialog;

    public static boolean isAppForeground() {
        return sStartedCount > 0;
    }

    /**
     * Called when the user is sent to the lock keyboard (PIN or calculator).
     */
    protected void onGotoKeyboard() {
    }

    /**
     * true for a lock screen asking for the PIN: coming back to it needs no other lock.
     */
    protected boolean isLocking() {
        return this instanceof CalculatorThemeActivity;
    }

    /**
     * Opens the lock screen of the user's choice over this one; unlocking there just returns.
     */
    private void gotoKeyboard() {
        isGoMain = false;
        onGotoKeyboard();
        LynxPreferences preferences = LynxPreferences.getInstance();
        startActivity(new Intent(this, preferences.isUseCalculateTheme(preferences.getUserNamePreferences())
                ? CalculatorThemeActivity.class : PinCodeActivity.class));
    }

    /**
     * Called once a rewarded ad has been watched to its reward. Screens that offer one override it.
     */
    public void afterReward() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LynxApplication.addActivity(this);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        if (sStartedCount == 0 && sLockOnReturn && !isLocking()) {
            gotoKeyboard();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (sStartedCount++ == 0) {
            sLockOnReturn = false;
            isKeyInvalid = false;
        }
        isShowQuitAd = false;
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (--sStartedCount == 0 && !isChangingConfigurations()) {
            // Not while an ad shows, nor right after an entry that opens another app on purpose,
            // nor before a PIN exists.
            LynxPreferences preferences = LynxPreferences.getInstance();
            sLockOnReturn = !isShowQuitAd
                    && !(isKeyInvalid && System.currentTimeMillis() - startTime < KEY_INVALID_TIME)
                    && preferences.getIsSetPinPreferences(preferences.getUserNamePreferences());
        }
    }

    @Override
    protected void onDestroy() {
        LynxApplication.removeActivity(this);
        super.onDestroy();
    }

    /**
     * The app's page in the system settings, where every permission can be switched on. This and
     * the permission-screen helpers below sit here because FileListActivity calls them as its own.
     */
    public Intent getAppDetailSettingIntent() {
        return new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", getPackageName(), null));
    }

    public void gotoMiuiPermission(int requestCode) {
        Intent intent = new Intent("miui.intent.action.APP_PERM_EDITOR");
        intent.setClassName("com.miui.securitycenter",
                "com.miui.permcenter.permissions.PermissionsEditorActivity");
        intent.putExtra("extra_pkgname", getPackageName());
        startPermissionScreen(intent, requestCode);
    }

    public void gotoMeizuPermission(int requestCode) {
        Intent intent = new Intent("com.meizu.safe.security.SHOW_APPSEC");
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.putExtra("packageName", getPackageName());
        startPermissionScreen(intent, requestCode);
    }

    public void gotoHuaweiPermission(int requestCode) {
        Intent intent = new Intent();
        intent.setClassName("com.huawei.systemmanager",
                "com.huawei.permissionmanager.ui.MainActivity");
        startPermissionScreen(intent, requestCode);
    }

    /**
     * A vendor screen that is missing on this device falls back to the app details page.
     */
    private void startPermissionScreen(Intent intent, int requestCode) {
        try {
            startActivityForResult(intent, requestCode);
        } catch (Exception e) {
            startActivityForResult(getAppDetailSettingIntent(), requestCode);
        }
    }

    /**
     * Shown from Android 11, where storage means all-files access (PermissionUtil.checkStoragePermission),
     * which only its settings page grants: explains that and opens the page with requestCode.
     */
    public void showStoragePermissionRemind(final int requestCode) {
        mPermissionDialog = new PermissonCommonDialog.Builder(this)
                .view(R.layout.permisson_setting_dialog_layout)
                .setDesText(R.string.permisson_dialog_tip)
                .cancelTouchout(true)
                .addViewOnClick(R.id.permisson_common_dialog_setting, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mPermissionDialog.dismiss();
                        startPermissionScreen(new Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION,
                                Uri.fromParts("package", getPackageName(), null)), requestCode);
                    }
                })
                .build();
        mPermissionDialog.show();
    }
}
