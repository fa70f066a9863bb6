/*
 * Wraps SharedPreferences so single values can be stored and read without picking a typed method.
 * The one-argument forms use a default file named after the package, and the two-argument forms
 * take any preferences object. put and get choose the typed editor or getter from the runtime
 * class of the value or default, covering String, Integer, Boolean, Float, Long and Set. Every
 * write goes through apply.
 */
package com.dradavan.newlynx.ad;

import android.content.Context;
import android.content.SharedPreferences;

import com.dradavan.newlynx.LynxApplication;

import java.util.Set;

public class PreferencesHelper {

    /**
     * Resolved when the class first loads, so getApp must already be set by then or class loading
     * fails.
     */
    private static final String FILE_NAME = LynxApplication.getApp().getPackageName();

    /**
     * MODE_PRIVATE keeps the file readable only by this app.
     */
    public static SharedPreferences getPreferences(final String pName) {
        return LynxApplication.getApp().getSharedPreferences(pName, Context.MODE_PRIVATE);
    }

    public static void put(String key, Object value) {
        put(getPreferences(FILE_NAME), key, value);
    }

    public static <T> T get(String key, T defaultValue) {
        return get(getPreferences(FILE_NAME), key, defaultValue);
    }

    public static void remove(String key) {
        remove(LynxApplication.getApp().getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE), key);
    }

    /**
     * removed the key-value pair from the SharedPreferences
     *
     * @param mPreferences Preferences
     * @param key key
     */
    public static void remove(final SharedPreferences mPreferences, final String key) {
        SharedPreferences.Editor editor = mPreferences.edit();
        editor.remove(key);
        // apply updates the in-memory map at once and writes to disk in the background.
        editor.apply();
    }

    /*remove all key-value pair from the file FILE_NAME*/
    public static void clear() {
        clear(LynxApplication.getApp().getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE));
    }

    /*remove all key-value pair*/
    public static void clear(SharedPreferences mPreferences) {
        SharedPreferences.Editor editor = mPreferences.edit();
        editor.clear();
        editor.apply();
    }

    /**
     * A null default or an unsupported type such as Double falls through and returns null.
     * get("Ad", false) reads a boolean; if that key holds a String instead, getBoolean throws
     * ClassCastException.
     */
    public static <T> T get(SharedPreferences mPreferences, String key, T defaultValue) {
        if (defaultValue instanceof String) {
            return (T) mPreferences.getString(key, (String) defaultValue);
        } else if (defaultValue instanceof Integer) {
            return (T) Integer.valueOf(mPreferences.getInt(key, (Integer) defaultValue));
        } else if (defaultValue instanceof Boolean) {
            return (T) Boolean.valueOf(mPreferences.getBoolean(key, (Boolean) defaultValue));
        } else if (defaultValue instanceof Float) {
            return (T) Float.valueOf(mPreferences.getFloat(key, (Float) defaultValue));
        } else if (defaultValue instanceof Long) {
            return (T) Long.valueOf(mPreferences.getLong(key, (Long) defaultValue));
        } else if (defaultValue instanceof Set) {
            // The cast is unchecked; a Set holding non-String elements is not rejected here.
            return (T) mPreferences.getStringSet(key, (Set<String>) defaultValue);
        }
        return null;
    }

    /**
     * A null value fails every instanceof test, so it ends in the exception below like any
     * unsupported type.
     */
    public static void put(SharedPreferences mPreferences, String key, Object value) {
        SharedPreferences.Editor preferenceEditor = mPreferences.edit();
        if (value instanceof String) {
            preferenceEditor.putString(key, (String) value);
        } else if (value instanceof Integer) {
            preferenceEditor.putInt(key, ((Integer) value).intValue());
        } else if (value instanceof Boolean) {
            preferenceEditor.putBoolean(key, ((Boolean) value).booleanValue());
        } else if (value instanceof Float) {
            preferenceEditor.putFloat(key, ((Float) value).floatValue());
        } else if (value instanceof Long) {
            preferenceEditor.putLong(key, ((Long) value).longValue());
        } else if (value instanceof Set) {
            preferenceEditor.putStringSet(key, (Set<String>) value);
        } else {
            throw new RuntimeException("未知类型,无法存储");
        }
        preferenceEditor.apply();
    }
}
