/*
 * Reads and writes string values under named keys in one preferences file called Ad, going through
 * PreferencesHelper for both directions.
 */
package com.dradavan.newlynx.ad.config;

import android.content.SharedPreferences;

import com.dradavan.newlynx.ad.PreferencesHelper;

public class AdPreference {

    private static final String FILE_NAME = "Ad";
    /**
     * Looked up once during class initialization, so every read and write shares this one
     * SharedPreferences instance.
     */
    private static final SharedPreferences SHARED_PREFERENCES = PreferencesHelper.getPreferences(FILE_NAME);

    /**
     * Key constants for the getter and setter below. Neither method checks its key, so any string
     * is accepted.
     */
    public static final String CALLER_SHOWN_AD_PACKAGE = "CALLER_SHOWN_AD_PACKAGE";
    public static final String UNINSTALL_SHOWN_AD_PACKAGE = "UNINSTALL_SHOWN_AD_PACKAGE";
    public static final String RESULT_HAS_CARD_SHOWN_AD_PACKAGE = "RESULT_HAS_CARD_SHOWN_AD_PACKAGE";
    public static final String RESULT_NO_CARD_SHOWN_AD_PACKAGE = "RESULT_NO_CARD_SHOWN_AD_PACKAGE";
    public static final String TRIGGER_SHOWN_AD_PACKAGE = "TRIGGER_SHOWN_AD_PACKAGE";
    public static final String MORE_PAGE_SHOWN_AD_PACKAGE = "MORE_PAGE_SHOWN_AD_PACKAGE";
    public static final String LOCK_SHOWN_AD_PACKAGE = "LOCK_SHOWN_AD_PACKAGE";


    /**
     * Passes an empty string as the default for keys that have never been written.
     */
    public static String getShownSelfAdPackage(String key) {
        return PreferencesHelper.get(SHARED_PREFERENCES, key, "");
    }

    /**
     * Stores the value under the key, replacing whatever was there.
     */
    public static void setShownSelfAdPackage(String key, String value) {
        PreferencesHelper.put(SHARED_PREFERENCES, key, value);
    }
}
