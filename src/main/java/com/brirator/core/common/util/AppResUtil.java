/*
 * Finds resources by name at run time through Resources.getIdentifier in the context's own
 * package. A missing name becomes a neutral result instead of an exception: each typed finder asks
 * id for the identifier, returns its default when that is 0, and otherwise reads the resource.
 * Manifest meta-data goes through metaData, which returns null on any miss, and the typed getters
 * then convert or default.
 */
package com.brirator.core.common.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;

import java.util.Locale;

/**
 * The app's resources looked up by name, its meta-data, packages and locale. Lookups without a
 * Context use the application context.
 */
public class AppResUtil {

    private static Context app() {
        return GameExitHelper.getApplicationContext();
    }

    /**
     * getIdentifier returns 0 when the name is not defined for that type in the context's package,
     * and every caller treats 0 as missing.
     */
    private static int id(Context context, String name, String type) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    /**
     * "" when there is no such string.
     */
    public static String findStringByName(String name) {
        return findStringByName(app(), name);
    }

    /**
     * In the context's locale; "" when there is no such string.
     */
    public static String findStringByName(Context context, String name) {
        int id = id(context, name, "string");
        return id == 0 ? "" : context.getString(id);
    }

    /**
     * 0 when there is no such string.
     */
    public static int findStringIdByName(String name) {
        return id(app(), name, "string");
    }

    /**
     * An empty array when there is no such array.
     */
    public static String[] findStringArrayByName(String name) {
        int id = id(app(), name, "array");
        return id == 0 ? new String[0] : app().getResources().getStringArray(id);
    }

    /**
     * 0 when there is no such drawable.
     */
    public static int findDrawableIdByName(String name) {
        return id(app(), name, "drawable");
    }

    /**
     * The dimension in dp (callers convert dp to pixels); 0 when there is no such dimen.
     */
    public static float findDimenByName(String name) {
        int id = id(app(), name, "dimen");
        Resources res = app().getResources();
        // getDimension returns pixels, so dividing by density gives dp back. For example, 24dp on
        // a screen with density 2.0 reads as 48 px, and 48 / 2.0 = 24.
        return id == 0 ? 0 : res.getDimension(id) / res.getDisplayMetrics().density;
    }

    /**
     * 0 when there is no such integer.
     */
    public static int findIntegerByName(String name) {
        int id = id(app(), name, "integer");
        return id == 0 ? 0 : app().getResources().getInteger(id);
    }

    public static boolean findBoolByName(String name, boolean defValue) {
        int id = id(app(), name, "bool");
        return id == 0 ? defValue : app().getResources().getBoolean(id);
    }

    private static Object metaData(String key) {
        try {
            Context context = app();
            // GET_META_DATA is needed for the metaData Bundle to be filled in; without this flag
            // it is not loaded. An app with no entries also has a null Bundle, which is treated
            // like a missing key.
            Bundle metaData = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
            return metaData == null ? null : metaData.get(key);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /**
     * 0 when absent.
     */
    public static long getApplicationLongMetaData(String key) {
        Object value = metaData(key);
        if (value instanceof Number) {
            return ((Number) value).longValue();
        }
        // A String value is parsed, so "42" gives 42. Text that is not a whole number makes
        // Long.parseLong throw NumberFormatException to the caller, and any other type gives 0.
        return value instanceof String ? Long.parseLong((String) value) : 0L;
    }

    /**
     * 0 when absent (also a resource id given with android:resource).
     */
    public static int getApplicationIntMetaData(String key) {
        Object value = metaData(key);
        // Unlike the long getter, this does not parse a String value; it gives 0.
        return value instanceof Number ? ((Number) value).intValue() : 0;
    }

    /**
     * false when absent.
     */
    public static boolean getApplicationMetaBooleanData(String key) {
        // Only a Boolean true counts, so a String value such as "true" gives false.
        return Boolean.TRUE.equals(metaData(key));
    }

    /**
     * The value as text; null when absent.
     */
    public static String getApplicationMetaData(String key) {
        Object value = metaData(key);
        // Any stored type becomes text, so an Integer 10 reads as "10" and a Boolean true reads as
        // "true".
        return value == null ? null : String.valueOf(value);
    }

    /**
     * 0 when the package is not installed.
     */
    @SuppressWarnings("deprecation")
    public static int getApkVersionCode(Context context, String packageName) {
        try {
            return context.getPackageManager().getPackageInfo(packageName, 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    public static boolean isAppInstalled(Context context, String packageName) {
        try {
            // Only whether getPackageInfo throws matters here. A package this app is not allowed
            // to see under the platform's package visibility rules also lands in the catch and
            // reads as not installed.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static int getAppIcon() {
        return app().getApplicationInfo().icon;
    }

    public static Resources getAppResources() {
        return app().getResources();
    }

    /**
     * A context whose resources use the given locale (a language tag such as "en" or "zh-TW"). An
     * empty or null locale keeps the device's locale and returns the context itself.
     */
    public static Context changeLocale(Context context, String locale) {
        if (TextUtils.isEmpty(locale)) {
            return context;
        }
        // Copies the configuration, so the passed context's own resources keep their locale.
        Configuration config = new Configuration(context.getResources().getConfiguration());
        // forLanguageTag reads BCP 47 tags with hyphens, so "zh-TW" gives language zh and region
        // TW.
        config.setLocale(Locale.forLanguageTag(locale));
        // The returned context is a new one. Pass it to findStringByName(Context, name) to read
        // strings in that locale.
        return context.createConfigurationContext(config);
    }
}
