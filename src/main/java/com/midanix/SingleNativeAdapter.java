/*
 * RecyclerView adapter that mixes ad rows with normal rows from one list. getItemViewType marks an
 * entry as an ad when it is a BaseAdModelClass carrying NATIVE_ADS_MODEL_ID. Normal rows are
 * created and bound by the subclass. Ad rows are RelativeLayouts that get the ad layout and the ad
 * when they are created. Binding the last position calls the load-more listener.
 */
package com.midanix;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

public abstract class SingleNativeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public static final int ITEM_NATIVE_AD = 1;
    public static final int ITEM_NORMAL = 0;
    private OnCustomLoadMore onLoadMore;
    private List list;
    private int layoutAd;

    public SingleNativeAdapter(List list, int layoutNormal, int layoutAd, OnCustomLoadMore onLoadMore) {
        this.list = list;
        this.layoutAd = layoutAd;
        this.onLoadMore = onLoadMore;
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    @Override
    public int getItemViewType(int position) {
        super.getItemViewType(position);
        // For example, an entry whose getModelId() returns 1 gives ITEM_NATIVE_AD (1), while any
        // other entry, or a position past the end, gives ITEM_NORMAL (0).
        return list != null && list.size() > position && list.get(position) instanceof BaseAdModelClass && ((BaseAdModelClass) list.get(position)).getModelId() == AdsSDK.NATIVE_ADS_MODEL_ID ? ITEM_NATIVE_AD : ITEM_NORMAL;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Ad rows are not bound here, because their ad was bound when the holder was built, so a
        // recycled ad row keeps that ad.
        if (!(holder instanceof AdsViewHolder)) {
            onAbstractBindViewHolder(holder, position);
        }


        // Fires each time the last row is bound, including a rebind after scrolling back; with 10
        // entries, that is position 9.
        if (onLoadMore != null && position == list.size() - 1) {
            onLoadMore.onLoadMore();
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == ITEM_NORMAL) {
            return onAbstractCreateViewHolder(parent, viewType);
        }
        // Any view type other than ITEM_NORMAL gets an ad holder.
        return new AdsViewHolder(new RelativeLayout(parent.getContext()));
    }

    protected abstract void onAbstractBindViewHolder(RecyclerView.ViewHolder holder, int position);

    protected abstract RecyclerView.ViewHolder onAbstractCreateViewHolder(ViewGroup parent, int viewType);

    class AdsViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout relativeLayout;

        public AdsViewHolder(View itemView) {
            super(itemView);
            relativeLayout = (RelativeLayout) itemView;
            // If the SDK or its AdsNative is missing, the row stays an empty RelativeLayout.
            if (AdsSDK.getInstance() != null && AdsSDK.getInstance().getAdsNative() != null) {
                relativeLayout.addView(LayoutInflater.from(itemView.getContext()).inflate(layoutAd, relativeLayout, false));
                AdsSDK.getInstance().getAdsNative().bindAndCacheNativeAd(new NativeUnifiedAdsFullViewHolder(relativeLayout), false);
            }
        }
    }
}
