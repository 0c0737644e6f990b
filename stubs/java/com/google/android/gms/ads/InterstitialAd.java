/*
 * Stand-in for Google Mobile Ads 19.x: the interstitial ad. Every load ends in onAdFailedToLoad
 * (no fill), so it is loaded only when the SDK's part is played from outside; show() uses the
 * loaded ad up.
 */
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {
    private String adUnitId;
    private AdListener adListener;
    private boolean loaded;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
        // The unit can be reset here; the SDK throws on a second set.
        this.adUnitId = adUnitId;
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd(AdRequest request) {
        AdRequest.answerNoFill(() -> adListener);
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void show() {
        // Nothing is displayed and no callback fires here.
        loaded = false;
    }
}
