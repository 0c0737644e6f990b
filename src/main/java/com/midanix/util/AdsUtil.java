/*
 * Fills a Google Mobile Ads unified native ad layout from a cached ad and shows or hides its
 * container. bindUnifiedNativeAd is the entry point. It checks the global ads switch on AdsSDK and
 * picks the video ad, or else the plain ad, from a UnifiedNativeAdCache. It then hands that ad to
 * populateUnifiedNativeAdView, which copies each asset into the matching registered view before
 * attaching the ad. The cache's freshness check decides whether a stored ad may still be shown.
 */
package com.midanix.util;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.midanix.AdsSDK;
import com.midanix.NativeUnifiedAdsViewHolder;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAd;

public class AdsUtil {

    /**
     * Uses at most one ad. The cached video ad wins when it is present and fresh, then the plain
     * cached ad; if neither qualifies, the holder's parent is hidden with GONE. Every path that
     * does not populate hides the parent, so a disabled SDK, a missing ad view or two stale ads
     * leave no empty slot on screen. After a successful bind both the ad view and its parent are
     * made visible, since an earlier call may have hidden either one.
     */
    public static void bindUnifiedNativeAd(UnifiedNativeAdCache unifiedNativeAdCache, NativeUnifiedAdsViewHolder adHolder, boolean isRemoveIcon) {
        if (AdsSDK.getInstance().isIS_ADS_ENABLED()) {
            if (adHolder.unifiedNativeAdView != null) {
                // The null test is needed on top of the freshness test, because freshness looks
                // only at the stored time and not at whether an ad object was set.
                if (unifiedNativeAdCache.getCacheVideoUNA() != null && unifiedNativeAdCache.isCachedVideoUNAValid()) {
                    populateUnifiedNativeAdView(unifiedNativeAdCache.getCacheVideoUNA(), adHolder.unifiedNativeAdView, isRemoveIcon);
                    adHolder.unifiedNativeAdView.setVisibility(View.VISIBLE);
                    adHolder.parent.setVisibility(View.VISIBLE);
                } else if (unifiedNativeAdCache.getCachedUNA() != null && unifiedNativeAdCache.isCachedUNAValid()) {
                    populateUnifiedNativeAdView(unifiedNativeAdCache.getCachedUNA(), adHolder.unifiedNativeAdView, isRemoveIcon);
                    adHolder.unifiedNativeAdView.setVisibility(View.VISIBLE);
                    adHolder.parent.setVisibility(View.VISIBLE);
                } else {
                    adHolder.parent.setVisibility(View.GONE);
                }
            } else {
                adHolder.parent.setVisibility(View.GONE);
            }
        } else {
            adHolder.parent.setVisibility(View.GONE);
        }
    }


    public static void populateUnifiedNativeAdView(UnifiedNativeAd nativeAd,
                                                   UnifiedNativeAdView adView, boolean isRemoveIcon) {
        // With a null view or a null ad the method does nothing, and the ad is not attached to any
        // view.
        if (adView != null && nativeAd != null) {
            // Each asset is written only when the layout registered a view for it and that view is
            // the expected widget type, so a layout may leave out any asset.
            if (adView.getHeadlineView() != null && adView.getHeadlineView() instanceof TextView)
                ((TextView) adView.getHeadlineView()).setText(nativeAd.getHeadline());
            if (adView.getBodyView() != null && adView.getBodyView() instanceof TextView)
                ((TextView) adView.getBodyView()).setText(nativeAd.getBody());
            if (adView.getCallToActionView() != null && adView.getCallToActionView() instanceof Button)
                ((Button) adView.getCallToActionView()).setText(nativeAd.getCallToAction());
            NativeAd.Image icon = nativeAd.getIcon();
            if (adView.getIconView() != null && adView.getIconView() instanceof ImageView) {
                // The icon uses GONE here, unlike the INVISIBLE used for later assets. This
                // matters because the isRemoveIcon step below reads this visibility to decide
                // whether the icon can stand in for the media.
                if (icon == null) {
                    adView.getIconView().setVisibility(View.GONE);
                } else {
                    ((ImageView) adView.getIconView()).setImageDrawable(icon.getDrawable());
                    adView.getIconView().setVisibility(View.VISIBLE);
                }
            }
            // With isRemoveIcon, media and icon become mutually exclusive. The icon is kept and
            // media hidden only when the video controller is null or reports no video and the icon
            // is still visible after the step above; otherwise media is shown and the icon hidden.
            if (isRemoveIcon) {
                if ((nativeAd.getVideoController() == null || !nativeAd.getVideoController().hasVideoContent()) && adView.getIconView() != null && adView.getIconView().getVisibility() != View.GONE) {
                    if (adView.getMediaView() != null) {
                        adView.getMediaView().setVisibility(View.GONE);
                    }
                    if (adView.getIconView() != null) {
                        adView.getIconView().setVisibility(View.VISIBLE);
                    }
                } else {
                    if (adView.getMediaView() != null) {
                        adView.getMediaView().setVisibility(View.VISIBLE);
                    }
                    if (adView.getIconView() != null) {
                        adView.getIconView().setVisibility(View.GONE);
                    }
                }
            }
            if (adView.getPriceView() != null && adView.getPriceView() instanceof TextView) {
                if (nativeAd.getPrice() == null) {
                    // INVISIBLE keeps the slot's space, so the layout does not shift when an ad
                    // has no price. Store, star rating and advertiser follow the same rule.
                    adView.getPriceView().setVisibility(View.INVISIBLE);
                } else {
                    adView.getPriceView().setVisibility(View.VISIBLE);
                    ((TextView) adView.getPriceView()).setText(nativeAd.getPrice());
                }
            }
            if (adView.getStoreView() != null && adView.getStoreView() instanceof TextView) {
                if (nativeAd.getStore() == null) {
                    adView.getStoreView().setVisibility(View.INVISIBLE);
                } else {
                    adView.getStoreView().setVisibility(View.VISIBLE);
                    ((TextView) adView.getStoreView()).setText(nativeAd.getStore());
                }
            }
            if (adView.getStarRatingView() != null && adView.getStarRatingView() instanceof RatingBar) {
                if (nativeAd.getStarRating() == null) {
                    adView.getStarRatingView().setVisibility(View.INVISIBLE);
                } else {
                    ((RatingBar) adView.getStarRatingView())
                            .setRating(nativeAd.getStarRating().floatValue());
                    adView.getStarRatingView().setVisibility(View.VISIBLE);
                }
            }
            if (adView.getAdvertiserView() != null && adView.getAdvertiserView() instanceof TextView) {
                if (nativeAd.getAdvertiser() == null) {
                    adView.getAdvertiserView().setVisibility(View.INVISIBLE);
                } else {
                    ((TextView) adView.getAdvertiserView()).setText(nativeAd.getAdvertiser());
                    adView.getAdvertiserView().setVisibility(View.VISIBLE);
                }
            }
            // Runs last, after all asset views are filled, and hands the ad object to the view.
            adView.setNativeAd(nativeAd);
        }
    }
}
