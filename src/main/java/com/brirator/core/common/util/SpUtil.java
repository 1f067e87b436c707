/*
 * Reads and writes single values in the default preferences of the application context from
 * GameExitHelper, so GameExitHelper.init must have run before any call.
 */
package com.brirator.core.common.util;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * The app's default SharedPreferences (the file that PreferenceManager.getDefaultSharedPreferences
 * opens).
 */
public class SpUtil {

    /**
     * Looked up on every call; the framework returns the same cached SharedPreferences object for
     * the same file.
     */
    private static SharedPreferences sp() {
        return PreferenceManager.getDefaultSharedPreferences(GameExitHelper.getApplicationContext());
    }

    public static boolean getBoolean(String key) {
        // A missing key reads as false.
        return getBoolean(key, false);
    }

    public static boolean getBoolean(String key, boolean defValue) {
        return sp().getBoolean(key, defValue);
    }

    public static void setBoolean(String key, boolean value) {
        // apply updates the in-memory values at once, so a following get sees them, and writes to
        // disk in the background without reporting failure.
        sp().edit().putBoolean(key, value).apply();
    }

    /**
     * "" when the key is absent.
     */
    public static String getString(String key) {
        return sp().getString(key, "");
    }

    public static void setString(String key, String value) {
        sp().edit().putString(key, value).apply();
    }

    /**
     * 0 when the key is absent.
     */
    public static long getLong(String key) {
        return sp().getLong(key, 0L);
    }

    public static void setLong(String key, long value) {
        sp().edit().putLong(key, value).apply();
    }

    public static void remove(String key) {
        sp().edit().remove(key).apply();
    }
}
