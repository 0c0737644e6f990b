/*
 * Extends the base native ad holder by registering extra asset views, looked up by tag in the item
 * layout.
 */
package com.midanix;

import android.view.View;

/**
 * Also registers the body, icon, price, store, star rating and advertiser views found by tag.
 */
public class NativeUnifiedAdsFullViewHolder extends NativeUnifiedAdsViewHolder {

    public NativeUnifiedAdsFullViewHolder(View itemView) {
        super(itemView);
        // If the inherited ad view is missing, nothing is registered; a tag absent from the layout
        // registers null for that asset.
        if (unifiedNativeAdView != null) {
            unifiedNativeAdView.setBodyView(itemView.findViewWithTag("ad_body"));
            unifiedNativeAdView.setIconView(itemView.findViewWithTag("ad_icon"));
            unifiedNativeAdView.setPriceView(itemView.findViewWithTag("ad_price"));
            unifiedNativeAdView.setStoreView(itemView.findViewWithTag("ad_store"));
            unifiedNativeAdView.setStarRatingView(itemView.findViewWithTag("ad_stars"));
            unifiedNativeAdView.setAdvertiserView(itemView.findViewWithTag("ad_advertiser"));
        }
    }
}
