/*
 * Wraps a native ad layout for reuse and finds its parts by view tag. The outer view must be a
 * RelativeLayout. The headline, call-to-action and media views are registered on the view tagged
 * "unifiedNativeAdView", and each only if both it and that view are present.
 */
package com.midanix;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;

public class NativeUnifiedAdsViewHolder extends RecyclerView.ViewHolder {
    public UnifiedNativeAdView unifiedNativeAdView;
    public RelativeLayout parent;

    public NativeUnifiedAdsViewHolder(View itemView) {
        super(itemView);
        // Throws ClassCastException when the item view is not a RelativeLayout.
        parent = ((RelativeLayout)itemView);
        unifiedNativeAdView = itemView.findViewWithTag("unifiedNativeAdView");
        MediaView mediaView;
        // With no view tagged "unifiedNativeAdView", no part is registered and unifiedNativeAdView
        // stays null.
        if (unifiedNativeAdView != null){
            if (itemView.findViewWithTag("ad_media") != null) {
                mediaView = itemView.findViewWithTag("ad_media");
                unifiedNativeAdView.setMediaView(mediaView);
            } else if (itemView.findViewWithTag("ad_media") != null) {
                unifiedNativeAdView.setMediaView(itemView.findViewWithTag("ad_media"));
            }
            if (itemView.findViewWithTag("ad_headline") != null) {
                unifiedNativeAdView.setHeadlineView(itemView.findViewWithTag("ad_headline"));
            }
            if (itemView.findViewWithTag("ad_call_to_action") != null) {
                unifiedNativeAdView.setCallToActionView(itemView.findViewWithTag("ad_call_to_action"));
            }
        }
    }

}
