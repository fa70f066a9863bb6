/*
 * Captures a share code from an install-referrer intent or from a VIEW deep link and stores it in
 * LynxPreferences. getAndClearShareCodeFromDeepLink reads the stored code once and resets it to
 * empty. Both entry points go through rememberShareCode, so an empty code never overwrites a
 * stored one, while a later non-empty code replaces an unread earlier one.
 */
package com.dradavan.newlynx.presenter;

import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.dradavan.newlynx.util.LynxPreferences;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;

public class DeepLinkHelper {

    private static final String referrer_tag = "referrer";
    private static final String code_utm_source = "sharecode";
    private static final String utm_source_tag = "utm_source";
    private static final String utm_content_tag = "utm_content";

    private static final String codeInDeepLinkTag = "lynx-code";

    private DeepLinkHelper() {
    }

    /**
     * Every failure inside the outer try ends the call silently and leaves the stored code as it
     * was.
     */
    public static void onInstallReferrerReceive(Intent intent) {
        try {
            String referrer = intent.getStringExtra(referrer_tag);
            if (TextUtils.isEmpty(referrer)) {
                return;
            }
            Log.d("lynxIntent", "intent = " + intent);
            Log.d("lynxIntent", "extra =" + intent.getExtras());
            String referrerDecoding;
            try {
                // Percent escapes are decoded before splitting, so
                // utm_source%3Dsharecode%26utm_content%3DAB12 becomes
                // utm_source=sharecode&utm_content=AB12.
                referrerDecoding = URLDecoder.decode(referrer, "UTF-8");
            } catch (UnsupportedEncodingException ignore) {
                referrerDecoding = URLDecoder.decode(referrer);
            }

            HashMap<String, String> referrerMap = referrer2Map(referrerDecoding);

            // Passes when the constant ends with the utm_source value, so "sharecode", "code" or
            // an empty value all pass. A missing key gives endsWith(null), which throws and is
            // caught below.
            if (!code_utm_source.endsWith(referrerMap.get(utm_source_tag))) {
                return;
            }
            String shareCode = referrerMap.get(utm_content_tag);
            if (TextUtils.isEmpty(shareCode)) {
                return;
            }
            Log.d("lynxIntent", "sharecode =" + shareCode);
            rememberShareCode(shareCode);
        } catch (Exception ignore) {
        }

    }

    /**
     * Returns the stored code, which may be empty, and clears it so each code is handed out once.
     */
    public static String getAndClearShareCodeFromDeepLink() {
        String code = LynxPreferences.getInstance().getShareCodeFromDeepLink();
        LynxPreferences.getInstance().setShareCodeFromDeepLink("");
        return code;
    }

    public static void onNewIntent(Intent intent) {
        String action = intent.getAction();
        String dataString = intent.getDataString();
        if (!Intent.ACTION_VIEW.equals(action)
                || dataString == null
                || !dataString.contains(codeInDeepLinkTag)) {
            return;
        }
        // Takes everything after the last slash, so a link ending in /lynx-code/AB12 yields AB12.
        // A trailing slash yields an empty code, which rememberShareCode ignores.
        String shareCode = dataString.substring(dataString.lastIndexOf("/") + 1);
        rememberShareCode(shareCode);
    }

    private static HashMap<String, String> referrer2Map(String referrer) {
        HashMap<String, String> map = new HashMap<>();

        try {
            // Splits pairs on & and each pair on =. For a=b=c only b is kept as the value. A later
            // duplicate key replaces the earlier one. A pair without = throws, ending the loop and
            // returning the pairs read so far.
            String[] mapString = referrer.split("&");
            for (String s : mapString) {
                String[] keyValue = s.split("=");
                map.put(keyValue[0], keyValue[1]);
            }
        } catch (Exception ignore) {

        }
        return map;
    }

    private static void rememberShareCode(String code) {
        if (!TextUtils.isEmpty(code)) {
            LynxPreferences.getInstance().setShareCodeFromDeepLink(code);
        }
    }

}
