/*
 * Holds one shared ad setup for the app: a public constructor stores itself as the static instance
 * and starts loading ad unit ids through AdsId, and the rest of the setup waits for the OnAdsLoad
 * callback. That callback starts Mobile Ads and builds the interstitial, native manager and native
 * helper objects, choosing test or real ids from isTestAds. Banner methods restart id loading when
 * needed and then pass a layout and a size to AdsBanner if ads are enabled. The class also keeps
 * page counters, callbacks keyed by class name, and a muted-video choice saved in default shared
 * preferences.
 */
package com.midanix;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.widget.RelativeLayout;

import com.midanix.nativead.NativeAdManager;
import com.midanix.util.AdsCallBack;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.MobileAds;

import java.util.HashMap;

/**
 * api users use this class's object to get the ads.
 */

public class AdsSDK implements AdsId.OnAdsLoadListener {
    /**
     * Model id that marks a list entry as an ad slot; both adapters compare getModelId() with this
     * value.
     */
    public static final int NATIVE_ADS_MODEL_ID = 1;
    /**
     * Preference key for the muted-video choice: true, or no value yet, means video ads start
     * muted.
     */
    public static final String VIDEO_ADS_MUTE_SETTING = "video_ads_mute_setting";

    /**
     * Set to the most recent instance whose public constructor ran; getInstance returns null
     * before that, and the private constructor never sets it.
     */
    private static AdsSDK adsSDK;
    private Context context;
    private AdsNative adsNative;
    private String packageName;
    private AdsId adId;
    private NativeAdManager nativeAdManager;
    private AdsInterstitial adsInterstitial;
    private AdsBanner adsBanner;
    /**
     * Only the banner methods check this flag; initAds builds the interstitial and native objects
     * whatever its value.
     */
    private boolean IS_ADS_ENABLED = true;
    private boolean isTestAds = false;
    private int pageCount = 0;
    private int PAGE_COUNT_SHOW_ADS = 8;
    private HashMap<String, AdsCallBack> adsCallBackHashMap = new HashMap<>();

    /**
     * Kept in memory only, apart from the saved preference that isStartVideoAdsMuted reads.
     */
    private boolean isVideoNativeAdMuteStart = true;
    /**
     * The three format flags are read once, in initAds, so their setters change AdsNative only if
     * called before the ids finish loading.
     */
    private boolean isInstallAd = true;
    private boolean isContentAd = true;
    private boolean isVideoAd = true;

    private AdsSDK() {

    }

    public AdsSDK(Context context, String packageName) {
        init(context, packageName);
    }

    public AdsSDK(Context context, boolean isTestAds, String packageName) {
        // Set before init so the test choice is already in place when id loading starts.
        this.isTestAds = isTestAds;
        init(context, packageName);
    }

    public static AdsSDK getInstance() {
        return adsSDK;
    }

    /**
     * Registers this object as the shared instance, then starts the id load; getAdsInterstitial
     * and getAdsNative return null until OnAdsLoad has run initAds.
     */
    private void init(Context context, String packageName) {
        adsSDK = this;
        this.context = context;
        this.packageName = packageName;
        adId = new AdsId(context, this, packageName);
        adId.startLoadingId();
        adsBanner = new AdsBanner();
    }

    public static AdRequest getAdRequest() {
        // Builds a new request on each call, with a fixed set of test devices added.
        return new AdRequest.Builder().addTestDevice("5E62EBE064E4C61119FB0CB9A7DB46DB")
                .addTestDevice("2C502BDCCFA0DF20E4CD1D517A6185DB").
                        addTestDevice("A33A4581C994482CD90FB4F780716B11").
                        addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB").
                        build();
    }

    static boolean isEmptyOrNull(String string) {
        // True for null or for a string of length zero.
        return string == null || TextUtils.isEmpty(string);
    }


    public SharedPreferences getDefaultSharedPref(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    @Override
    public void OnAdsLoad() {
        initAds();
    }

    private void initAds() {
        // Every id is chosen from isTestAds as it stands at this moment; the native manager and
        // AdsNative are given the same native id.
        MobileAds.initialize(context, (isTestAds ? adId.getTEST_ID_APP() : adId.getAppId()));
        adsInterstitial = new AdsInterstitial(context, isTestAds ? adId.getTEST_ID_INTERSTITIAL() : adId.getInterstitialId());
        nativeAdManager = NativeAdManager.init(context, isTestAds ? adId.getTEST_ID_NATIVE_ADVANCED() : adId.getNativeId());
        adsNative = new AdsNative(context, isTestAds ? adId.getTEST_ID_NATIVE_ADVANCED() : adId.getNativeId(), isInstallAd, isContentAd, isVideoAd);
    }



    public AdsInterstitial getAdsInterstitial() {
        return adsInterstitial;
    }

    public boolean isIS_ADS_ENABLED() {
        return IS_ADS_ENABLED;
    }

    public void setIS_ADS_ENABLED(boolean IS_ADS_ENABLED) {
        this.IS_ADS_ENABLED = IS_ADS_ENABLED;
    }

    /**
     * set is test ads, for testing purpose only.
     * When true, the test ad unit ids are used.
     */
    public void setTestAds(boolean testAds) {
        this.isTestAds = testAds;
    }

    public void setPAGE_COUNT_SHOW_ADS(int PAGE_COUNT_SHOW_ADS) {
        this.PAGE_COUNT_SHOW_ADS = PAGE_COUNT_SHOW_ADS;
    }

    public int getPAGE_COUNT_SHOW_ADS() {
        return PAGE_COUNT_SHOW_ADS;
    }

    public void setPageCount(int pageCount) {
        this.pageCount = pageCount;
    }

    public int getPageCount() {
        return pageCount;
    }

    public void removeAdsCallBack(String className) {
        adsCallBackHashMap.remove(className);
    }

    public void setAdsCallBack(String className, AdsCallBack adsCallBack) {
        adsCallBackHashMap.put(className, adsCallBack);
    }

    public void refreshAdsCallBack() {
        if (adsCallBackHashMap != null && adsCallBackHashMap.size() > 0) {
            // The keys are copied to an array first, so a callback that adds or removes entries
            // during onNativeAdsCache does not break the loop; keys whose value is null are
            // skipped.
            String[] tags = adsCallBackHashMap.keySet().toArray(new String[adsCallBackHashMap.keySet().size()]);
            for (String tag : tags) {
                if (adsCallBackHashMap.get(tag) != null) {
                    adsCallBackHashMap.get(tag).onNativeAdsCache();
                }
            }
        }
    }

    public void setAdsNative(AdsNative adsNative) {
        this.adsNative = adsNative;
    }

    public AdsNative getAdsNative() {
        return adsNative;
    }

    public void showVideoAdsMutedSettings(final Activity activity) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle("Video Ads Audio Setting");
        // index 0 = muted, index 1 = with sound
        int checkedItem = !getDefaultSharedPref(activity).getBoolean(VIDEO_ADS_MUTE_SETTING, true) ? 1 : 0;
        builder.setSingleChoiceItems(new String[]{"Play with No Sound", "Play with Sound"}, checkedItem, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, final int which) {
                // Writes only when the choice changes; for example, with false saved (index 1),
                // tapping index 0 saves true, while tapping index 1 again only closes the dialog.
                if (which != checkedItem) {
                    getDefaultSharedPref(activity).edit().putBoolean(VIDEO_ADS_MUTE_SETTING, which == 0).apply();
                }
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    public boolean isStartVideoAdsMuted() {
        // Reads the same key the dialog writes, and also treats a missing value as muted.
        return getDefaultSharedPref(context).getBoolean(VIDEO_ADS_MUTE_SETTING, true);
    }

    public boolean isVideoNativeAdMuteStart() {
        return isVideoNativeAdMuteStart;
    }

    public void setVideoNativeAdMuteStart(boolean videoNativeAdMuteStart) {
        isVideoNativeAdMuteStart = videoNativeAdMuteStart;
    }

    public void setInstallAd(boolean installAd) {
        isInstallAd = installAd;
    }

    public void setContentAd(boolean contentAd) {
        isContentAd = contentAd;
    }

    public void setVideoAd(boolean videoAd) {
        isVideoAd = videoAd;
    }

    boolean isConnected() {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        // True while a connection is still being set up, and false when there is no active network
        // at all.
        return netInfo != null && netInfo.isConnectedOrConnecting();
    }

    private void handleNetwork() {
        // Id loading is started again on every banner request unless adId.isAdsPreLoad() reports
        // true.
        if (adId.isAdsPreLoad()) {
            return;
        }
        adId.startLoadingId();
    }

    public void setSmartBannerAdsOnView(RelativeLayout adView) {
        // handleNetwork runs even when ads are disabled, and the banner id is chosen on each call,
        // so a later setTestAds still affects banners.
        handleNetwork();
        if (IS_ADS_ENABLED) {
            adsBanner.initAds(adView, isTestAds ? adId.getTEST_ID_BANNER() : adId.getBannerAdId(), AdSize.SMART_BANNER, context);
        }
    }

    /**
     * use to get the ads on banner format
     */
    public void setBannerAdsOnView(RelativeLayout adView) {
        handleNetwork();
        if (IS_ADS_ENABLED) {
            adsBanner.initAds(adView, isTestAds ? adId.getTEST_ID_BANNER() : adId.getBannerAdId(), AdSize.BANNER, context);
        }
    }

    /**
     * use to get the ads on banner format(Adoptive Banner).
     */
    public void setAdoptiveBannerAdsOnView(RelativeLayout adView, Activity activity) {
        handleNetwork();
        if (IS_ADS_ENABLED) {
            // The size comes from adsBanner.getAdSize(activity) instead of a fixed AdSize, which
            // is why this method needs an Activity.
            adsBanner.initAds(adView, isTestAds ? adId.getTEST_ID_BANNER() : adId.getBannerAdId(), adsBanner.getAdSize(activity), context);
        }
    }
}
