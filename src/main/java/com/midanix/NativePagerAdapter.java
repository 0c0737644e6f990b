/*
 * Pages a list in a ViewPager: entries that are null or carry NATIVE_ADS_MODEL_ID show one ad
 * view, and every other entry gets a page from the subclass's customInstantiateItem. The ad view
 * and its holder are built once, from layoutInstall, when the constructor finds an AdsSDK
 * instance, and that same view is bound again and moved into each ad page. loadFullAd lets a
 * subclass fill its own layout with an ad after a short delay.
 */
package com.midanix;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.viewpager.widget.PagerAdapter;

import com.midanix.nativead.NativeAdsUIUtil;

import java.util.List;

public abstract class NativePagerAdapter extends PagerAdapter {
    private List list;
    private RelativeLayout relativeLayout;
    private int layoutInstall;
    private int layoutContent;
    /**
     * Single holder shared by every ad page; it stays null if no AdsSDK instance existed when the
     * adapter was built.
     */
    NativeUnifiedAdsFullViewHolder adsViewHolder;
    private Activity activity;

    public NativePagerAdapter(List list, int layoutInstall, Activity activity) {
        this.list = list;
        this.layoutInstall = layoutInstall;
        this.activity = activity;
        relativeLayout = new RelativeLayout(activity);
        if (AdsSDK.getInstance() != null) {
            initAdsView(activity);
        }
    }

    @Deprecated
    public NativePagerAdapter(List list, int layoutInstall, Context context) {
        this.list = list;
        this.layoutInstall = layoutInstall;
        // With a non-Activity context, activity stays null, and that null is what later gets
        // passed to bindUnifiedNativeAd.
        if (context instanceof Activity) this.activity = (Activity) context;
        relativeLayout = new RelativeLayout(context);
        if (AdsSDK.getInstance() != null) {
            initAdsView(context);
        }
        if (AdsSDK.getInstance() != null && AdsSDK.getInstance().getAdsNative() != null) {
            // This form also asks AdsNative to cache a native ad up front.
            AdsSDK.getInstance().getAdsNative().cacheNativeAd(true);
        }
    }

    @Deprecated
    private NativePagerAdapter(List list, int layoutInstall, int layoutContent, final Context context) {
        this.list = list;
        this.layoutInstall = layoutInstall;
        this.layoutContent = layoutContent;
        relativeLayout = new RelativeLayout(context);
        if (AdsSDK.getInstance() != null && AdsSDK.getInstance().getAdsNative() != null) {
            AdsSDK.getInstance().getAdsNative().cacheNativeAd(true);
        }
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        // Ad slots count as pages, so the page count equals the full list size.
        return list.size();
    }

    public void initAdsView(Context context) {
        // Inflates the ad layout into a new wrapper, and the holder keeps that wrapper as its
        // parent, which instantiateItem returns for ad pages.
        RelativeLayout relativeLayout = new RelativeLayout(context);
        View view = LayoutInflater.from(context).inflate(layoutInstall, null, false);
        relativeLayout.removeAllViews();
        relativeLayout.addView(view);
        adsViewHolder = new NativeUnifiedAdsFullViewHolder(relativeLayout);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Each entry must be a BaseAdModelClass or null, because this cast runs outside the try
        // and any other type throws.
        BaseAdModelClass baseAdModelClass = (BaseAdModelClass) list.get(position);
        View view = null;
        try {
            if (baseAdModelClass == null || baseAdModelClass.getModelId() == AdsSDK.NATIVE_ADS_MODEL_ID) {
                try {
                    // Without an AdsSDK instance, view stays null, nothing is added, and null is
                    // returned for this page.
                    if (AdsSDK.getInstance() != null) {
                        NativeAdsUIUtil.bindUnifiedNativeAd(activity, adsViewHolder, false);
                        view = adsViewHolder.parent;
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            } else {
                view = customInstantiateItem(container, position);
            }

            if (view != null) {
                try {
                    // The shared ad view may still be attached to the page it was last shown on.
                    // It is taken out of its old parent before adding it here, because a view
                    // cannot have two parents.
                    if (view.getParent() != null && view.getParent() instanceof ViewGroup) {
                        ((ViewGroup) view.getParent()).removeView(view);
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                container.addView(view);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return view;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    protected abstract View customInstantiateItem(ViewGroup container, int position);

    protected void loadFullAd(final RelativeLayout relativeLayout) {
        // The Handler is made on the calling thread, so the bind runs on that thread's looper
        // after 100 ms, and only if AdsNative existed when the call was made.
        if (AdsSDK.getInstance() != null && AdsSDK.getInstance().getAdsNative() != null) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (relativeLayout != null) {
                        NativeAdsUIUtil.bindUnifiedNativeAd(activity, getNative(relativeLayout), false);
                    }
                }
            }, 100);
        }
    }

    private NativeUnifiedAdsViewHolder getNative(RelativeLayout relativeLayout) {
        // Always uses the fixed install layout, not layoutInstall, and replaces whatever the given
        // layout held before.
        View view = LayoutInflater.from(relativeLayout.getContext()).inflate(R.layout.native_pager_ad_app_install, null, false);
        relativeLayout.removeAllViews();
        relativeLayout.addView(view);
        return new NativeUnifiedAdsFullViewHolder(relativeLayout);
    }

}
