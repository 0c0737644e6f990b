package com.midanix;

import android.text.TextUtils;

import com.midanix.util.AdsUtil;
import com.midanix.util.UnifiedNativeAdCache;
import com.google.android.gms.ads.c_2;
import com.google.android.gms.ads.d_2;
import com.google.android.gms.ads.formats.k;
import com.google.android.gms.ads.u;

public class AdsNativeUnique {

    public static final int MAX_REQ_FAIL_COUNT = 0;
    private d_2 adLoader;
    private AdsNative adsNative;
    private NativeUnifiedAdsViewHolder adsViewHolder;
    private UnifiedNativeAdCache unifiedNativeAdCache;
    private int failedRequestCount = 0;
    private boolean isVideoAd;
    private boolean isSmallNative;

    public AdsNativeUnique(AdsNative adsNative, boolean isVideoAd, NativeUnifiedAdsViewHolder adsViewHolder,
                           boolean isSmallNative) {
        this.adsNative = adsNative;
        this.isVideoAd = isVideoAd;
        this.adsViewHolder = adsViewHolder;
        this.isSmallNative = isSmallNative;
        if (adsNative != null && adsViewHolder != null) {
            this.unifiedNativeAdCache = new UnifiedNativeAdCache();
            init();
        }
    }

    private void init() {
        if (TextUtils.isEmpty(adsNative.getAdId()) || adsNative.getContext() == null) {
            return;
        }

        final d_2.a builder = new d_2.a(adsNative.getContext(), adsNative.getAdId());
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
                if (adsViewHolder != null) {
                    AdsUtil.bindUnifiedNativeAd(unifiedNativeAdCache, adsViewHolder, isSmallNative);
                }
            }
        });

        if (isVideoAd) {
            u.a vOptionsBuilder = new u.a();
            vOptionsBuilder.b(AdsSDK.getInstance().isStartVideoAdsMuted());
            u videoOptions = vOptionsBuilder.a();
            com.google.android.gms.ads.formats.d_2.a builder2 = new com.google.android.gms.ads.formats.d_2.a();
            builder2.f(videoOptions);
            builder.g(builder2.a());
        }
        initAd(builder);
    }

    private void initAd(final d_2.a builder) {
        builder.f(new c_2() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);
                if (failedRequestCount < MAX_REQ_FAIL_COUNT) {
                    ++failedRequestCount;
                    initAd(builder);
                }
            }

        });
        adLoader = builder.a();
        adLoader.a(AdsSDK.getAdRequest());
    }
}
