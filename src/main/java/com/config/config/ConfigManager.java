/*
 * Holds the last-built manager in a static field, plus the host map fetched from the config host.
 * Calls must go in this order: build with the four-argument getInstance, set the config host, then
 * call loadConfig. getData finds a base URL only after a successful answer has set configModel.
 * loadConfig tries the main route, then the backup route, and keeps an answer only when its hosts
 * map is non-null. Each data request copies the caller's params, adds the stored app-level
 * statistics string when there is one, and reports one outcome through OnNetworkCall.
 */
package com.config.config;

import android.content.Context;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.config.util.Logger;
import com.config.util.StatsConstant;

import java.util.HashMap;
import java.util.Map;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.QueryMap;
import retrofit2.http.Url;

/**
 * Loads the app's config (the base URL of each host name) from the config host, then sends data
 * requests to those hosts with the security headers.
 */
public class ConfigManager {
    /**
     * Only this value selects GET in getData; any other reqType, such as 1, sends a form POST.
     */
    public static final int REQUEST_GET = 0;

    /**
     * Each call of the four-argument getInstance replaces this, so getInstance() no longer returns
     * earlier managers or their loaded config.
     */
    private static ConfigManager configManager;

    /**
     * Application context, so an Activity passed to getInstance is not kept alive by this
     * long-lived object.
     */
    private final Context context;
    private final String securityCode;
    /**
     * Sent only while isSecurityCodeEnc is true; the flag and this value are set independently.
     */
    private String securityCodeEnc;
    private boolean isSecurityCodeEnc = false;
    private final boolean isDebug;
    private String configHost;
    /**
     * Null until keepConfig accepts an answer; a failed or hostless answer never replaces it.
     */
    private ConfigModel configModel;
    /**
     * Encoded statistics path added to every data request under StatsConstant.STATISTICS; null or
     * empty adds nothing.
     */
    private String appLevelStats;

    private ConfigManager(Context context, String securityCode, String securityCodeEnc, boolean isDebug) {
        this.context = context.getApplicationContext();
        this.securityCode = securityCode;
        this.securityCodeEnc = securityCodeEnc;
        this.isDebug = isDebug;
    }

    public static ConfigManager getInstance(Context context, String securityCode, String securityCodeEnc, boolean isDebug) {
        configManager = new ConfigManager(context, securityCode, securityCodeEnc, isDebug);
        return configManager;
    }

    /**
     * Null until the other getInstance has built one.
     */
    public static ConfigManager getInstance() {
        return configManager;
    }

    public void setConfigHost(Context context, String configHost) {
        this.configHost = configHost;
    }

    /**
     * Whether the encrypted code goes out as the Authorization-Enc header.
     */
    public void setSecurityCodeEnc(boolean isSecurityCodeEnc) {
        this.isSecurityCodeEnc = isSecurityCodeEnc;
    }

    public void setSecurityCodeEnc(String securityCodeEnc) {
        this.securityCodeEnc = securityCodeEnc;
    }

    public boolean isConfigLoaded() {
        return configModel != null && configModel.getHosts() != null;
    }

    public void setAppLevelStats(String appLevelStats) {
        this.appLevelStats = appLevelStats;
    }

    public void clearAppLevelStatsBuffer() {
        appLevelStats = null;
    }

    private Retrofit getClient(String baseUrl) {
        // The encrypted code is passed on only after setSecurityCodeEnc(true); otherwise null goes
        // in its place. A null client stops both loadConfig and getData.
        return RetrofitGenerator.getClient(baseUrl, securityCode, isSecurityCodeEnc ? securityCodeEnc : null, isDebug);
    }

    private String getAppVersion() {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // An empty version still lets the config request go out.
            return "";
        }
    }

    /**
     * Asks the config route, and the backup route once when that fails.
     */
    public void loadConfig() {
        Retrofit retrofit = getClient(configHost);
        // With no client there is no request and no callback, so isConfigLoaded stays false.
        if (retrofit == null)
            return;
        final String appVersion = getAppVersion();
        retrofit.create(ApiConfig.class).getConfig(context.getPackageName(), appVersion).enqueue(new Callback<ConfigModel>() {
            @Override
            public void onResponse(Call<ConfigModel> call, Response<ConfigModel> response) {
                // A 404, a missing body or a body without hosts all fall through to the backup
                // route, which then gets the text config response 404.
                if (!keepConfig(response))
                    loadBackupConfig(retrofit, "config response " + response.code(), appVersion);
            }

            @Override
            public void onFailure(Call<ConfigModel> call, Throwable t) {
                // String concatenation turns a null message into the text null, so the backup
                // request always carries an error value.
                loadBackupConfig(retrofit, "" + t.getMessage(), appVersion);
            }
        });
    }

    /**
     * Only one attempt is made here: a failure is logged, a rejected answer is ignored, and any
     * earlier configModel stays in place.
     */
    private void loadBackupConfig(Retrofit retrofit, String error, String appVersion) {
        retrofit.create(ApiConfigBackup.class).getConfig(context.getPackageName(), error, appVersion).enqueue(new Callback<ConfigModel>() {
            @Override
            public void onResponse(Call<ConfigModel> call, Response<ConfigModel> response) {
                keepConfig(response);
            }

            @Override
            public void onFailure(Call<ConfigModel> call, Throwable t) {
                Logger.d("Config load failed: " + t.getMessage());
            }
        });
    }

    private boolean keepConfig(Response<ConfigModel> response) {
        // All three checks must pass. An empty hosts map passes, and later every name gives
        // Unknown host.
        if (response.isSuccessful() && response.body() != null && response.body().getHosts() != null) {
            configModel = response.body();
            return true;
        }
        return false;
    }

    /**
     * Sends the request to the base URL the loaded config names for hostName: a GET with the
     * params as query values for REQUEST_GET, else a form POST. The callback runs on the main
     * thread.
     */
    public void getData(int reqType, String hostName, String endpoint, Map<String, String> params, final OnNetworkCall callback) {
        // Example: if hosts holds only key a and hostName is b, the URL is null and the message is
        // Unknown host b. With no config yet, the message is Config not loaded.
        String baseUrl = isConfigLoaded() ? configModel.getHosts().get(hostName) : null;
        Retrofit retrofit = TextUtils.isEmpty(baseUrl) ? null : getClient(baseUrl);
        if (retrofit == null) {
            // This failure is reported on the caller's thread before getData returns, unlike the
            // enqueued outcomes.
            callback.onComplete(false, isConfigLoaded() ? "Unknown host " + hostName : "Config not loaded");
            return;
        }
        // Copied so the statistics entry does not change the caller's map; that entry overwrites a
        // caller param with the same key. A null params map throws NullPointerException here.
        Map<String, String> values = new HashMap<>(params);
        if (!TextUtils.isEmpty(appLevelStats))
            values.put(StatsConstant.STATISTICS, appLevelStats);
        ApiData api = retrofit.create(ApiData.class);
        Call<ResponseBody> call = reqType == REQUEST_GET ? api.get(endpoint, values) : api.post(endpoint, values);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    // A non-2xx code such as 500 gives the failure text HTTP 500; on success the
                    // body text is read once.
                    if (response.isSuccessful() && response.body() != null)
                        callback.onComplete(true, response.body().string());
                    else
                        callback.onComplete(false, "HTTP " + response.code());
                } catch (java.io.IOException e) {
                    // Reading the body can fail after a successful status; the message passed on
                    // may be null.
                    callback.onComplete(false, e.getMessage());
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                callback.onComplete(false, t.getMessage());
            }
        });
    }

    interface ApiData {
        @GET
        Call<ResponseBody> get(@Url String endpoint, @QueryMap Map<String, String> params);

        @FormUrlEncoded
        @POST
        Call<ResponseBody> post(@Url String endpoint, @FieldMap Map<String, String> params);
    }

    /**
     * When isSuccess is true the text is the response body; when false it is an error text, which
     * may be null.
     */
    public interface OnNetworkCall {
        void onComplete(boolean isSuccess, String response);
    }
}
