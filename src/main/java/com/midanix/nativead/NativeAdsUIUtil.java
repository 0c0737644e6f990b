/*
 * Fills native ad views from the ad that NativeAdManager assigns to an activity.
 * bindUnifiedNativeAd fetches that ad and checks that it exists and is still fresh. It then either
 * populates the holder's UnifiedNativeAdView and shows it, or hides the holder's parent.
 * populateUnifiedNativeAdView copies each asset into whichever asset view the layout registered,
 * then attaches the ad to the view. invalidateNativeAds forwards an activity's cleanup to the
 * manager.
 */
package com.midanix.nativead;

import android.app.Activity;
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

public class NativeAdsUIUtil {

    /**
     * Defaults isMediaVideo to true, so small layouts switch to the media view for video ads.
     */
    public static void bindUnifiedNativeAd(Activity activity, NativeUnifiedAdsViewHolder nativeUnifiedAdsViewHolder, boolean isSmallNative) {
        bindUnifiedNativeAd(activity, nativeUnifiedAdsViewHolder, isSmallNative, true);
    }

    public static void bindUnifiedNativeAd(Activity activity, NativeUnifiedAdsViewHolder nativeUnifiedAdsViewHolder, boolean isSmallNative, boolean isMediaVideo) {
        // Any failed precondition hides the whole row through parent, so a disabled SDK or an
        // uninitialized manager leaves no empty ad space.
        if (AdsSDK.getInstance() != null && AdsSDK.getInstance().isIS_ADS_ENABLED()
                && NativeAdManager.getInstance() != null && activity != null) {
            // This call also consumes any pending ad for the activity and queues the next request,
            // so each bind can swap the activity's ad.
            UnifiedNativeAdData nativeAdData = NativeAdManager.getInstance().getNativeAdData(activity);
            if (nativeUnifiedAdsViewHolder.unifiedNativeAdView != null && nativeAdData != null) {
                // An ad older than the freshness window in UnifiedNativeAdData is not shown, even
                // though it is still cached.
                if (nativeAdData.getCachedUNA() != null && nativeAdData.isCachedUNAValid()) {
                    populateUnifiedNativeAdView(nativeAdData.getCachedUNA(), nativeUnifiedAdsViewHolder.unifiedNativeAdView, isSmallNative, isMediaVideo);
                    // Both the ad view and its parent are made visible, undoing any GONE set by an
                    // earlier bind of the same holder.
                    nativeUnifiedAdsViewHolder.unifiedNativeAdView.setVisibility(View.VISIBLE);
                    nativeUnifiedAdsViewHolder.parent.setVisibility(View.VISIBLE);
                } else {
                    nativeUnifiedAdsViewHolder.parent.setVisibility(View.GONE);
                }
            } else {
                nativeUnifiedAdsViewHolder.parent.setVisibility(View.GONE);
            }
        } else {
            nativeUnifiedAdsViewHolder.parent.setVisibility(View.GONE);
        }
    }

    public static void populateUnifiedNativeAdView(UnifiedNativeAd nativeAd, UnifiedNativeAdView adView, boolean isSmallNative) {
        populateUnifiedNativeAdView(nativeAd, adView, isSmallNative, true);
    }

    public static void populateUnifiedNativeAdView(UnifiedNativeAd nativeAd, UnifiedNativeAdView adView, boolean isSmallNative, boolean isMediaVideo) {
        // Nothing is changed when either argument is null.
        if (adView == null || nativeAd == null) {
            return;
        }
        // Each asset is written only when the layout registered a view of the expected widget
        // type; any other view is skipped.
        if (adView.getHeadlineView() != null && adView.getHeadlineView() instanceof TextView) {
            ((TextView) adView.getHeadlineView()).setText(nativeAd.getHeadline());
        }

        if (adView.getBodyView() != null && adView.getBodyView() instanceof TextView) {
            ((TextView) adView.getBodyView()).setText(nativeAd.getBody());
        }

        if (adView.getCallToActionView() != null && adView.getCallToActionView() instanceof Button) {
            ((Button) adView.getCallToActionView()).setText(nativeAd.getCallToAction());
        }

        NativeAd.Image image = nativeAd.getIcon();
        if (adView.getIconView() != null && adView.getIconView() instanceof ImageView) {
            // A missing icon hides the icon view, and the small-layout choice below reads that
            // visibility.
            if (image == null) {
                adView.getIconView().setVisibility(View.GONE);
            } else {
                ((ImageView) adView.getIconView()).setImageDrawable(image.getDrawable());
                adView.getIconView().setVisibility(View.VISIBLE);
            }
        }

        if (isSmallNative) {
            // Small layouts show either media or the icon. For example, with isMediaVideo true, an
            // ad with video content shows media and hides the icon. An ad without video but with
            // an icon shows the icon and hides media. A missing icon view or a hidden icon falls
            // back to media. Full layouts leave both views as set above.
            if ((isMediaVideo && (nativeAd.getMediaContent() != null && nativeAd.getMediaContent().hasVideoContent()))
                    || adView.getIconView() == null || adView.getIconView().getVisibility() == View.GONE) {
                if (adView.getMediaView() != null) {
                    adView.getMediaView().setVisibility(View.VISIBLE);
                }
                if (adView.getIconView() != null) {
                    adView.getIconView().setVisibility(View.GONE);
                }
            } else {
                if (adView.getMediaView() != null) {
                    adView.getMediaView().setVisibility(View.GONE);
                }
                if (adView.getIconView() != null) {
                    adView.getIconView().setVisibility(View.VISIBLE);
                }
            }
        }

        if (adView.getPriceView() != null && adView.getPriceView() instanceof TextView) {
            // Optional text assets use INVISIBLE rather than GONE, so they keep their space in the
            // layout.
            if (nativeAd.getPrice() == null) {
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
            // The rating arrives as a Double and is narrowed to float for the RatingBar.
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

        // Attached last, after every asset view has its content.
        adView.setNativeAd(nativeAd);

    }

    /**
     * Does nothing if the manager was never initialized or activity is null.
     */
    public static void invalidateNativeAds(Activity activity) {
        if (NativeAdManager.getInstance() != null && activity != null) {
            NativeAdManager.getInstance().invalidateNativeAdData(activity);
        }
    }

}
