/*
 * Holds shared helpers: a store URL prefix, lenient number parsing, a status check, a short toast,
 * and the parsers that turn the remote config's "rating" and "app_update" JSON objects into Rating
 * and Version models. Both parsers fill a UIModel from a "ui" object and the model's settings from
 * a "logic" object. They throw JSONException as soon as a required key is missing or has the wrong
 * type.
 */
package com.norlevan.utility;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import org.json.JSONException;
import org.json.JSONObject;

public class Utility {
    /**
     * The package name is appended to this prefix, as VersionDialog.update does, to form the store
     * details link.
     */
    public static final String PLAY_STORE_URL = "https://play.google.com/store/apps/details?id=";

    public static boolean isValid(String status) {
        // Only the exact text "success" passes, which is the status RemoteConfig.fetch reports
        // after a successful fetch.
        return !TextUtils.isEmpty(status) && status.equals("success");
    }

    public static double parseDouble(String value) {
        double result = 0;

        try {
            // Malformed or null input leaves the result at 0, so a failed parse also returns 0.
            result = Double.parseDouble(value);
        } catch (NumberFormatException | NullPointerException e) {

        }
        return result;
    }

    public static int parseInt(String value) {
        int result = 0;

        try {
            result = Integer.parseInt(value);
        } catch (NumberFormatException | NullPointerException e) {

        }
        return result;
    }

    static Rating parseRatingJsonData(JSONObject dataObject) throws JSONException {
        Rating rating = new Rating();

        // Every key read below is required, and one absent key aborts the whole rating parse.
        JSONObject ui = dataObject.getJSONObject("ui");
        JSONObject logic = dataObject.getJSONObject("logic");

        UIModel uiModel = new UIModel();
        uiModel.setTitle(ui.getString("title"));
        uiModel.setBody(ui.getString("body"));
        uiModel.setPositiveButton(ui.getString("positive_button"));
        uiModel.setNegativeButton(ui.getString("negative_button"));

        rating.setUiModel(uiModel);

        rating.setSessionFirstInstallTime(logic.getLong("sessionFirstInstallTime"));
        rating.setSessionRepeatTime(logic.getLong("sessionRepeatTime"));
        rating.setSessionDifferenceTime(logic.getLong("sessionDifferenceTime"));
        rating.setRatingShowOnlyOnce(logic.getBoolean("ratingShowOnlyOnce"));
        rating.setRatingApi(logic.getBoolean("rating_api"));
        rating.setNegativeButtonPressedAndNotShowRating(logic.getBoolean("negativeButtonPressedAndNotShowRating"));
        return rating;
    }

    static Version parseUpdateJsonData(JSONObject dataObject) throws JSONException {
        Version version = new Version();
        JSONObject ui = dataObject.getJSONObject("ui");
        JSONObject logic = dataObject.getJSONObject("logic");

        UIModel modal = new UIModel();
        modal.setTitle(ui.getString("title"));
        modal.setBody(ui.getString("body"));
        modal.setPositiveButton(ui.getString("positive_button"));
        modal.setNegativeButton(ui.getString("negative_button"));

        version.setUiModel(modal);
        // Version codes are read as ints, while notification_type stays a raw string for callers
        // to interpret.
        version.setMinimumVersion(logic.getInt("minimum_version"));
        version.setLatestVersionCode(logic.getInt("latest_version_code"));
        version.setNotificationType(logic.getString("notification_type"));
        return version;
    }

    public static void log(String message) {
    }

    public static void toast(Context context, String message) {
        // Uses the short display duration.
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }
}
