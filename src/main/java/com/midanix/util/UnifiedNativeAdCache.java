/*
 * Holds two native ads, a video one and a plain one, each with the time it was stored. It also
 * keeps a bind flag and an activity hash code, which are only stored and returned here. Callers
 * set an ad and its time separately. The validity checks look only at the time, so an ad whose
 * time was never set (still 0) always counts as stale.
 */
package com.midanix.util;

import com.google.android.gms.ads.formats.UnifiedNativeAd;

public class UnifiedNativeAdCache {

    private UnifiedNativeAd cacheVideoUNA;
    private UnifiedNativeAd cachedUNA;
    private long cachedUNATime;
    private long cacheVideoUNATime;
    private boolean isAdUIBind;
    private int adBindActivityHashCode;

    public UnifiedNativeAdCache() {
        cachedUNATime = 0L;
        cacheVideoUNATime = 0L;
        isAdUIBind = false;
        adBindActivityHashCode = 0;
    }

    /**
     * The age is cut to whole seconds and compared with 3540 seconds, so an ad stays valid for
     * under 59 minutes. For example, an ad stored 3,539,999 ms ago is 3539 s old and valid, while
     * one stored 3,540,000 ms ago is not.
     */
    private boolean isFresh(long timeInMillis) {
        return (System.currentTimeMillis() - timeInMillis) / 1000L < 3540L;
    }

    public int getAdBindActivityHashCode() {
        return adBindActivityHashCode;
    }

    public UnifiedNativeAd getCacheVideoUNA() {
        return cacheVideoUNA;
    }

    public long getCacheVideoUNATime() {
        return cacheVideoUNATime;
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

    public boolean isCachedUNAValid() {
        return isFresh(cachedUNATime);
    }


    public boolean isCachedVideoUNAValid() {
        return isFresh(cacheVideoUNATime);
    }


    public void setAdBindActivityHashCode(int adBindActivityHashCode) {
        this.adBindActivityHashCode = adBindActivityHashCode;
    }

    public void setAdUIBind(boolean adUIBind) {
        isAdUIBind = adUIBind;
    }

    public void setCacheVideoUNA(UnifiedNativeAd cacheVideoUNA) {
        this.cacheVideoUNA = cacheVideoUNA;
    }

    public void setCacheVideoUNATime(long cacheVideoUNATime) {
        this.cacheVideoUNATime = cacheVideoUNATime;
    }

    public void setCachedUNA(UnifiedNativeAd cachedUNA) {
        this.cachedUNA = cachedUNA;
    }

    public void setCachedUNATime(long cachedUNATime) {
        this.cachedUNATime = cachedUNATime;
    }

}
