/*
 * Stores app settings in one SharedPreferences file named after the package, opened lazily and
 * cached in a static field. Static helpers read and write two API base URLs, which default to the
 * HOSTNAME constants, plus a statistics flag and two JSON strings. Instance methods prefix every
 * key with the package name and an underscore. Static writes commit synchronously, while the
 * instance putString applies asynchronously.
 */
package com.config.config;

import android.content.Context;
import android.content.SharedPreferences;

public class ConfigPreferences {
    public static final String API_URL = "api_url";
    public static final String API_URL_3 = "api_url_3";
    /**
     * Fallback base URLs returned until setBaseUrl or setBaseUrl_3 stores a value; both end in a
     * slash.
     */
    static String HOSTNAME = "https://app-one.example/v3/android/hindi/";
    static String HOSTNAME_3 = "https://app-two.example/api/v7/";


    private static final String IS_ENABLE_STATISTICS = "isEnableStatistics";
    public static final String CONFIG_LEVEL_STATS = "config_level_stats";
    private static final String LAST_STATS = "last_stats";
    /**
     * Shared by all instances and static calls; the first Context seen decides which file is
     * opened, and later contexts are ignored.
     */
    private static SharedPreferences sharedPreferences = null;
    /**
     * Per-instance key prefix: for package a.b, key "x" is stored as "a.b_x". Static accessors do
     * not add it, so a static call reaches the same entry only by passing the prefixed key.
     */
    private String PRE_TEXT;

    //constructor
    public ConfigPreferences(Context context) {
        PRE_TEXT = context.getPackageName() + "_";
        initSharedPreferenceObj(context);
    }

    public static String getBaseUrl(Context context) {
        SharedPreferences preferences = initSharedPreferenceObj(context);
        return preferences.getString(API_URL, HOSTNAME);
    }

    public static String getBaseUrl_3(Context context) {
        SharedPreferences preferences = initSharedPreferenceObj(context);
        return preferences.getString(API_URL_3, HOSTNAME_3);
    }

    public static void setBaseUrl(Context context, String baseUrl) {
        SharedPreferences preferences = initSharedPreferenceObj(context);
        // commit blocks the calling thread until the write reaches disk.
        preferences.edit().putString(API_URL, baseUrl).commit();
    }

    public static void setBaseUrl_3(Context context, String baseUrl) {
        SharedPreferences preferences = initSharedPreferenceObj(context);
        preferences.edit().putString(API_URL_3, baseUrl).commit();
    }

    static void putBoolean(Context context, String key, Boolean val) {
        SharedPreferences preferences = initSharedPreferenceObj(context);
        preferences.edit().putBoolean(key, val).commit();
    }

    static Boolean getBoolean(Context context, String key, boolean def_value) {
        SharedPreferences preferences = initSharedPreferenceObj(context);
        return preferences.getBoolean(key, def_value);
    }

    void putString(String key, String value) {
        // Needs the constructor or a static accessor to have run first, because the private no-arg
        // constructor and this method never initialise sharedPreferences; apply writes in the
        // background.
        sharedPreferences.edit().putString(PRE_TEXT + key, value).apply();
    }

    String getString(String key) {
        return sharedPreferences.getString(PRE_TEXT + key, null);
    }

    private ConfigPreferences() {
    }

    public static SharedPreferences getSharedPreference(Context context) {
        return initSharedPreferenceObj(context);
    }

    public static SharedPreferences initSharedPreferenceObj(Context context) {
        // Opens the file only on first use; every later call returns the cached object.
        if (sharedPreferences == null) {
            sharedPreferences = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
        }
        return sharedPreferences;
    }

    public static void setString(Context context, String key, String value) {
        // A null context makes the write a no-op, and the getString overloads below return the
        // default instead.
        if (context == null)
            return;
        SharedPreferences preferences = initSharedPreferenceObj(context);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(key, value);
        editor.commit();
    }

    public static String getString(Context context, String key) {
        // Missing keys read as the empty string here, unlike the instance getString, which returns
        // null.
        return getString(context, key, "");
    }

    public static String getString(Context context, String key, String default_val) {
        if (context == null)
            return default_val;
        SharedPreferences preferences = initSharedPreferenceObj(context);
        return preferences.getString(key, default_val);
    }

    public static Boolean isEnableStatistics(Context ctx) {
        // Statistics stay off until setEnableStatistics(true) is called.
        return getBoolean(ctx, IS_ENABLE_STATISTICS, false);
    }


    public static void setEnableStatistics(Context context, boolean bool) {
        putBoolean(context, IS_ENABLE_STATISTICS, bool);
    }

    public static String getConfigLevelStats(Context ctx) {
        return getString(ctx, CONFIG_LEVEL_STATS, "");
    }

    public static void setConfigLevelStats(Context ctx, String json) {
        setString(ctx, CONFIG_LEVEL_STATS, json);
    }

    public static String getLastStats(Context ctx) {
        return getString(ctx, LAST_STATS, "");
    }

    public static void setLastStats(Context ctx, String json) {
        setString(ctx, LAST_STATS, json);
    }
}
