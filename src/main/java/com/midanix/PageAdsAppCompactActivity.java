package com.midanix;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Counts each page opened in AdsSDK's page count; once it reaches getPAGE_COUNT_SHOW_ADS() and an
 * interstitial is loaded, shows it and starts counting again.
 */
public class PageAdsAppCompactActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        countPage();
    }

    private void countPage() {
        AdsSDK adsSDK = AdsSDK.getInstance();
        if (adsSDK == null)
            return;
        // Counted in onCreate, so a recreated activity, for example after rotation, counts again.
        adsSDK.setPageCount(adsSDK.getPageCount() + 1);
        if (adsSDK.getPageCount() >= adsSDK.getPAGE_COUNT_SHOW_ADS() && adsSDK.getAdsInterstitial() != null
                && adsSDK.getAdsInterstitial().show()) {
            // Reset only when the ad really showed. Otherwise the count keeps growing and the next
            // page tries again.
            adsSDK.setPageCount(0);
        }
    }
}
