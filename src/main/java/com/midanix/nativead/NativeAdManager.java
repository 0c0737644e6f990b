/*
 * Singleton that prefetches one native ad at a time and hands it out per activity. init replaces
 * the instance and starts a request. A successful load parks the ad in a single pending slot and
 * notifies AdsSDK. getNativeAdData then moves that pending ad into a map keyed by the activity's
 * hash code, destroying the ad that activity held before and requesting the next one.
 * invalidateNativeAdData destroys an activity's ad when the activity is done with it.
 */
package com.midanix.nativead;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.util.SparseArray;

import com.midanix.AdsSDK;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.formats.UnifiedNativeAd;

public class NativeAdManager {
    public static final String TAG = "NativeAdManager";

    private Context context;
    private String adId;

    private AdLoader adLoader;
    private boolean isNativeAdCache = false;
    /**
     * Guards against overlapping requests; it is cleared when a load succeeds or fails.
     */
    private boolean isNativeAdRequested = false;
    /**
     * The single pending ad: loaded, but not yet given to an activity.
     */
    private UnifiedNativeAdData nativeAdData;

    private SparseArray<UnifiedNativeAdData> nativeAdDataSparseArray;

    private static NativeAdManager nativeAdManager;

    /**
     * Returns null until init has been called.
     */
    public static NativeAdManager getInstance() {
        return nativeAdManager;
    }

    private NativeAdManager(Context context, String adId) {
        this.context = context;
        this.adId = adId;
        nativeAdDataSparseArray = new SparseArray<>();
    }

    /**
     * Each call replaces the singleton, so ads held by an earlier instance are no longer reachable
     * through getInstance.
     */
    public static NativeAdManager init(Context context, String adId) {
        nativeAdManager = new NativeAdManager(context, adId);
        nativeAdManager.loadNativeAd();
        return nativeAdManager;
    }

    private void loadNativeAd() {
        // Skipped while a request is in flight, so at most one load runs at a time.
        if (adId != null && AdsSDK.getInstance().isIS_ADS_ENABLED() && context != null && !isNativeAdRequested) {
            isNativeAdRequested = true;
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    AdLoader.Builder builder = new AdLoader.Builder(context, adId);
                    builder.forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
                        @Override
                        public void onUnifiedNativeAdLoaded(UnifiedNativeAd nativeAd) {
                            nativeAdData = new UnifiedNativeAdData();
                            nativeAdData.setCachedUNA(nativeAd);
                            nativeAdData.setCachedUNATime(System.currentTimeMillis());
                            isNativeAdCache = true;
                            // The ad is stored and flagged before this callback, so a
                            // getNativeAdData call made during it already sees the new ad.
                            AdsSDK.getInstance().refreshAdsCallBack();
                            isNativeAdRequested = false;
                        }
                    });
                    builder.withAdListener(new AdListener() {
                        @Override
                        public void onAdFailedToLoad(int errorCode) {
                            super.onAdFailedToLoad(errorCode);
                            isNativeAdRequested = false;
                        }
                    });
                    adLoader = builder.build();
                    adLoader.loadAd(AdsSDK.getAdRequest());
                }
            }, 100);
        }
    }

    public UnifiedNativeAdData getNativeAdData(Activity activity) {
        try {
            // Starts a request when nothing is pending; this does nothing if a request is already
            // in flight.
            if (nativeAdData == null) loadNativeAd();
            if (activity!=null){
                int activityHashCode = activity.hashCode();
                if (nativeAdData != null) {
                    nativeAdData.setAdUIBind(true);
                    nativeAdData.setAdBindActivityHashCode(activityHashCode);
                    // One ad is kept per activity: the old ad is destroyed before the pending ad
                    // takes its place.
                    if(getNativeAdDataSparseArray().get(activityHashCode)!=null&&getNativeAdDataSparseArray().get(activityHashCode).getCachedUNA()!=null){
                        getNativeAdDataSparseArray().get(activityHashCode).getCachedUNA().destroy();
                        getNativeAdDataSparseArray().remove(activityHashCode);
                    }
                    getNativeAdDataSparseArray().put(activityHashCode,nativeAdData);
                    loadNativeAd();
                    // Clearing the slot after queuing the request is fine, because the request
                    // only refills the slot after its 100 ms delay and the load.
                    nativeAdData = null;
            }

            // With no pending ad, this returns whatever the activity received earlier, or null, so
            // repeated binds in one activity reuse the same ad until a new one arrives.
            return getNativeAdDataSparseArray().get(activityHashCode);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public SparseArray<UnifiedNativeAdData> getNativeAdDataSparseArray() {
        if (nativeAdDataSparseArray == null) nativeAdDataSparseArray = new SparseArray<>();
        return nativeAdDataSparseArray;
    }

    public void invalidateNativeAdData(Activity activity) {
        try {
            if (activity!=null){
                int activityHashCode = activity.hashCode();
                if(getNativeAdDataSparseArray().get(activityHashCode)!=null&&getNativeAdDataSparseArray().get(activityHashCode).getCachedUNA()!=null){
                    getNativeAdDataSparseArray().get(activityHashCode).getCachedUNA().destroy();
                    getNativeAdDataSparseArray().remove(activityHashCode);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public boolean isNativeAdCache() {
        return isNativeAdCache;
    }
}
