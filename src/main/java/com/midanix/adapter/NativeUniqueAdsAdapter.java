/*
 * RecyclerView adapter that inserts native ad rows into a list in the same way as the list
 * adapter, but binds ads through AdsNativeUnique instead of NativeAdsUIUtil. An entry counts as an
 * ad row when it is a BaseAdModelClass with model id AdsSDK.NATIVE_ADS_MODEL_ID. Those rows get a
 * wrapped ad holder, while other rows are created and bound by the subclass hooks. Binding the
 * last row triggers the load-more callback.
 */
package com.midanix.adapter;

import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.midanix.AdsNativeUnique;
import com.midanix.AdsSDK;
import com.midanix.BaseAdModelClass;
import com.midanix.NativeUnifiedAdsFullViewHolder;
import com.midanix.OnCustomLoadMore;

import java.util.List;

public abstract class NativeUniqueAdsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List list;
    private int layoutInstall;

    public static final int ITEM_NORMAL = 0;
    /**
     * Ad rows use view type 1 here, unlike -1 in NativeAdsListAdapter; any other type that reaches
     * onCreateViewHolder is passed to the subclass.
     */
    public static final int ITEM_NATIVE_AD = 1;
    private OnCustomLoadMore onLoadMore;

    /**
     * One handler, created on the constructing thread's looper, runs every delayed ad bind.
     */
    private Handler handler = new Handler();

    public NativeUniqueAdsAdapter(List list, int layoutInstall, OnCustomLoadMore onLoadMore) {
        this.list = list;
        this.layoutInstall = layoutInstall;
        this.onLoadMore = onLoadMore;
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    @Override
    public int getItemViewType(int position) {
        super.getItemViewType(position);
        int viewModel = ITEM_NORMAL;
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
            // When the SDK or its native ad source is missing, nothing is scheduled and the ad
            // holder stays as it was created.
            if (AdsSDK.getInstance() != null && AdsSDK.getInstance().getAdsNative() != null && adsViewHolder != null) {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Constructed only for its effect on the holder; the instance is not kept.
                        new AdsNativeUnique(AdsSDK.getInstance().getAdsNative(), true, adsViewHolder, true);
                    }
                }, 100);
            }

        } else {
            onAbstractBindViewHolder(holder, position);
        }
        // For example, with 20 entries, binding position 19 requests more data.
        if (onLoadMore != null && position == list.size() - 1) {
            onLoadMore.onLoadMore();
        }

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == ITEM_NATIVE_AD) {
            RelativeLayout layout = new RelativeLayout(parent.getContext());
            View view = LayoutInflater.from(parent.getContext()).inflate(layoutInstall, parent, false);
            layout.removeAllViews();
            layout.addView(view);
            return new NativeUnifiedAdsFullViewHolder(layout);
        }
        return onAbstractCreateViewHolder(parent, viewType);
    }

    /**
     * position is the raw adapter position, with ad rows included.
     */
    protected abstract void onAbstractBindViewHolder(RecyclerView.ViewHolder holder, int position);

    protected abstract RecyclerView.ViewHolder onAbstractCreateViewHolder(ViewGroup parent, int viewType);

}
