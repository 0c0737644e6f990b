/*
 * Stand-in for Google Mobile Ads 19.x: SDK start. There is no ad network to reach here.
 */
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {
    public static void initialize(Context context, String applicationCode) {
    }
}
