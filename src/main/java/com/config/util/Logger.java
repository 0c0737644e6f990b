/*
 * Sends debug messages to the Android log under the tag Config.
 */
package com.config.util;

import android.util.Log;

public class Logger {
    public static final String TAG = "Config";

    public static void d(String message) {
        Log.d(TAG, message);
    }
}
