/*
 * RecyclerView adapter for the recommendation list. Each item model's getType becomes its view
 * type. RecommendLayoutResolver maps that type to a layout, and RecommendHolderFactory builds a
 * holder for it with the activity and both callbacks. Binding hands the model at that position to
 * its holder. The list is kept by reference, so changes made to it must be reported with the usual
 * notify calls.
 */
package com.netease.cloudgame.tv.support;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.netease.android.cloudgame.model.BaseRecommendItemModel;

import java.util.List;

public class RecommendAdapter extends RecyclerView.Adapter<RecommendHolderFactory.BaseRecommendHolder> {
    public interface ItemClickListener {
        void onItemClick(boolean fromMine, View view);
    }

    public interface RefreshListener {
        void onRefresh();
    }
    private RecommendHolderFactory holderFactory;
    private List<BaseRecommendItemModel> items;
    private Activity activity;
    /**
     * Holds the FocusChangeCallback passed to the constructor as listener; every holder the
     * factory creates receives it.
     */
    private RecommendCallbacks.FocusChangeCallback itemClickListener;
    private RecommendLayoutResolver layoutResolver = new RecommendLayoutResolver();
    /**
     * Holds the ItemClickCallback passed to the constructor as refreshListener; every holder also
     * receives it.
     */
    private RecommendCallbacks.ItemClickCallback refreshListener;

    public RecommendAdapter(Activity activity, boolean isGuestMode, List<BaseRecommendItemModel> items,
                            RecommendCallbacks.FocusChangeCallback listener,
                            RecommendCallbacks.ItemClickCallback refreshListener) {
        // isGuestMode is fixed in the factory for the adapter's whole life.
        holderFactory = new RecommendHolderFactory(isGuestMode);
        this.items = items;
        this.activity = activity;
        this.itemClickListener = listener;
        this.refreshListener = refreshListener;

        // ExecutorHelper.init runs on every adapter construction.
        ExecutorHelper.init();
    }

    @Override
    public void onBindViewHolder(@NonNull RecommendHolderFactory.BaseRecommendHolder holder, int position) {
        holder.bind(this.items.get(position));
    }

    @NonNull
    @Override
    public RecommendHolderFactory.BaseRecommendHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // viewType is the value getItemViewType returned, i.e. the model's getType().
        int resource = this.layoutResolver.getLayoutId(viewType);
        View view = LayoutInflater.from(parent.getContext()).inflate(resource, parent, false);
        return holderFactory.createHolder(activity, viewType, view, itemClickListener,
                refreshListener);
    }

    @Override
    public int getItemCount() {
        return this.items.size();
    }

    @Override
    public int getItemViewType(int position) {
        return this.items.get(position).getType();
    }
}
