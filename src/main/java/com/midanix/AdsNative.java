/*
 * Preloads native ads into a UnifiedNativeAdCache and binds them into view holders on request.
 * cacheNativeAd configures an AdLoader whose callback files each ad under the video or plain slot
 * and tells AdsSDK to refresh its callbacks; initAd adds a logging failure listener and starts the
 * request. bindAndCacheNativeAd shows the cached ad and then asks the AdsSDK singleton's AdsNative
 * to load the next one, so each display is followed by a fresh request.
 */
package com.midanix;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.midanix.util.AdsUtil;
import com.midanix.util.UnifiedNativeAdCache;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.VideoOptions;

public class AdsNative {
    private AdLoader adLoader;
    private String adId;
    private Context context;
    private UnifiedNativeAdCache unifiedNativeAdCache;
    private boolean isInstallAd;
    private boolean isContentAd;
    private boolean isVideoAd;
    /**
     * Set when the first ad arrives and never cleared, so it means an ad was cached at least once.
     */
    private boolean isNativeAdCache = false;

    public AdsNative(Context context, String adId, boolean isInstallAd, boolean isContentAd, boolean isVideoAd) {
        this.context = context;
        this.adId = adId;
        this.isInstallAd = isInstallAd;
        this.isContentAd = isContentAd;
        this.isVideoAd = isVideoAd;
        unifiedNativeAdCache = new UnifiedNativeAdCache();
    }

    private void initAd(AdLoader.Builder builder) {
        builder.withAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);
                // Failures are only logged; no retry follows, so the cache keeps its earlier ad,
                // if any.
                Log.i("Nativeload failed", errorCode + "");
            }

        });
        adLoader = builder.build();
        adLoader.loadAd(AdsSDK.getAdRequest());
    }

    public void bindAndCacheNativeAd(final NativeUnifiedAdsViewHolder nativeUnifiedAdsViewHolder, final boolean isSmallNative) {
        if (nativeUnifiedAdsViewHolder != null) {
            // A Handler built with no argument binds to the calling thread's Looper, so this must
            // run on a thread that has one, normally the main thread.
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Binding runs 10 ms after the call and the next request starts 100 ms after
                    // binding, so the cached ad is bound before a new load is started.
                    bindUnifiedNativeAd(nativeUnifiedAdsViewHolder, isSmallNative);
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // Goes through the singleton rather than this object, so the refill
                            // targets the AdsNative that AdsSDK holds; video options are always
                            // requested here.
                            AdsSDK.getInstance().getAdsNative().cacheNativeAd(true);
                        }
                    }, 100);
                }
            }, 10);
        }
    }

    public void bindUnifiedNativeAd(NativeUnifiedAdsViewHolder nativeUnifiedAdsViewHolder, boolean isSmallNative) {
        // Passes the shared cache, whose contents are replaced whenever a later load completes.
        AdsUtil.bindUnifiedNativeAd(unifiedNativeAdCache, nativeUnifiedAdsViewHolder, isSmallNative);
    }

    public void cacheNativeAd(boolean requestVideoAds) {
        // No request is made without an id or while ads are disabled in AdsSDK.
        if (adId != null && AdsSDK.getInstance().isIS_ADS_ENABLED()) {
            AdLoader.Builder builder = new AdLoader.Builder(context, adId);
            builder.forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
                @Override
                public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {
                    // Ads with video content go to the video cache
                    if (unifiedNativeAd.getVideoController().hasVideoContent()) {
                        unifiedNativeAdCache.setCacheVideoUNA(unifiedNativeAd);
                        unifiedNativeAdCache.setCacheVideoUNATime(System.currentTimeMillis());
                    } else {
                        unifiedNativeAdCache.setCachedUNA(unifiedNativeAd);
                        unifiedNativeAdCache.setCachedUNATime(System.currentTimeMillis());
                    }
                    isNativeAdCache = true;
                    AdsSDK.getInstance().refreshAdsCallBack();
                }
            });

            // Video options only decide whether video starts muted, read from AdsSDK at request
            // time.
            if (requestVideoAds) {
                VideoOptions.Builder vOptionsBuilder = new VideoOptions.Builder();
                vOptionsBuilder.setStartMuted(AdsSDK.getInstance().isStartVideoAdsMuted());
                VideoOptions videoOptions = vOptionsBuilder.build();
                NativeAdOptions.Builder adOptionsBuilder = new NativeAdOptions.Builder();
                adOptionsBuilder.setVideoOptions(videoOptions);
                builder.withNativeAdOptions(adOptionsBuilder.build());
            }
            initAd(builder);
        }
    }

    public String getAdId() {
        return adId;
    }

    public Context getContext() {
        return context;
    }

    public boolean isNativeAdCache() {
        return isNativeAdCache;
    }

    public void setAdId(String adId) {
        this.adId = adId;
    }

    public void setContext(Context context) {
        this.context = context;
    }
}
