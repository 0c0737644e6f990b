/*
 * Holds one cached native ad together with its load time and the activity it was handed to, and
 * judges freshness from that time.
 */
package com.midanix.nativead;

import com.google.android.gms.ads.formats.UnifiedNativeAd;

public class UnifiedNativeAdData {
    private UnifiedNativeAd cachedUNA;
    /**
     * Zero until set, so an ad with no recorded time counts as stale.
     */
    private long cachedUNATime = 0;
    private boolean isAdUIBind = false;
    /**
     * Hash code of the activity the ad was assigned to, as stored by NativeAdManager.
     */
    private int adBindActivityHashCode = 0;

    // true while the ad is younger than 3540 seconds
    private boolean isFresh(long generationTime) {
        // Age in whole seconds below 3540. For example, 3,539,999 ms is 3539 s, which is fresh,
        // while 3,540,000 ms is stale.
        return ((System.currentTimeMillis() - generationTime) / 1000) < 3540;
    }

    public int getAdBindActivityHashCode() {
        return adBindActivityHashCode;
    }

    public UnifiedNativeAd getCachedUNA() {
        return cachedUNA;
    }

    public long getCachedUNATime() {
        return cachedUNATime;
    }

    public boolean isAdUIBind() {
        return isAdUIBind;
    }

    /**
     * Checks only the timestamp, not whether an ad is present; callers test getCachedUNA
     * separately.
     */
    public boolean isCachedUNAValid() {
        return isFresh(cachedUNATime);
    }

    public void setAdBindActivityHashCode(int adBindActivityHashCode) {
        this.adBindActivityHashCode = adBindActivityHashCode;
    }

    public void setAdUIBind(boolean adUIBind) {
        isAdUIBind = adUIBind;
    }

    public void setCachedUNA(UnifiedNativeAd cachedUNA) {
        this.cachedUNA = cachedUNA;
    }

    public void setCachedUNATime(long cachedUNATime) {
        this.cachedUNATime = cachedUNATime;
    }
}
