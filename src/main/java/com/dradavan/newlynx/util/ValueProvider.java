/*
 * Gives app-wide values from one place: the application context and UI handler, server URLs, fixed
 * protocol identifiers, per-account settings from LynxPreferences, token and storage figures from
 * UserDataHelper, and local folder names. It also holds hooks for login, logout and session events
 * that switch the phone-state receiver and upload work on or off. The per-account lookups key on
 * the user name stored in preferences, so they follow whichever account is current.
 */
package com.dradavan.newlynx.util;

import android.content.Context;
import android.os.Environment;
import android.os.Handler;

import com.dradavan.newlynx.LynxApplication;
import com.dradavan.newlynx.model.DownloadPresenter;
import com.dradavan.newlynx.model.UploadFilePresenter;
import com.dradavan.newlynx.net.bean.GetUserInfoResponse;
import com.dradavan.newlynx.net.bean.UserInfo;
import com.dradavan.newlynx.receiver.PhoneStateReceiver;
import com.dradavan.newlynx.user.db.UserDataHelper;

import java.io.File;
import java.util.Locale;

public class ValueProvider {
    public static final int USER_DB_VERSION = 1;

    public static Context getAppContext() {
        return LynxApplication.getApp();
    }

    public static Handler getUiHandler() {
        return LynxApplication.getApp().getUiHandler();
    }

    /**
     * The system property "cloud.server" (e.g. http://127.0.0.1:8080) points both endpoints at
     * one server on this machine; without it the given hosts are kept.
     */
    public static String getFileUrl() {
        return System.getProperty("cloud.server", "https://file-server.example") + "/sg/file";
    }

    public static String getCloudBaseUrl() {
        return System.getProperty("cloud.server", "https://cloud.example");
    }

    public static String getCloudUrl() {
        return getCloudBaseUrl() + "/lynx/cloud";
    }

    public static String getFAQUrl() {
        // Fixed host that the cloud.server property does not change.
        return "https://cloud.example/lynx/faqs";
    }

    public static String getPrivacyUrl() {
        return "https://vendor.example/privacy.html";
    }

    public static String getAgreementUrl() {
        return "https://vendor.example/eula.html";
    }

    public static String getProtocol() {
        return "2.0";
    }

    public static String getVersion() {
        return "1";
    }

    public static String getPartner() {
        return "1";
    }

    public static String getOs() {
        return "351";
    }

    public static boolean isPrintLog() {
        return false;
    }

    public static String getLogTag() {
        return "tag";
    }

    public static boolean isWifiOnly() {
        return LynxPreferences.getInstance().getOnlyWIFISettings(getAccount());
    }

    public static boolean onlyUploadImageWhenGPRS() {
        // Returns the inverse of the per-account GPRS video-sync setting.
        return !LynxPreferences.getInstance().getGprsSyncVideo(getAccount());
    }

    public static String getAccount() {
        return LynxPreferences.getInstance().getUserNamePreferences();
    }

    public static String getAccessToken() {
        return UserDataHelper.getInstance().getUserToken();
    }

    static String getEncryptKey() {
        return UserDataHelper.getInstance().getEncryKey();
    }

    public static boolean isRealSpace() {
        return LynxPreferences.getInstance().getIsRealPin(LynxPreferences.getInstance().getUserNamePreferences());
    }

    public static String transPassword(String pwd) {
        return HashUtils.sha1hash(pwd);
    }

    public static long getCloudRemainingCapacity() {
        // Total minus used, both from UserDataHelper; for example, 100 and 30 give 70. A used
        // figure above the total gives a negative result.
        return UserDataHelper.getInstance().getStorageTotal()
                - UserDataHelper.getInstance().getStorageUsed();
    }

    public static void updateCloudState(GetUserInfoResponse resp) {
        // Expects the response to carry user info. The invited flag and both storage figures are
        // stored under the account currently in preferences, not under an account named in the
        // response.
        UserInfo userInfo = resp.getUserInfo();
        long total = userInfo.getStorageTotal();
        long used = userInfo.getStorageUsed();
        UserDataHelper userDataHelper = UserDataHelper.getInstance();
        String account = LynxPreferences.getInstance().getUserNamePreferences();
        LynxPreferences.getInstance().setIsInvited(account, resp.isInvited());
        userDataHelper.updateStorage(account, total, used);
    }

    public static void addCloudUsedCapacity(String account, long capacity) {
        UserDataHelper.getInstance().localUpdateStorageUsed(account, capacity);
    }

    public static long getSdcardRemainingCapacity() {
        File file = Environment.getExternalStorageDirectory();
        // Free bytes on the primary external storage volume; getFreeSpace counts space that
        // getUsableSpace would leave out.
        return file.getFreeSpace();
    }

    public static boolean isWiFiConnected() {
        return PhoneStateReceiver.isWiFiConnected(getAppContext());
    }

    public static String getLanguage() {
        // Joins language and country with an underscore, for example en_US; a locale with no
        // country gives en_.
        return Locale.getDefault().getLanguage() + "_" + Locale.getDefault().getCountry();
    }

    static String getAccountFolderName(String account) {
        // The folder name is the HashUtils.sha1hash of the account, so each account has its own
        // directory without using the raw name.
        return HashUtils.sha1hash(account);
    }

    static String getRealFolderName() {
        return "real";
    }

    static String getFakeFolderName() {
        return "fake";
    }

    static String getRestoreFolderName() {
        return "restore";
    }

    static String getCloudFolderName() {
        return "cache";
    }

    static String getUploadFolderName() {
        return "upload";
    }

    public static void onLogin() {
        // Enables the phone-state receiver first, then has the upload presenter re-evaluate phone
        // state.
        PhoneStateReceiver.enable();
        UploadFilePresenter.getInstance().onPhoneStateChange();
    }

    public static void onLogout() {
        // Mirrors onLogin: it disables the receiver and stops the upload presenter.
        PhoneStateReceiver.disable();
        UploadFilePresenter.getInstance().stop();
    }

    public static void onNewUser() {
        LynxPreferences preferences = LynxPreferences.getInstance();
        // Clears the first-start flag once; later calls find it false and change nothing.
        if (preferences.isFirstStart()) {
            preferences.setFirstStart(false);
        }
    }

    public static void onNavigateToSham() {
        DownloadPresenter.instance.cancelDownloads();
    }

    public static void onStartSession(Context context) {
        if (isPrintLog()) {
            getAppContext();
        }
    }

    public static void onEndSession(Context context) {
        if (isPrintLog()) {
            getAppContext();
        }
    }
}
