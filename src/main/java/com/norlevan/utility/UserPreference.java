/*
 * Stores rating-prompt state in a SharedPreferences file opened with the given package name. It
 * holds boolean flags for whether a rating was submitted, whether the negative button was pressed,
 * whether the prompt shows only once and whether the first-install check is pending. It also holds
 * install and last-usage stamps in DateUtil's yyyyMMddHH form. Public accessors go through the
 * private load and save helpers, which map names with getKey and fall back when context is null.
 * The two date getters write the current stamp on their first read, so that first call fixes the
 * value.
 */
package com.norlevan.utility;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

public class UserPreference {

    private final Context context;
    private final SharedPreferences sharedPreferences;
    private final String packageName;

    private static final String KEY_NEGATIVE_BUTTON_PRESSED = "negative_button_pressed";

    private static final String KEY_INSTALLATION_DATE = "init_date";
    private static final String KEY_LAST_USAGE_DATE = "last_date";

    private static final String KEY_RATING_SUBMITTED = "rate_done";
    private static final String KEY_FIRST_INSTALL_CHECK = "first_install_check";
    private static final String KEY_RATING_SHOW_ONCE = "rating_show_once";

    public UserPreference(Context context, String packageName) {
        this.context = context;
        // Dots are removed for this field, so "com.a.b" becomes "comab", while the preferences
        // file itself is opened with the name as passed.
        this.packageName = packageName.replaceAll("\\.", "");
        sharedPreferences = context.getSharedPreferences(packageName, 0);
    }

    private Boolean loadPrefBoolean(String name) {
        return loadPrefBoolean(name, false);
    }

    private String loadPrefString(String name) {
        if (context != null) {
            // Missing keys read as empty, which the date getters treat as unset.
            return sharedPreferences.getString(getKey(name), "");
        } else {
            return "";
        }
    }

    private void savePrefBoolean(String name, boolean value) {
        final SharedPreferences.Editor prefsPrivateEditor = sharedPreferences.edit();
        if (context != null) {
            prefsPrivateEditor.putBoolean(getKey(name), value);
            // apply writes to disk asynchronously, but the in-memory value is visible to the next
            // read at once.
            prefsPrivateEditor.apply();
        }
    }

    private void savePrefString(String key, String value) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // A null value is dropped and leaves any stored value as it was.
        if ((context != null) && (value != null)) {
            editor.putString(getKey(key), value);
            editor.apply();
        }
    }

    public String getCurrentDate() {
        return DateUtil.getDateStamp();
    }

    public String getInstallationDate() {
        String date = loadPrefString(KEY_INSTALLATION_DATE);
        // The first read stores the current hour stamp, so later reads return the same install
        // time until reInitializeInstallationDate overwrites it.
        if (TextUtils.isEmpty(date)) {
            date = DateUtil.getDateStamp();
            savePrefString(KEY_INSTALLATION_DATE, date);
        }
        return date;
    }

    public String getLastUsageDate() {
        String date = loadPrefString(KEY_LAST_USAGE_DATE);
        if (TextUtils.isEmpty(date)) {
            date = DateUtil.getDateStamp();
            savePrefString(KEY_LAST_USAGE_DATE, date);
        }
        return date;
    }

    public Boolean isFirstInstallCheck() {
        // The default is true, so a fresh install reports the check as pending until
        // setFirstInstallCheck stores false.
        return loadPrefBoolean(getKey(KEY_FIRST_INSTALL_CHECK), true);
    }

    public Boolean isRatingNegativeButtonPressedAndNotShow() {
        return loadPrefBoolean(getKey(KEY_NEGATIVE_BUTTON_PRESSED));
    }

    public Boolean isRatingShowOnlyOnce() {
        return loadPrefBoolean(getKey(KEY_RATING_SHOW_ONCE));
    }

    public Boolean isRatingSubmitted() {
        return loadPrefBoolean(getKey(KEY_RATING_SUBMITTED));
    }

    public void ratingSubmitted() {
        final SharedPreferences.Editor prefsPrivateEditor = sharedPreferences.edit();
        if (context != null) {
            prefsPrivateEditor.putBoolean(getKey(KEY_RATING_SUBMITTED), true);
            // commit writes synchronously, unlike the apply used by the other setters, so the flag
            // is on disk when this returns.
            prefsPrivateEditor.commit();
        }
    }

    public void reInitializeInstallationDate() {
        savePrefString(KEY_INSTALLATION_DATE, DateUtil.getDateStamp());
    }

    public void setFirstInstallCheck(boolean status) {
        savePrefBoolean(getKey(KEY_FIRST_INSTALL_CHECK), status);
    }

    public void setRatingNegativeButtonPressedAndNotShow(boolean status) {
        savePrefBoolean(getKey(KEY_NEGATIVE_BUTTON_PRESSED), status);
    }

    public void setRatingShowOnlyOnce(boolean status) {
        savePrefBoolean(getKey(KEY_RATING_SHOW_ONCE), status);
    }

    public void updateLastUsageDate() {
        savePrefString(KEY_LAST_USAGE_DATE, DateUtil.getDateStamp());
    }

    private Boolean loadPrefBoolean(String name, boolean defaults) {
        if (context != null) {
            return sharedPreferences.getBoolean(getKey(name), defaults);
        } else {
            // Returns false whatever the default is, so isFirstInstallCheck also yields false
            // without a context.
            return false;
        }
    }

    private String getKey(String key) {
        // Returns the name unchanged, so applying it twice, as the public accessors do, gives the
        // same key.
        return key;
    }
}
