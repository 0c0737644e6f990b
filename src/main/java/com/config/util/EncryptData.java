package com.config.util;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

public class EncryptData {

    /**
     * Base64 of the UTF-8 bytes, on one line; null stays null.
     */
    public static String encode(String data) {
        if (data == null)
            return null;
        // NO_WRAP keeps line breaks out of the value, which a header needs.
        return Base64.encodeToString(data.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }
}
