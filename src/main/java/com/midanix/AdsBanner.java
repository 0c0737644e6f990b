/*
 * Builds AdMob banner views and places them in a caller's RelativeLayout. getAdSize picks an
 * anchored adaptive size from the screen width in dp, and initAds creates the AdView, requests an
 * ad with the shared request from AdsSDK, and shows it. One failure counter per instance limits
 * reloads; each initAds call resets it.
 */
package com.midanix;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Display;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

public class AdsBanner {
    /**
     * Number of reloads allowed after failed loads; with 3, three failures in a row each trigger a
     * reload and the fourth ends the retries.
     */
    static final int FAILED_MAX_COUNT = 3;
    private int failCount = 0;

    public AdsBanner() {
    }

    public AdSize getAdSize(Activity activity) {
        if (activity != null) {
            Display dis = activity.getWindowManager().getDefaultDisplay();
            DisplayMetrics outMetrics = new DisplayMetrics();
            dis.getMetrics(outMetrics);
            float widthPixels = outMetrics.widthPixels;
            float density = outMetrics.density;
            // Converts pixels to density-independent units, which the adaptive size expects; for
            // example 1080 px at density 2.625 gives 411 after truncation.
            int adWidth = (int) (widthPixels / density);
            return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(activity, adWidth);
        }
        // Without an activity there are no display metrics, so the fixed smart size is returned.
        return AdSize.SMART_BANNER;
    }

    void initAds(final RelativeLayout view, String bannerAdsId, AdSize adSize, Context context) {
        if (!AdsId.isEmptyOrNull(bannerAdsId) && context != null && view != null) {
            failCount = 0;
            final AdView adView = new AdView(context);
            adView.setAdUnitId(bannerAdsId);
            adView.setAdSize(adSize);
            adView.loadAd(AdsSDK.getAdRequest());
            adView.setAdListener(new AdListener() {
                @Override
                public void onAdFailedToLoad(int errorCode) {

                    super.onAdFailedToLoad(errorCode);
                    // Retry a limited number of times while online
                    if (failCount < FAILED_MAX_COUNT) {
                        // A failure while connected reloads and counts up; offline failures
                        // neither reload nor count, so lost connectivity does not use up the
                        // attempts.
                        if (AdsSDK.getInstance().isConnected()) {
                            ++failCount;
                            adView.loadAd(AdsSDK.getAdRequest());
                        }
                    }
                }

                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                    failCount = 0;
                    if (view != null) {
                        // Clearing first keeps the container holding just this banner; the same
                        // AdView was already added when set up, so it is removed and added again
                        // rather than duplicated.
                        view.removeAllViews();
                        view.addView(adView);
                    }
                }
            });
            if (view != null) {
                view.removeAllViews();
                view.addView(adView);
            }
        }
    }

}
