/*
 * Lists the user's payment orders in a hover-aware RecyclerView. onCreateView builds the views,
 * reads the isHideDecoration and isMobile arguments and gives focus to the status text. Each
 * onResume then calls loadOrders, whose callback either shows a placeholder (error or empty) or
 * refills the shared orders list, notifies the adapter and moves focus to the list. show adds the
 * fragment to a live FragmentHost activity, and newInstance packs the two flags into its
 * arguments.
 */
package com.netease.cloudgame.tv.support;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.netease.android.cloudgame.commonui.view.HoverRecyclerView;
import com.netease.android.cloudgame.commonui.view.PlaceHolderView;
import com.netease.android.cloudgame.pay.model.PayItem;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class OrderListFragment extends BaseFragment {

    /**
     * Set in onCreateView; recyclerView and placeHolderView below are shortcuts into it, so none
     * of them can be used before the view exists.
     */
    private ViewBindingLayout binding;

    HoverRecyclerView recyclerView;

    PlaceHolderView placeHolderView;


    /**
     * Backs OrderAdapter and is cleared and refilled only in onSuccess; a failed reload leaves the
     * previous entries in place while the list is hidden.
     */
    private final List<PayItem> orders = new ArrayList<>();

    /**
     * Stays true until onCreateView reads the argument. onResume, which triggers the load, runs
     * after onCreateView, so the request sees the argument's value.
     */
    private boolean isMobile = true;


    private void loadOrders() {
        // The instance initializer of the anonymous GetRequest adds the query: count 1000, after
        // null, and order_type "pc" only when isMobile is false.
        new GetRequest<List<PayItem>>(UrlBuilder.build("/api/v2/orders")) {
            {
                putParam("count", 1000);
                putParam("after", null);
                if (!isMobile) {
                    putParam("order_type", "pc");
                }
            }
        }
                .callback(new RequestCallback<List<PayItem>>() {

                    @Override
                    public void onFailure(int status, String message, @Nullable JSONObject obj) {
                        // Failure swaps the list for the error placeholder; its button is wired to
                        // onRetryClick in onCreateView, which simply calls loadOrders again.
                        placeHolderView.showPlaceholder(getActivity(), DrawableIds.commonui_placeholder_error, StringIds.load_failed, true);
                        placeHolderView.setVisibility(View.VISIBLE);
                        recyclerView.setVisibility(View.GONE);
                    }

                    @Override
                    public void onSuccess(@NonNull List<PayItem> response) {
                        orders.clear();
                        // A response with no items shows the no-orders placeholder and hides the
                        // list.
                        if (response.size() < 1) {
                            placeHolderView.showPlaceholder(getActivity(), DrawableIds.commonui_placeholder_empty, StringIds.no_orders, false);
                            placeHolderView.setVisibility(View.VISIBLE);
                            recyclerView.setVisibility(View.GONE);
                        } else {
                            // The status text stops being focusable once data arrives, and
                            // requestFocus runs after notifyDataSetChanged so the list has rows to
                            // take focus.
                            binding.statusText.setFocusable(false);
                            placeHolderView.setVisibility(View.GONE);
                            recyclerView.setVisibility(View.VISIBLE);
                            orders.addAll(response);
                            adapter.notifyDataSetChanged();
                            recyclerView.requestFocus();
                        }

                    }
                })
                .bindTo(OrderListFragment.this)
                .request();
    }


    private void onRetryClick(View v) {
        loadOrders();
    }


    /**
     * Returns silently unless the context resolves to a FragmentHost activity that ViewUtils
     * reports as alive.
     */
    public static void show(Context context, boolean isHideDecoration,boolean isMobile) {
        Activity activity = ViewUtils.findActivity(context);
        if (!(activity instanceof FragmentHost)) {
            return;
        }
        if (!ViewUtils.isActivityAlive((FragmentHost) activity)) {
            return;
        }
        ((FragmentHost) activity).showFragment(newInstance(isHideDecoration, isMobile));
    }

    public static OrderListFragment newInstance(boolean isHideDecoration, boolean isMobile) {
        final Bundle args = new Bundle();
        args.putBoolean("isHideDecoration", isHideDecoration);
        args.putBoolean("isMobile", isMobile);
        final OrderListFragment fragment = new OrderListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        binding = ViewBindingLayout.inflate(inflater, container, false);
        placeHolderView = binding.placeHolder;
        recyclerView = binding.recyclerView;
        // dp5 is read once and captured by the decoration, which gives every row a bottom gap of
        // the dp5px dimension in pixels.
        int dp5 = ResourceUtils.getDimensionPixelSize2(DimenIds.dp5px);
        adapter = new OrderAdapter();
        recyclerView.setAdapter(adapter);
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view,
                                       @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                outRect.bottom = dp5;
            }
        });
        placeHolderView.setOnButtonClickListener(this::onRetryClick);

        // Without arguments, the title and tips keep their layout visibility and isMobile stays
        // true.
        if (getArguments() != null) {
            boolean isHideDecoration = getArguments().getBoolean("isHideDecoration", false);
            binding.titleView.setVisibility(isHideDecoration ? View.GONE : View.VISIBLE);
            binding.gamePadTips.setVisibility(isHideDecoration ? View.GONE : View.VISIBLE);
            isMobile = getArguments().getBoolean("isMobile", true);
        }
        // The status text takes focus first so the D-pad has a target before any orders load.
        binding.statusText.setFocusable(true);
        binding.statusText.requestFocus();
        return binding.getRoot();
    }

    @Override
    public void onResume() {
        // Reloads on every resume, before super.onResume, so returning to this screen refreshes
        // the list.
        loadOrders();
        super.onResume();
    }

    private OrderAdapter adapter;

    private class OrderAdapter extends HoverRecyclerView.HoverAdapter<OrderViewHolder> {

        @Override
        public void onBindViewHolder(@NonNull OrderViewHolder holder, int position) {
            PayItem order = orders.get(position);
            if (order != null) {
                holder.binding.value.setText(order.name);
                // createTime is multiplied by 1000L, so it is treated as seconds and formatted as
                // yyyy-MM-dd HH:mm.
                holder.binding.label.setText(TimeFormatter.INSTANCE.format(order.createTime * 1000L, "yyyy-MM-dd HH:mm"));
                holder.binding.subtitle.setText("¥" + order.tradeAmount);
                // The bonus line appears only for coin orders with a positive total, for example
                // 50 gives "云币+50"; the else branch hides it so a recycled holder does not show a
                // stale value.
                if ("coin".equalsIgnoreCase(order.rechargeType) && order.getTotalGivenCoins() > 0) {
                    holder.binding.title.setText("云币+" + order.getTotalGivenCoins());
                    holder.binding.title.setVisibility(View.VISIBLE);
                } else {
                    holder.binding.title.setVisibility(View.GONE);
                }
                // Case-insensitive rechargeType picks the icon: pc_vip or pc_common_vip get the
                // mini-program icon, coin gets the coins icon, and anything else keeps the mobile
                // game member icon.
                int iconResId = DrawableIds.ic_payment_mobile_game_member;
                if ("pc_vip".equalsIgnoreCase(order.rechargeType) || "pc_common_vip".equalsIgnoreCase(order.rechargeType)) {
                    iconResId = DrawableIds.ic_payment_cloud_components_mini_program;
                } else if ("coin".equalsIgnoreCase(order.rechargeType)) {
                    iconResId = DrawableIds.ic_payment_cloud_coins;
                }
                ImageLoaderHolder.loader.loadImage(holder.binding.getRoot().getContext(), holder.binding.icon, iconResId);
            }
        }

        @NonNull
        @Override
        public OrderViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new OrderViewHolder(OrderListItemBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false), recyclerView);
        }

        @Override
        public int getItemCount() {
            return orders.size();
        }
    }

    class OrderViewHolder extends HoverRecyclerView.HoverViewHolder {

        private OrderListItemBinding binding;

        OrderViewHolder(@NonNull OrderListItemBinding binding, HoverRecyclerView recyclerView) {
            super(binding.getRoot(), recyclerView);
            this.binding = binding;
        }

        @Override
        protected void setHovered(boolean hovered) {
            if (hovered) {
                // Hovered rows and normal rows get two fixed opaque ARGB background colours.
                itemView.setBackgroundColor(0xFF0AD88D);
            } else {
                itemView.setBackgroundColor(0xFF3D4B59);
            }
        }

        /**
         * Clicking a row does nothing.
         */
        @Override
        public void onItemClicked(View v) {

        }
    }
}
