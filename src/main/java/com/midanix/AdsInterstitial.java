package com.midanix;

import android.content.Context;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.InterstitialAd;

/**
 * One interstitial ad, loaded at once and loaded again after each time it is closed.
 */
public class AdsInterstitial {
    private final InterstitialAd interstitialAd;

    public AdsInterstitial(Context context, String adUnitId) {
        interstitialAd = new InterstitialAd(context);
        interstitialAd.setAdUnitId(adUnitId);
        // The listener is set before the first load, so every close starts the next load.
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                super.onAdClosed();
                loadAd();
            }
        });
        loadAd();
    }

    private void loadAd() {
        // Without an ad unit id, an AdsSDK instance or ads enabled, nothing loads and show() keeps
        // returning false.
        if (!AdsId.isEmptyOrNull(interstitialAd.getAdUnitId()) && AdsSDK.getInstance() != null && AdsSDK.getInstance().isIS_ADS_ENABLED())
            interstitialAd.loadAd(AdsSDK.getAdRequest());
    }

    public boolean isLoaded() {
        return interstitialAd.isLoaded();
    }

    /**
     * Shows the ad when one is loaded; returns whether it was shown.
     */
    public boolean show() {
        if (interstitialAd.isLoaded()) {
            interstitialAd.show();
            return true;
        }
        return false;
    }
}
