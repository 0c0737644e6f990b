/*
 * Base RecyclerView adapter that mixes native ad rows into a caller's list and leaves all other
 * rows to a subclass. getItemViewType marks an entry as an ad row when it is a BaseAdModelClass
 * whose model id equals AdsSDK.NATIVE_ADS_MODEL_ID. For those rows, onCreateViewHolder builds the
 * ad holder itself and onBindViewHolder fills it through NativeAdsUIUtil, while every other row
 * goes to the two abstract hooks. Binding the last position also asks the load-more callback for
 * more data.
 */
package com.midanix.adapter;

import android.app.Activity;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.midanix.AdsSDK;
import com.midanix.BaseAdModelClass;
import com.midanix.NativeUnifiedAdsFullViewHolder;
import com.midanix.OnCustomLoadMore;
import com.midanix.nativead.NativeAdsUIUtil;

import java.util.List;

public abstract class NativeAdsListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Backing list, held by reference from the caller; getItemCount reads its size directly, so it
     * must not be null.
     */
    private List list;
    private int layoutInstall;
    private int layoutContent;
    /**
     * Passed to the ad binder to choose between the icon and media layout; the four-argument
     * constructor leaves it true.
     */
    private boolean isSmallNative = true;
    public static final int ITEM_NORMAL = 0;
    /**
     * View type for ad rows; onCreateViewHolder handles only this value itself and passes any
     * other to onAbstractCreateViewHolder.
     */
    public static final int ITEM_NATIVE_AD = -1;
    private OnCustomLoadMore onLoadMore;
    private Activity activity;

    Handler handler = new Handler();

    public NativeAdsListAdapter(Activity activity, List list, int layoutInstall, boolean isSmallNative, OnCustomLoadMore onLoadMore) {
        this.list = list;
        this.layoutInstall = layoutInstall;
        this.onLoadMore = onLoadMore;
        this.isSmallNative = isSmallNative;
        this.activity = activity;
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    @Override
    public int getItemViewType(int position) {
        super.getItemViewType(position);
        int viewModel = ITEM_NORMAL;
        // The size check and instanceof test make non-ad entries and out-of-range positions
        // ITEM_NORMAL instead of throwing.
        if (list != null && list.size() > position && list.get(position) instanceof BaseAdModelClass) {
            BaseAdModelClass model = (BaseAdModelClass) list.get(position);
            if (model != null && model.getModelId() == AdsSDK.NATIVE_ADS_MODEL_ID) {
                viewModel = ITEM_NATIVE_AD;
            }
        }

        return viewModel;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof NativeUnifiedAdsFullViewHolder) {
            final NativeUnifiedAdsFullViewHolder adsViewHolder = (NativeUnifiedAdsFullViewHolder) holder;
            // The ad is bound 100 ms later through a new Handler on the calling thread's looper,
            // not during this bind pass.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    NativeAdsUIUtil.bindUnifiedNativeAd(activity, adsViewHolder, isSmallNative);
                }
            }, 100);
        } else {
            onAbstractBindViewHolder(holder, position);
        }

        // Fires on each bind of the final row; for example, with 10 items it fires when position 9
        // is bound, and again if that row is rebound.
        if (onLoadMore != null && position == list.size() - 1) {
            onLoadMore.onLoadMore();
        }

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == ITEM_NATIVE_AD) {
            RelativeLayout layout = new RelativeLayout(parent.getContext());
            // Inflated against parent for layout params but not attached, then wrapped in a new
            // RelativeLayout that becomes the holder's root.
            View view = LayoutInflater.from(parent.getContext()).inflate(layoutInstall, parent, false);
            layout.removeAllViews();
            layout.addView(view);
            return new NativeUnifiedAdsFullViewHolder(layout);
        }
        return onAbstractCreateViewHolder(parent, viewType);
    }

    /**
     * Same as the five-argument constructor, except that isSmallNative keeps its default of true.
     */
    public NativeAdsListAdapter(Activity activity, List list, int layoutInstall, OnCustomLoadMore onLoadMore) {
        this.list = list;
        this.layoutInstall = layoutInstall;
        this.onLoadMore = onLoadMore;
        this.activity = activity;
    }

    /**
     * Called for every holder that is not a NativeUnifiedAdsFullViewHolder; position counts ad
     * rows too, so it indexes the shared list directly.
     */
    protected abstract void onAbstractBindViewHolder(RecyclerView.ViewHolder holder, int position);

    protected abstract RecyclerView.ViewHolder onAbstractCreateViewHolder(ViewGroup parent, int viewType);

}
