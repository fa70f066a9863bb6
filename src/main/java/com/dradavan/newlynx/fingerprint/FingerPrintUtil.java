/*
 * Static checks that combine enrolled-fingerprint state with per-user preference flags, each keyed
 * by the user name stored in LynxPreferences. Together they decide whether fingerprint unlock is
 * in use and which prompts to show.
 */
package com.dradavan.newlynx.fingerprint;

import androidx.core.hardware.fingerprint.FingerprintManagerCompat;

import com.dradavan.newlynx.LynxApplication;
import com.dradavan.newlynx.util.LynxPreferences;

public class FingerPrintUtil {

    /**
     * 调用hasEnrolledFingerprints出现异常时返回false
     */
    public static boolean hasFingerprints() {
        try {
            return FingerprintManagerCompat.from(LynxApplication.getApp()).hasEnrolledFingerprints();
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * 调用isHardwareDetected出现异常时返回false
     */
    public static boolean isSupportFinger() {
        try {
            return FingerprintManagerCompat.from(LynxApplication.getApp()).isHardwareDetected();
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * 是否开启了指纹并且已录入指纹
     * */

    public static boolean isUseFingerprints(){
       // The preference is checked first, so hasFingerprints is queried only when the user has
       // turned fingerprints on.
       return LynxPreferences.getInstance().isPrintFingerOpen(
               LynxPreferences.getInstance().getUserNamePreferences() ) && hasFingerprints();
    }

    /**
     * 是否显示提示开启指纹
     * */
    public static boolean isShowRemindOpenFinger() {
        // Not clicked with a fingerprint enrolled gives true. Once the setting has been clicked,
        // or when nothing is enrolled, it gives false.
        return  !LynxPreferences.getInstance().isClickFingerSetting(
                LynxPreferences.getInstance().getUserNamePreferences())
                && hasFingerprints();
    }

    /* 是否显示需要输入密码的提示
     * */
    public static boolean isShowPinCodeGuide() {
       // True while fingerprints are in use but no successful fingerprint entry has been recorded
       // for this user.
       return isUseFingerprints() &&
                !LynxPreferences.getInstance().isSuccessEnterByFingerprint(LynxPreferences.getInstance().getUserNamePreferences());
    }
}
