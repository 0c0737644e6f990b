package com.norlevan.analytics;

import android.app.Activity;
import android.util.Log;

/**
 * Reports the feature events; with no analytics service in the app they go to the log.
 */
public class AppFeatureAnalytics {
    public static final String TAG = "AppFeatureAnalytics";

    private static AppFeatureAnalytics instance;

    private AppFeatureAnalytics() {
    }

    /**
     * Every caller gets the same instance whatever activity it passes.
     */
    public static AppFeatureAnalytics getInstance(Activity activity) {
        if (instance == null)
            instance = new AppFeatureAnalytics();
        return instance;
    }

    public void onLaunchInAppReview(String status) {
        Log.i(TAG, "in_app_review_launch: " + status);
    }
}
