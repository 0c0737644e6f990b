/*
 * Keeps the running Application in a static field from onCreate to onTerminate and prepares the
 * quote database before any activity runs. The ads SDK, the config manager and the apps feature
 * are each built lazily on first request and reused afterwards. loadRemoteConfig runs its work
 * once per process: it makes sure ads exist, loads config at once if an encrypted UUID is already
 * stored, and registers a remote-config callback that tries again after that UUID appears.
 * getInstance returns null before onCreate and after onTerminate.
 */
package letest.quotes;

import android.app.Activity;
import android.app.Application;
import android.text.TextUtils;

import com.midanix.AdsSDK;
import com.norlevan.AppsFeature;
import com.norlevan.interfaces.RemoteCallback;
import com.norlevan.interfaces.VersionCallback;
import com.config.config.ConfigManager;
import com.config.config.ConfigPreferences;
import com.config.util.ConfigUtil;
import com.config.util.CryptoUtil;

import letest.quotes.data.QuoteDatabaseHelper;

public class MyApplication extends Application {
    /** Setting naming the config host; the production host is the default. */
    public static final String CONFIG_HOST = "config_host";

    private static MyApplication instance;
    private AdsSDK adsSdk;
    private ConfigManager configManager;
    private AppsFeature appsFeature;

    /**
     * Set once loadRemoteConfig has registered its callback and never cleared, so later calls only
     * make sure ads exist.
     */
    private boolean remoteConfigRequested = false;

    public static MyApplication getInstance() {
        return instance;
    }

    public AdsSDK getAdsSdk() {
        initAds();
        return adsSdk;
    }

    /**
     * Only the activity passed on the first call is registered for callbacks; later callers get
     * the existing instance unchanged.
     */
    public AppsFeature getAppsFeature(Activity activity) {
        if (appsFeature == null)
            initAppsFeature(activity);

        return appsFeature;
    }

    public ConfigManager getConfigManager() {
        if (configManager == null) {
            boolean debugMode = false;
            // Reads the host from preferences under CONFIG_HOST and falls back to the built-in
            // host when that setting is absent.
            String configUrl = ConfigPreferences.getString(this, CONFIG_HOST, "https://config.example:8081/");

            configManager = ConfigManager.getInstance(this, ConfigUtil.getSecurityCode(this), CryptoUtil.getUuidEncrypt(this), debugMode);
            configManager.setConfigHost(instance, configUrl);
            configManager.setSecurityCodeEnc(true);
        }

        return configManager ;
    }

    public void loadRemoteConfig() {
        initAds();

        if (!remoteConfigRequested) {
            configManager = getConfigManager();

            // Loads at once when the UUID is already known; otherwise the callback below retries
            // once remote config has arrived.
            loadConfigIfNeeded();

            CryptoUtil.initRemoteConfig(instance, new CryptoUtil.onRemoteConfigLoad() {
                @Override
                public void onRemoteConfigLoad() {
                    if(configManager != null){
                        // Refreshes the security code with the now-available UUID before retrying,
                        // and skips the retry when an earlier load already succeeded.
                        configManager.setSecurityCodeEnc(CryptoUtil.getUuidEncrypt(instance));
                        if(!configManager.isConfigLoaded())
                            loadConfigIfNeeded();
                    }
                }
            });

            remoteConfigRequested = true;
        }
    }

    public void initAds() {
        if (adsSdk == null) {
            boolean isTest = false;

            adsSdk = new AdsSDK(this, isTest, getPackageName());
            adsSdk.setPageCount(4);
            adsSdk.setPAGE_COUNT_SHOW_ADS(4);
        }
    }

    public void initAppsFeature(Activity activity) {
        if (appsFeature == null) {
            appsFeature = AppsFeature.getInstance(activity, 8);

            if (activity instanceof VersionCallback)
                appsFeature.addVersionCallback((VersionCallback) activity);

            if (activity instanceof RemoteCallback)
                appsFeature.addRemoteCallback(activity.hashCode(), (RemoteCallback) activity);

            appsFeature.init();
        }
    }

    public void loadConfigIfNeeded() {
        // TextUtils.isEmpty treats null as empty, so config is not requested until a UUID exists.
        if(!TextUtils.isEmpty(CryptoUtil.getUuidEncrypt(this)) && !getConfigManager().isConfigLoaded())
            getConfigManager().loadConfig(); //load remote config api when uuid provided
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set before the database is prepared, so getInstance works for any code that runs
        // afterwards.
        instance = this;
        QuoteDatabaseHelper.getInstance(this).prepareDatabase();
    }

    @Override
    public void onTerminate() {
        instance = null;
        super.onTerminate();
    }
}
