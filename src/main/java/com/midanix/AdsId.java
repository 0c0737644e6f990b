/*
 * Resolves ad unit ids from Firebase Remote Config and keeps them in a private SharedPreferences
 * file, which the getters read. startLoadingId fetches the config; on success handleRemoteConfig
 * copies each non-empty value into preferences and records that a load has happened. The listener
 * is notified at most once per call: at once when ids were stored by an earlier run, otherwise
 * after the first successful fetch. Failed fetches only print the stack trace, so ids stored
 * earlier stay in use.
 */
package com.midanix;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

public class AdsId {
    String TEST_ID_APP = "ca-app-pub-3940256099942544~3347511713";
    String TEST_ID_BANNER = "ca-app-pub-3940256099942544/6300978111";
    String TEST_ID_INTERSTITIAL = "ca-app-pub-3940256099942544/1033173712";
    String TEST_ID_REWARDED_VIDEO = "ca-app-pub-3940256099942544/5224354917";
    String TEST_ID_NATIVE_ADVANCED = "ca-app-pub-3940256099942544/2247696110";
    String TEST_ID_NATIVE_UNIFIED_VIDEO = "ca-app-pub-3940256099942544/1044960115";
    /**
     * Cache lifetime passed to the Remote Config fetch, in seconds, so a fetched config is reused
     * for up to an hour.
     */
    long cacheExpiration = 3600;
    private String packageName;
    /**
     * These id fields hold the key suffixes used for both Remote Config and preferences, not the
     * ids themselves.
     */
    private String bannerAdId = "banner_id";
    private String interstitialId = "interstitial_id";
    private String nativeId = "naitve_id";
    private String FIRST_LOAD = "first_load";
    private String rewardedVideoId = "reward_id";
    private String appId = "app_id";
    private Context context;
    private OnAdsLoadListener onAdsLoadListener;
    private SharedPreferences preferences;
    private final FirebaseRemoteConfig remoteConfig;
    /**
     * Snapshot taken in the constructor; a later fetch does not update it, unlike isAdsPreLoad(),
     * which rereads preferences.
     */
    private boolean isAdsPreLoad;

    public AdsId(Context context, OnAdsLoadListener onAdsLoadListener, String pName) {
        this.context = context;
        this.packageName = pName;
        this.onAdsLoadListener = onAdsLoadListener;
        preferences = getDefaultSharedPref();
        this.isAdsPreLoad = preferences.getBoolean(FIRST_LOAD, false);
        remoteConfig = FirebaseRemoteConfig.getInstance();
    }

    // Remote config keys are prefixed with the package name, dots replaced by underscores
    private String getString(FirebaseRemoteConfig remoteConfig, String key) {
        // For example, package a.b.c and key banner_id look up the parameter a_b_c_banner_id.
        return remoteConfig.getString(packageName.replaceAll("\\.", "_") + "_" + key);
    }

    private void handleRemoteConfig(FirebaseRemoteConfig remoteConfig) {
        // Empty or missing parameters are skipped, so a stored id is never overwritten with an
        // empty value.
        if (!isEmptyOrNull(getString(remoteConfig, appId))) {
            setAppId(getString(remoteConfig, appId));
        }
        if (!isEmptyOrNull(getString(remoteConfig, rewardedVideoId))) {
            setRewardedVideoId(getString(remoteConfig, rewardedVideoId));
        }
        if (!isEmptyOrNull(getString(remoteConfig, bannerAdId))) {
            setBannerAdId(getString(remoteConfig, bannerAdId));
        }
        if (!isEmptyOrNull(getString(remoteConfig, interstitialId))) {
            setInterstitialId(getString(remoteConfig, interstitialId));
        }
        if (!isEmptyOrNull(getString(remoteConfig, nativeId))) {
            setNativeId(getString(remoteConfig, nativeId));
        }
        // Written even when no parameter had a value, so later launches treat ids as loaded and
        // notify immediately.
        preferences.edit().putBoolean(FIRST_LOAD, true).commit();
    }

    private void initAdsId() {
        remoteConfig.fetch(cacheExpiration)
                .addOnCompleteListener(new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(Task<Void> task) {
                        if (task.isSuccessful()) {
                            remoteConfig.activate();
                            handleRemoteConfig(remoteConfig);
                            // First-run path: notify only here, because startLoadingId did not
                            // notify when nothing was stored yet.
                            if (!isAdsPreLoad) {
                                onAdsLoadListener.OnAdsLoad();
                            }
                        }
                    }
                })
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(Exception e) {
                        e.printStackTrace();
                    }
                });
    }

    public static boolean isEmptyOrNull(String s) {
        // True for null or zero-length strings; a string of spaces counts as non-empty.
        return s == null || TextUtils.isEmpty(s);
    }

    public String getAppId() {
        // Returns null until a fetch has stored a value under this key; the other id getters
        // behave the same way.
        return preferences.getString(appId, null);
    }

    public String getBannerAdId() {

        return preferences.getString(bannerAdId, null);
    }

    public SharedPreferences getDefaultSharedPref() {
        // The file name comes from the running app's package, e.g. a.b.c.ads.sdk, not from the
        // packageName used for Remote Config keys.
        return context.getSharedPreferences(context.getPackageName() + ".ads.sdk", Context.MODE_PRIVATE);
    }

    public String getInterstitialId() {
        return preferences.getString(interstitialId, null);
    }

    public String getNativeId() {
        return preferences.getString(nativeId, null);
    }

    public String getRewardedVideoId() {
        return preferences.getString(rewardedVideoId, null);
    }

    public String getTEST_ID_APP() {
        return TEST_ID_APP;
    }

    public String getTEST_ID_BANNER() {
        return TEST_ID_BANNER;
    }

    public String getTEST_ID_INTERSTITIAL() {
        return TEST_ID_INTERSTITIAL;
    }

    public String getTEST_ID_NATIVE_ADVANCED() {
        return TEST_ID_NATIVE_ADVANCED;
    }

    public String getTEST_ID_REWARDED_VIDEO() {
        return TEST_ID_REWARDED_VIDEO;
    }

    public boolean isAdsPreLoad() {
        return preferences.getBoolean(FIRST_LOAD, false);
    }

    public void setAppId(String appId) {
        preferences.edit().putString(this.appId, appId).commit();
    }

    public void setBannerAdId(String bannerAdId) {
        preferences.edit().putString(this.bannerAdId, bannerAdId).commit();
    }

    public void setInterstitialId(String interstitialId) {
        preferences.edit().putString(this.interstitialId, interstitialId).commit();
    }

    public void setNativeId(String nativeId) {
        preferences.edit().putString(this.nativeId, nativeId).commit();
    }

    public void setRewardedVideoId(String rewardedVideoId) {
        preferences.edit().putString(this.rewardedVideoId, rewardedVideoId).commit();
    }

    public void startLoadingId() {
        // Returning users are notified with stored ids before the network fetch, which then
        // refreshes them for later reads.
        if (isAdsPreLoad) {
            onAdsLoadListener.OnAdsLoad();
        }
        initAdsId();
    }

    interface OnAdsLoadListener {
        void
        OnAdsLoad();
    }
}
