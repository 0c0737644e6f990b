package com.midanix;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.midanix.util.AdsUtil;
import com.midanix.util.UnifiedNativeAdCache;
import com.google.android.gms.ads.c_2;
import com.google.android.gms.ads.d_2;
import com.google.android.gms.ads.formats.k;
import com.google.android.gms.ads.u;

public class AdsNative {
    private d_2 adLoader;
    private String adId;
    private Context context;
    private UnifiedNativeAdCache unifiedNativeAdCache;
    private boolean isInstallAd;
    private boolean isContentAd;
    private boolean isVideoAd;
    private boolean isNativeAdCache = false;

    public AdsNative(Context context, String adId, boolean isInstallAd, boolean isContentAd, boolean isVideoAd) {
        this.context = context;
        this.adId = adId;
        this.isInstallAd = isInstallAd;
        this.isContentAd = isContentAd;
        this.isVideoAd = isVideoAd;
        unifiedNativeAdCache = new UnifiedNativeAdCache();
    }

    private void initAd(d_2.a builder) {
        builder.f(new c_2() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);
                Log.i("Nativeload failed", errorCode + "");
            }

        });
        adLoader = builder.a();
        adLoader.a(AdsSDK.getAdRequest());
    }

    public void bindAndCacheNativeAd(final NativeUnifiedAdsViewHolder nativeUnifiedAdsViewHolder, final boolean isSmallNative) {
        if (nativeUnifiedAdsViewHolder != null) {
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    bindUnifiedNativeAd(nativeUnifiedAdsViewHolder, isSmallNative);
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            AdsSDK.getInstance().getAdsNative().cacheNativeAd(true);
                        }
                    }, 100);
                }
            }, 10);
        }
    }

    public void bindUnifiedNativeAd(NativeUnifiedAdsViewHolder nativeUnifiedAdsViewHolder, boolean isSmallNative) {
        AdsUtil.bindUnifiedNativeAd(unifiedNativeAdCache, nativeUnifiedAdsViewHolder, isSmallNative);
    }

    public void cacheNativeAd(boolean requestVideoAds) {
        if (adId != null && AdsSDK.getInstance().isIS_ADS_ENABLED()) {
            d_2.a builder = new d_2.a(context, adId);
            builder.e(new k.a() {
                @Override
                public void onUnifiedNativeAdLoaded(k unifiedNativeAd) {
                    // Ads with video content go to the video cache
                    if (unifiedNativeAd.l().a()) {
                        unifiedNativeAdCache.getCacheVideoUNA();
                        unifiedNativeAdCache.setCacheVideoUNA(unifiedNativeAd);
                        unifiedNativeAdCache.setCacheVideoUNATime(System.currentTimeMillis());
                    } else {
                        unifiedNativeAdCache.getCachedUNA();
                        unifiedNativeAdCache.setCachedUNA(unifiedNativeAd);
                        unifiedNativeAdCache.setCachedUNATime(System.currentTimeMillis());
                    }
                    isNativeAdCache = true;
                    AdsSDK.getInstance().refreshAdsCallBack();
                }
            });

            if (requestVideoAds) {
                u.a vOptionsBuilder = new u.a();
                vOptionsBuilder.b(AdsSDK.getInstance().isStartVideoAdsMuted());
                u videoOptions = vOptionsBuilder.a();
                com.google.android.gms.ads.formats.d_2.a builder2 = new com.google.android.gms.ads.formats.d_2.a();
                builder2.f(videoOptions);
                builder.g(builder2.a());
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
