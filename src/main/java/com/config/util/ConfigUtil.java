package com.config.util;

import android.content.Context;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class ConfigUtil {

    /**
     * The code sent as the Authorization header: the app's package name, encoded.
     */
    public static String getSecurityCode(Context context) {
        return EncryptData.encode(context.getPackageName());
    }

    public static String getCurrentTimeStamp() {
        // Uses device local time. Locale.US keeps the digits ASCII whatever the device locale is.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
    }
}
