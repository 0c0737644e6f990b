/*
 * Loads the rating and update settings for this app from Firebase Remote Config and hands them to
 * a RemoteCallback. Calls must go newInstance, then initialize, which creates the Firebase
 * instance and sets a one-hour minimum fetch interval and XML defaults, then fetch, which uses
 * that instance. When the fetch finishes, successful or not, readFeatureConfig reads one JSON
 * string under a key derived from the package name. It parses that string's "rating" and
 * "app_update" objects through Utility and reports either a RemoteModel with the status text or an
 * error message.
 */
package com.norlevan.utility;

import android.app.Activity;
import android.text.TextUtils;

import com.norlevan.R;
import com.norlevan.interfaces.RemoteCallback;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;

import org.json.JSONException;
import org.json.JSONObject;

public class RemoteConfig {
    /**
     * Set by fetch and read later on the completion path; every use checks it for null.
     */
    private RemoteCallback remoteCallback;
    private final String packageName;
    private final Activity activity;
    private FirebaseRemoteConfig mFirebaseRemoteConfig;

    private static final String KEY_APPSFEATURE = "_appsfeature";

    private RemoteConfig(Activity activity) {
        this.activity = activity;
        packageName = activity.getApplicationContext().getPackageName();
    }

    private void readFeatureConfig(String status) {
        String configKey = getAppsfeatureKey();
        String jsonData = mFirebaseRemoteConfig.getString(configKey);

        // The string is empty when neither a fetched value nor a default exists for the key, and
        // that case is reported as an error without parsing.
        if (TextUtils.isEmpty(jsonData)) {
            if (remoteCallback != null)
                remoteCallback.onError("Firebase config is not setup yet!");
            return;
        }

        try {
            JSONObject configurations = new JSONObject(jsonData);
            // A missing "rating" or "app_update" object, or any missing field inside them, throws
            // JSONException and ends in onError instead of onComplete.
            JSONObject ratingConfig = configurations.getJSONObject("rating");
            JSONObject updateConfig = configurations.getJSONObject("app_update");

            final Rating rating = Utility.parseRatingJsonData(ratingConfig);
            final Version version = Utility.parseUpdateJsonData(updateConfig);
            if (remoteCallback != null)
                remoteCallback.onComplete(status, new RemoteModel(version, rating));
        } catch (JSONException e) {
            e.printStackTrace();
            if (remoteCallback != null)
                remoteCallback.onError(e.toString());
        }
    }

    private String getAppsfeatureKey() {
        // Dots become underscores before the suffix is added, so a package "com.example.app" reads
        // the key "com_example_app_appsfeature".
        return packageName.replaceAll("\\.", "_") + KEY_APPSFEATURE;
    }

    public static RemoteConfig newInstance(Activity activity) {
        return new RemoteConfig(activity);
    }

    public void fetch(final RemoteCallback remoteCallback) {
        this.remoteCallback = remoteCallback;
        // The interval set in initialize (3600 seconds) is reused as the cache expiration for this
        // fetch.
        long cacheExpiration = mFirebaseRemoteConfig.getInfo().getConfigSettings().getMinimumFetchIntervalInSeconds();

        // Passing the activity ties the listener to its lifecycle, so the listener is removed when
        // the activity stops.
        mFirebaseRemoteConfig.fetch(cacheExpiration).addOnCompleteListener(activity, new OnCompleteListener<Void>() {
            @Override
            public void onComplete(Task<Void> task) {
                String result = "failure";
                if (task.isSuccessful()) {
                    // Runs only after a successful fetch and before values are read, so the
                    // fetched values are applied before readFeatureConfig uses them.
                    mFirebaseRemoteConfig.activate();
                    result = "success";
                }
                // A failed fetch still reads the config, so defaults or previously activated
                // values are reported with the status "failure".
                readFeatureConfig(result);
            }
        });
    }

    public RemoteConfig initialize() {
        mFirebaseRemoteConfig = FirebaseRemoteConfig.getInstance();
        FirebaseRemoteConfigSettings.Builder configSettings = new FirebaseRemoteConfigSettings.Builder();
        configSettings.setMinimumFetchIntervalInSeconds(3600L);

        mFirebaseRemoteConfig.setConfigSettingsAsync(configSettings.build());
        mFirebaseRemoteConfig.setDefaultsAsync(R.xml.remote_config_defaults);

        return this;
    }
}
