/*
 * Keeps per-install identifiers in ConfigPreferences' shared preferences: a random UUID created on
 * first use, a "uuid:md5" form derived from it, and an encrypted hex form of that derived value.
 * The encryption key arrives from Firebase Remote Config in initRemoteConfig, which stores it and
 * then runs getEncryptUuid. getUuidEncrypt therefore stays null until one fetch has succeeded with
 * a non-empty key. All writes use commit, which writes synchronously.
 */
package com.config.util;

import android.content.Context;
import android.text.TextUtils;

import com.config.config.ConfigPreferences;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;

import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.UUID;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;

public class CryptoUtil {

    public static final String UNIQUE_KEY = "unique_key";
    public static final String UNIQUE_UUID = "unique_uuid", UNIQUE_UUID_MD5 = "unique_uuid_md5";
    public static final String UNIQUE_UUID_ENCRYPT = "unique_uuid_encrypt";

    private static String getEncryptUuid(Context context) {
        // Gives null without storing anything when the context, key or derived uuid is missing, or
        // when the cipher throws.
        if (context != null && !TextUtils.isEmpty(getUniqueKey(context))) {
            if (!TextUtils.isEmpty(getUuid(context))) {
                Cipher cipher;
                try {
                    // Uses the stored remote key bytes as the cipher key and encrypts the UTF-8
                    // bytes of the uuid:md5 value; the result is hex-encoded and saved before
                    // returning.
                    cipher = Cipher.getInstance("ARC4/ECB/NoPadding");
                    cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(getUniqueKey(context).getBytes(), "AES"));

                    String uuidEncrypt = toHexString(cipher.doFinal(getUuid(context).getBytes("UTF-8")));
                    setUuidEncrypt(context, uuidEncrypt);
                    return uuidEncrypt;
                } catch (NoSuchAlgorithmException | InvalidKeyException | NoSuchPaddingException e) {
                    e.printStackTrace();
                } catch (BadPaddingException e) {
                    e.printStackTrace();
                } catch (IllegalBlockSizeException | UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
        }
        return null;
    }

    private static String getUniqueKey(Context context) {
        return ConfigPreferences.getSharedPreference(context).getString(UNIQUE_KEY, null);
    }

    private static String getUuid(Context context) {
        String uuid = ConfigPreferences.getSharedPreference(context).getString(UNIQUE_UUID_MD5, null);

        // Built once as u + ":" + the 32-digit uppercase hex MD5 of u. If MD5 gives an empty
        // string, the bare uuid is returned and nothing is saved, so the next call tries again.
        if (TextUtils.isEmpty(uuid) && context != null) {
            uuid = getUuidSimple(context);
            String md5 = md5(uuid);
            if (!TextUtils.isEmpty(md5)) {
                uuid += ":" + md5;
                ConfigPreferences.getSharedPreference(context).edit().putString(UNIQUE_UUID_MD5, uuid).commit();
            }
        }
        return uuid;
    }

    public static String getUuidEncrypt(Context context) {
        // Only reads; the value exists after getEncryptUuid has succeeded once.
        return ConfigPreferences.getSharedPreference(context).getString(UNIQUE_UUID_ENCRYPT, null);
    }

    public static String getUuidSimple(Context context) {
        String uuid = ConfigPreferences.getSharedPreference(context).getString(UNIQUE_UUID, null);

        // The first call generates and stores a random UUID; later calls return that same stored
        // string.
        if (TextUtils.isEmpty(uuid) && context != null) {
            uuid = UUID.randomUUID().toString();
            ConfigPreferences.getSharedPreference(context).edit().putString(UNIQUE_UUID, uuid).commit();
        }
        return uuid;
    }

    public static void initRemoteConfig(final Context context, final onRemoteConfigLoad onRemoteConfigLoad) {
        final FirebaseRemoteConfig mFirebaseRemoteConfig = FirebaseRemoteConfig.getInstance();

        FirebaseRemoteConfigSettings.Builder configSetting = new FirebaseRemoteConfigSettings.Builder();
        // Remote values are fetched from the server at most once an hour (3600 seconds).
        configSetting.setMinimumFetchIntervalInSeconds(3600L);

        mFirebaseRemoteConfig.setConfigSettingsAsync(configSetting.build());

        // The listener runs after fetch and activation finish; on failure or an empty auth_key
        // nothing is stored and the callback is not invoked.
        mFirebaseRemoteConfig.fetchAndActivate().addOnCompleteListener(new OnCompleteListener<Boolean>() {
            @Override
            public void onComplete(Task<Boolean> task) {
                if (task.isSuccessful()) {
                    if (context != null && mFirebaseRemoteConfig != null) {
                        final String authKey = mFirebaseRemoteConfig.getString("auth_key");
                        if (!TextUtils.isEmpty(authKey)) {
                            setUniqueKey(context, authKey);
                            // Recomputed with the new key right away, so getUuidEncrypt reflects
                            // it.
                            getEncryptUuid(context);
                            if (onRemoteConfigLoad != null)
                                onRemoteConfigLoad.onRemoteConfigLoad();
                        }
                    }
                }
            }
        });
    }

    private static String md5(String s) {
        // Stays empty if MD5 is unavailable.
        String md5 = "";
        try {
            final MessageDigest mdEnc = MessageDigest.getInstance("MD5");
            // Uses the platform default charset.
            mdEnc.update(s.getBytes());
            md5 = toHexString(mdEnc.digest());
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return md5;
    }

    private static void setUniqueKey(Context context, String uniqueKey) {
        // Ignores empty keys and a null context, so an earlier key stays.
        if (!TextUtils.isEmpty(uniqueKey) && context != null) {
            ConfigPreferences.getSharedPreference(context).edit().putString(UNIQUE_KEY, uniqueKey).commit();
        }
    }

    private static void setUuidEncrypt(Context context, String uuidEncrypt) {
        ConfigPreferences.getSharedPreference(context).edit().putString(UNIQUE_UUID_ENCRYPT, uuidEncrypt).commit();
    }

    private static String toHexString(final byte[] bytes) {
        char[] hexArray = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F'};
        // Each byte becomes two uppercase hex digits: byte -1 masks to 255, giving 255/16 = 15 and
        // 255%16 = 15, so FF; 0x0A gives 0A.
        char[] hexChars = new char[bytes.length * 2];
        int v;
        for (int j = 0; j < bytes.length; j++) {
            v = bytes[j] & 0xFF;
            hexChars[j * 2] = hexArray[v / 16];
            hexChars[j * 2 + 1] = hexArray[v % 16];
        }
        return new String(hexChars);
    }

    /**
     * Called after a fetched key is saved and encryption was attempted.
     */
    public interface onRemoteConfigLoad {
        void onRemoteConfigLoad();
    }

}
