/*
 * Stand-in for Google Mobile Ads 19.x: the media content of a native ad.
 */
package com.google.android.gms.ads;

public interface MediaContent {
    boolean hasVideoContent();
}
