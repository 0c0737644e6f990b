/*
 * Loads one native ad for a single view holder, using its own cache instead of the shared one in
 * AdsNative, and binds it as soon as it arrives. The constructor starts the request only when both
 * the AdsNative and the holder are given; init takes the id and context from that AdsNative and
 * stops if either is missing. initAd attaches a failure listener that can rebuild and resend the
 * request.
 */
package com.midanix;

import android.text.TextUtils;

import com.midanix.util.AdsUtil;
import com.midanix.util.UnifiedNativeAdCache;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.VideoOptions;

public class AdsNativeUnique {

    /**
     * Reloads allowed after a failed request; at 0 the check in onAdFailedToLoad is false on the
     * first failure, so no reload happens.
     */
    public static final int MAX_REQ_FAIL_COUNT = 0;
    private AdLoader adLoader;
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
            // The cache is created only on this path, so a null AdsNative or holder leaves it null
            // and no load is started.
            this.unifiedNativeAdCache = new UnifiedNativeAdCache();
            init();
        }
    }

    private void init() {
        // Id and context are read from the AdsNative at this moment, so later setAdId or
        // setContext calls do not affect this request.
        if (TextUtils.isEmpty(adsNative.getAdId()) || adsNative.getContext() == null) {
            return;
        }

        final AdLoader.Builder builder = new AdLoader.Builder(adsNative.getContext(), adsNative.getAdId());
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
                if (adsViewHolder != null) {
                    // Binding happens directly in the load callback, so each loaded ad replaces
                    // what the holder shows.
                    AdsUtil.bindUnifiedNativeAd(unifiedNativeAdCache, adsViewHolder, isSmallNative);
                }
            }
        });

        if (isVideoAd) {
            VideoOptions.Builder vOptionsBuilder = new VideoOptions.Builder();
            vOptionsBuilder.setStartMuted(AdsSDK.getInstance().isStartVideoAdsMuted());
            VideoOptions videoOptions = vOptionsBuilder.build();
            NativeAdOptions.Builder adOptionsBuilder = new NativeAdOptions.Builder();
            adOptionsBuilder.setVideoOptions(videoOptions);
            builder.withNativeAdOptions(adOptionsBuilder.build());
        }
        initAd(builder);
    }

    private void initAd(final AdLoader.Builder builder) {
        builder.withAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);
                if (failedRequestCount < MAX_REQ_FAIL_COUNT) {
                    ++failedRequestCount;
                    // A retry calls initAd with the same builder, which sets a new listener and
                    // builds a fresh AdLoader for each attempt.
                    initAd(builder);
                }
            }

        });
        adLoader = builder.build();
        adLoader.loadAd(AdsSDK.getAdRequest());
    }
}
