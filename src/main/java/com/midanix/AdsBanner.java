package com.midanix;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Display;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.c_2;
import com.google.android.gms.ads.f_2;
import com.google.android.gms.ads.h;

public class AdsBanner {
    static final int FAILED_MAX_COUNT = 3;
    private int failCount = 0;

    public AdsBanner() {
    }

    public f_2 getAdSize(Activity activity) {
        if (activity != null) {
            Display dis = activity.getWindowManager().getDefaultDisplay();
            DisplayMetrics outMetrics = new DisplayMetrics();
            dis.getMetrics(outMetrics);
            float widthPixels = (float) outMetrics.widthPixels;
            float density = outMetrics.density;
            int adWidth = (int) (widthPixels / density);
            return f_2.a(activity, adWidth);
        }
        return f_2.m;
    }

    void initAds(final RelativeLayout view, String bannerAdsId, f_2 adSize, Context context) {
        if (!AdsId.isEmptyOrNull(bannerAdsId) && context != null && view != null) {
            failCount = 0;
            final h adView = new h(context);
            adView.setAdUnitId(bannerAdsId);
            adView.setAdSize(adSize);
            adView.b(AdsSDK.getAdRequest());
            adView.setAdListener(new c_2() {
                @Override
                public void onAdFailedToLoad(int errorCode) {

                    super.onAdFailedToLoad(errorCode);
                    // Retry a limited number of times while online
                    if (failCount < FAILED_MAX_COUNT) {
                        if (AdsSDK.getInstance().isConnected()) {
                            ++failCount;
                            adView.b(AdsSDK.getAdRequest());
                        }
                    }
                }

                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                    failCount = 0;
                    if (view != null) {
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
