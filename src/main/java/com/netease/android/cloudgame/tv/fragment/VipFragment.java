/*
 * Shows the VIP purchase screen on a TV activity: the account's VIP status, a list of plans
 * fetched from the server, and a payment QR code for the focused plan. Plans are fetched on view
 * creation and decoded into QR images and price strings before they fill the shared items list
 * that the adapter reads. Moving the hover over a card restyles it, swaps in that plan's QR code
 * and moves a side arrow to it. The fragment listens on the global event bus for user info updates
 * and payment results; on a paid order it either hands off to a caller's callback or reloads the
 * plans. A failed plan request is retried every three seconds while the list is on screen.
 */
package com.netease.android.cloudgame.tv.fragment;

import androidx.core.view.ViewCompat;

import android.app.Activity;
import android.content.Context;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.netease.android.cloudgame.event.EventBusFactory;
import com.netease.android.cloudgame.event.Subscribe;
import com.netease.cloudgame.tv.support.OrderPaidMessage;
import com.netease.cloudgame.tv.support.ImageLoaderHolder;
import com.netease.cloudgame.tv.support.ImageRequestBuilder;
import com.netease.cloudgame.tv.support.Logger;
import com.netease.cloudgame.tv.support.UserInfo;
import com.netease.android.cloudgame.model.VipItemModel;
import com.netease.android.cloudgame.model.event.MsgPush;
import com.netease.cloudgame.tv.support.UserInfoUpdateEvent;
import com.netease.cloudgame.tv.support.UrlBuilder;
import com.netease.cloudgame.tv.support.RequestCallback;
import com.netease.cloudgame.tv.support.GetRequest;
import com.netease.cloudgame.tv.support.HttpRequestBase;
import com.netease.android.cloudgame.tv.R;
import com.netease.android.cloudgame.tv.TvActivity;
import com.netease.cloudgame.tv.support.ApiVersionHelper;
import com.netease.cloudgame.tv.support.AgreementFragment;
import com.netease.cloudgame.tv.support.BaseFragment;
import com.netease.cloudgame.tv.support.FragmentHost;
import com.netease.cloudgame.tv.support.DurationFormatter;
import com.netease.cloudgame.tv.support.OrderListFragment;
import com.netease.cloudgame.tv.support.ResourceUtils;
import com.netease.cloudgame.tv.support.TimeFormatter;
import com.netease.cloudgame.tv.support.ToastUtils;
import com.netease.cloudgame.tv.support.ViewUtils;
import com.netease.android.cloudgame.commonui.view.HoverRecyclerView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import org.json.JSONObject;

public class VipFragment extends BaseFragment {
    private static String logTag = VipFragment.class.getSimpleName();

    @BindView(R.id.vip_qrcode)
    ImageView mQRCode;
    @BindView(R.id.vip_qrcode_price)
    TextView mQRCodePrice;

    @BindView(R.id.vip_username)
    TextView mPhone;
    @BindView(R.id.vip_icon_text_expire)
    TextView mVipIconExpire;
    @BindView(R.id.vip_icon)
    ImageView mVipIcon;
    @BindView(R.id.vip_time_tips)
    TextView mVipEndTag;
    @BindView(R.id.vip_time)
    TextView mVipTime;

    @BindView(R.id.vip_item_list)
    HoverRecyclerView mItemListView;

    @BindView(R.id.vip_itemlist_cnt)
    ViewGroup mItemListCnt;
    @BindView(R.id.vip_item_arraw)
    ImageView mItemArrow;

    @BindView(R.id.vip_list_mask)
    View mListBottomMask;

    private VipAdapter adapter;
    private List<VipItemModel> items = new ArrayList<>();

    /**
     * Set by showInActivity before the fragment is shown; when not null, a paid order closes this
     * screen and then runs it.
     */
    public Runnable payCallback = null;

    /**
     * A single shared instance, so removeCallbacks can cancel a pending retry queued by loadItems
     * before a new one is posted or the fragment is destroyed.
     */
    private final Runnable refreshTask = () -> loadItems();

    private String fromSource = null;

    public static void show(Context context) {
        showWithCallback(context, null);
    }

    public static void showWithCallback(Context context, Runnable callback) {
        showInActivity(context, null, callback);
    }

    /**
     * Does nothing unless the context resolves to a TvActivity. The source tag goes into the
     * arguments only when it is non-empty, and onCreateView reads it back into fromSource. The
     * fragment is not shown if the activity is already finishing.
     */
    public static void showInActivity(Context context, String fromSource, Runnable payCallback) {
        Activity activity = ViewUtils.findActivity(context);
        if (!(activity instanceof TvActivity)) {
            return;
        }
        TvActivity act = (TvActivity) activity;
        VipFragment fragment = VipFragment.newInstance();
        if (!TextUtils.isEmpty(fromSource)) {
            Bundle bundle = new Bundle();
            bundle.putString("from", fromSource);
            fragment.setArguments(bundle);
        }
        fragment.payCallback = payCallback;
        if (!act.isFinishing()) {
            act.showFragment(fragment);
        }
    }

    /**
     * Scales a hovered card up about a pivot and back down when the hover leaves. The first of
     * each pair of arguments applies to X and the second to Y, so the holder's (0.5, 0.5, 1.04,
     * 1.14, 100) grows a card to 104% width and 114% height about its centre over 100 ms.
     */
    private class ScaleFocusAnimator implements HoverRecyclerView.HoverListener {
        private ScaleAnimation scaleUpAnimation, scaleDownAnimation;

        ScaleFocusAnimator(float vFrom, float hFrom, float vTo, float hTo, long duration) {
            scaleUpAnimation = new ScaleAnimation(
                    1, vTo, 1, hTo,
                    ScaleAnimation.RELATIVE_TO_SELF, vFrom,
                    ScaleAnimation.RELATIVE_TO_SELF, hFrom);
            scaleUpAnimation.setDuration(duration);
            // Fill-after keeps the card enlarged while it stays hovered; the scale-down ends at 1,
            // so it needs no fill.
            scaleUpAnimation.setFillAfter(true);

            scaleDownAnimation = new ScaleAnimation(
                    vTo, 1, hTo, 1,
                    ScaleAnimation.RELATIVE_TO_SELF, vFrom,
                    ScaleAnimation.RELATIVE_TO_SELF, hFrom);
            scaleDownAnimation.setDuration(duration);
        }

        @Override
        public void onItemUnhovered(View child) {
            if (null != child) {
                child.startAnimation(scaleDownAnimation);
            }
        }

        @Override
        public void onItemHovered(View child) {
            if (null != child) {
                child.startAnimation(scaleUpAnimation);
            }
        }
    }

    public static VipFragment newInstance() {
        return new VipFragment();
    }

    @Subscribe("msg_user_info_update")
    public void on(UserInfoUpdateEvent msg) {
        // Passing null makes updateVipInfo read the cached user info.
        updateVipInfo(null);
    }

    /**
     * Chooses the number of decimals from the fractional part. For example, 30.0 has fraction 0
     * and gives "30", 12.05 has fraction about 0.05 and gives "12.05", and 19.9 has fraction about
     * 0.9 and gives "19.9". A fraction under 0.01, as in 5.004, is printed as a whole number, "5".
     */
    private String formatPrice(float price) {
        float fraction = price - (int) price;
        String fmt = fraction < 0.01f ? "%.0f" : fraction < 0.1 ? "%.2f" : "%.1f";
        return String.format(Locale.CHINA, fmt, price);
    }

    @Subscribe("msg_push")
    public void on(MsgPush msg) {
        if (msg.getData() instanceof OrderPaidMessage) {
            OrderPaidMessage payPush = (OrderPaidMessage) msg.getData();
            // Any status other than "paid" counts as a failure and only shows an error toast.
            if ("paid".equals(payPush.status)) {
                Logger.info(logTag, String.format("order %s paid success", payPush.orderId));
                ToastUtils.showSuccess(ResourceUtils.getString(R.string.vip_payment_success));
                ApiVersionHelper.refreshUserInfo();
                if (payCallback != null) {
                    VipFragment.this.dismiss();
                    // The callback is posted to the main looper instead of run here, so it runs in
                    // a later message, after the dismiss call has returned.
                    new Handler(Looper.getMainLooper()).post(() -> VipFragment.this.payCallback.run());
                } else {
                    // Without a callback the screen stays open and fetches the plan list again.
                    loadItems();
                }
            } else {
                Logger.error(logTag, String.format("order %s paid failed", payPush.orderId));
                ToastUtils.showError(ResourceUtils.getString(R.string.vip_payment_failed));
            }
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration lasts for the whole fragment life and is paired with the unregister in
        // onDestroy.
        EventBusFactory.GLOBAL.register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle args = getArguments();
        if (args != null) {
            fromSource = args.getString("from", null);
        }

        View root = inflater.inflate(R.layout.fragment_vip, container, false);
        ButterKnife.bind(this, root);

        // The decoration adds bottom spacing to every card, the last one included.
        mItemListView.addItemDecoration(new SpacingDecoration(ResourceUtils.getDimensionPixelSize(R.dimen.d5_5)));
        adapter = new VipAdapter();
        // Stable IDs come from getItemId, which returns the position itself.
        adapter.setHasStableIds(true);
        // Disabling the item animator stops notifyDataSetChanged from animating cards, which could
        // clash with the hover scale animations.
        mItemListView.setItemAnimator(null);
        mItemListView.setAdapter(adapter);
        // The fade mask at the list bottom depends on which items are visible, so it is recomputed
        // on every scroll.
        mItemListView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                updateListMask();
            }
        });

        root.requestFocus();
        loadItems();
        return root;
    }

    /**
     * With two items or fewer the mask is always hidden. Otherwise it is hidden when the focused
     * item is the last item or the last visible one, or when the last visible item is also fully
     * visible, so nothing is cut off below. For example, with 5 items where items 0 to 2 are fully
     * visible, item 3 is partly shown and item 1 is focused, the mask shows.
     */
    private void updateListMask() {
        int size = items.size();
        if (size > 2) {
            int li = mItemListView.getLastCompletelyVisiblePosition();
            int li2 = mItemListView.getLastVisiblePosition();
            int fi = mItemListView.getFocusingItem();

            Logger.info(logTag, "update mask: li=" + li + " li2=" + li2 + " fi=" + fi);
            if (fi == size - 1 || fi == li2 || li == li2) {
                mListBottomMask.setVisibility(View.INVISIBLE);
            } else {
                mListBottomMask.setVisibility(View.VISIBLE);
            }
        } else {
            mListBottomMask.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onDestroy() {
        // Any retry still queued is removed here so it cannot call loadItems after the fragment is
        // destroyed.
        EventBusFactory.GLOBAL.unregister(this);
        if (mItemListView != null) {
            mItemListView.removeCallbacks(refreshTask);
        }
        super.onDestroy();
    }

    @Override
    public void onResume() {
        // A logged-out user cannot see this screen; it closes at once, and super.onResume still
        // runs first, as the lifecycle requires.
        if (!ApiVersionHelper.isLoggedIn()) {
            super.onResume();
            dismiss();
            return;
        }
        mPhone.setText(ApiVersionHelper.getPhone());
        // The cached VIP info is refreshed on every resume, so the status shown stays current
        // after returning from another screen.
        listenUserInfo();

        super.onResume();
    }

    /**
     * The price under the QR code is updated even when the image is missing, so the label still
     * matches the focused plan.
     */
    private void showQrCode(VipItemModel model) {
        if (model == null) {
            return;
        }
        if (model.qrInfo == null || model.qrInfo.img == null) {
            Logger.error(logTag, "qrcode is null");
        } else if (getContext() != null) {
            ImageLoaderHolder.loader.load(mQRCode, new ImageRequestBuilder().load(model.qrInfo.img));
        }

        mQRCodePrice.setText(formatPrice(model.price));
    }

    /**
     * Each QR string is expected to be a base64 PNG data URI. The text after the 22-character
     * prefix "data:image/png;base64," is decoded into img, and qrcode is set to null to free the
     * text. A string without the prefix leaves img unset, and showQrCode then logs an error. Both
     * price strings are computed for every item, whether or not its QR code decoded.
     */
    private void decodeQrCodes(List<VipItemModel> items) {
        for (VipItemModel item : items) {
            if (item.qrInfo != null) {
                final String prefix = "data:image/png;base64,";
                int pos = item.qrInfo.qrcode == null ? -1 : item.qrInfo.qrcode.indexOf(prefix);
                String base64Image = pos < 0 ? null : item.qrInfo.qrcode.substring(pos + prefix.length());
                if (base64Image != null) {
                    item.qrInfo.img = Base64.decode(base64Image, Base64.DEFAULT);
                    item.qrInfo.qrcode = null;
                } else {
                    Logger.error(logTag, "qrcode is null");
                }
            } else {
                Logger.error(logTag, "qrInfo is null");
            }
            item.str_origin_price = formatPrice(item.origin_price);
            item.str_price = formatPrice(item.price);
        }
    }

    /**
     * Returns without change when no user info exists or the fragment has no context. The icon is
     * shown only when hasVip is true, and its drawable depends on isVip. The status line picks one
     * of three cases in this order: free VIP shows the time left from the free period's end and
     * current times, paid VIP shows its end date, and otherwise the remaining free play time is
     * shown.
     */
    private void updateVipInfo(UserInfo userInfo) {
        if (userInfo == null) {
            userInfo = ApiVersionHelper.getUserInfo();
        }
        if (userInfo == null || getContext() == null) {
            return;
        }

        mVipIcon.setVisibility(userInfo.hasVip() ? View.VISIBLE : View.GONE);

        ImageLoaderHolder.loader.loadImage(mVipIcon.getContext(), mVipIcon,
                userInfo.isVip() ? R.drawable.vip_icon : R.drawable.vip_icon_history);

        long vipExpire = userInfo.getVipExpiredTime();
        mVipIconExpire.setVisibility(vipExpire > 0 ? View.VISIBLE : View.GONE);
        mVipIconExpire.setText(getString(R.string.fragment_vip_text_expire,
                DurationFormatter.INSTANCE.formatDuration(vipExpire)));

        if (userInfo.isFreeVip()) {
            mVipEndTag.setText(R.string.vip_tag_free_vip);
            mVipTime.setText(DurationFormatter.INSTANCE.formatDuration(userInfo.free.endTime - userInfo.free.currentTime));
        } else if (userInfo.isVip()) {
            mVipEndTag.setText(R.string.vip_tag_vip_expire);
            mVipTime.setText(TimeFormatter.INSTANCE.format(userInfo.vip.endTime * 1000L, "yyyy年MM月dd日"));
        } else {
            mVipEndTag.setText(R.string.vip_tag_time_left);
            mVipTime.setText(DurationFormatter.INSTANCE.formatDuration(userInfo.freeTimeLeft));
        }
    }

    private void listenUserInfo() {
        ApiVersionHelper.requestUserInfo(new ApiVersionHelper.UserInfoCallback() {
            @Override
            public void onSuccess(UserInfo user) {
                updateVipInfo(user);
            }

            @Override
            public void onFailure(String msg) {
                // A failed request still refreshes the view from the cached user info.
                updateVipInfo(null);
            }
        });
    }

    private void loadItems() {
        // Skipped once the fragment is leaving, which also ends the three-second retry chain.
        if (isDetached() || isRemoving()) {
            return;
        }
        RequestCallback<List<VipItemModel>>
                callback = new RequestCallback<List<VipItemModel>>() {
            @Override
            public void onError(int code, String msg, JSONObject data) {
                ToastUtils.showError(msg);

                // retry later while the list is still attached
                if (mItemListView != null && ViewCompat.isAttachedToWindow(mItemListView)) {
                    // The earlier pending retry is removed first, so repeated errors keep at most
                    // one retry queued.
                    mItemListView.removeCallbacks(refreshTask);
                    mItemListView.postDelayed(refreshTask, 3000);
                }
            }

            @Override
            public void onSuccess(List<VipItemModel> list) {
                // Decoding must come before the list is swapped in, because showQrCode and the
                // holders read img and the price strings it fills.
                decodeQrCodes(list);

                items.clear();
                items.addAll(list);
                if (!items.isEmpty()) {
                    // The first plan's QR code is shown at once, before any card is hovered.
                    showQrCode(items.get(0));
                }
                mItemListView.requestFocus();
                adapter.notifyDataSetChanged();
            }
        };

        HttpRequestBase<List<VipItemModel>> request
                = new GetRequest<List<VipItemModel>>(UrlBuilder.build("/api/v2/recharges")) {
            {
                // An empty string is sent when no source was given, so the parameter is always
                // present.
                addParam("from", fromSource == null ? "" : fromSource);
                setCallback(callback);
            }
        };

        request.bindTo(this);
        request.execute();
    }

    @OnClick(R.id.vip_protocol)
    void showProtocol(View view) {
        AgreementFragment.show((FragmentHost) getActivity(), null, null, false);
    }

    @OnClick(R.id.vip_refund_policy)
    void showRefundPolicy(View view) {
        AgreementFragment.show((FragmentHost) getActivity(), "https://policy.example/refundpolicy.html", null, false);
    }

    @OnClick(R.id.vip_shopping_history)
    void showShoppingHistory(View view) {
        OrderListFragment.show(getContext(), false, true);
    }

    public class ItemViewHolder extends HoverRecyclerView.HoverViewHolder {
        @BindView(R.id.vip_item_price)
        TextView price;
        @BindView(R.id.vip_item_origin_price)
        TextView origin_price;
        @BindView(R.id.rmb_tag)
        TextView rmb;

        @BindView(R.id.item_name)
        TextView name;
        @BindView(R.id.expired_time)
        TextView expired_time;
        @BindView(R.id.item_daily_price)
        TextView dailyPrice;
        @BindView(R.id.item_card_cnt)
        ConstraintLayout body;
        @BindView(R.id.item_card_head)
        ConstraintLayout head;
        @BindView(R.id.prompt)
        TextView prompt;

        /**
         * Each holder owns its own animator instance, so the animations of two cards never share
         * state.
         */
        HoverRecyclerView.HoverListener hoverAnimation;

        private VipItemModel model;

        ItemViewHolder(View itemView, HoverRecyclerView listView) {
            super(itemView, listView);
            hoverAnimation = new ScaleFocusAnimator(0.5f, 0.5f, 1.04f, 1.14f, 100);

            ButterKnife.bind(this, itemView);

            setHoverListener(hoverAnimation);

            // The strike-through flag is added to the existing paint flags, so the original price
            // is always drawn crossed out.
            origin_price.setPaintFlags(origin_price.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        }

        public void bindItem(VipItemModel item) {
            // The model is stored even when it is null, so setHovered on a recycled empty
            // holder does nothing.
            model = item;
            if (item == null) {
                return;
            }
            price.setText(item.str_price);
            origin_price.setText(ResourceUtils.getString(R.string.vip_original_price, item.str_origin_price));

            // String.valueOf turns a null name into the text "null" instead of throwing.
            name.setText(String.valueOf(item.name));
            expired_time.setText(ResourceUtils.getString(R.string.vip_tag_prolong_expire_time_to,
                    item.days, TimeFormatter.INSTANCE.format(item.vip_end_time * 1000L, "yyyy.MM.dd")));
            dailyPrice.setText(ResourceUtils.getString(R.string.vip_price_pre_day, item.daily_price));

            // The promo line is hidden when the prompt is null or empty, so a recycled card does
            // not keep the previous plan's text.
            if (TextUtils.isEmpty(item.preferential_prompt)) {
                prompt.setVisibility(View.GONE);
            } else {
                prompt.setVisibility(View.VISIBLE);
                prompt.setText(item.preferential_prompt);
            }
        }

        @Override
        public void setHovered(boolean hover) {
            if (model == null) {
                return;
            }
            if (hover) {
                head.setBackgroundColor(ResourceUtils.getColor2(R.color.vip_item_head_bg_act));
                price.setTextColor(ResourceUtils.getColor2(R.color.vip_item_price_green));
                rmb.setTextColor(ResourceUtils.getColor2(R.color.vip_item_price_green));
                origin_price.setTextColor(ResourceUtils.getColor2(R.color.vip_item_price_green_60));

                name.setTextColor(ResourceUtils.getColor2(R.color.vip_item_price_green));
                expired_time.setTextColor(ResourceUtils.getColor2(R.color.vip_item_price_green));

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    itemView.setElevation(10.0f);
                }
                showQrCode(model);
                alignArrowToView(itemView);
            } else {
                head.setBackgroundColor(ResourceUtils.getColor2(R.color.vip_item_head_bg_nor));
                price.setTextColor(ResourceUtils.getColor2(R.color.text_white));
                rmb.setTextColor(ResourceUtils.getColor2(R.color.text_white));
                origin_price.setTextColor(ResourceUtils.getColor2(R.color.text_white_60));

                name.setTextColor(ResourceUtils.getColor2(R.color.text_white));
                expired_time.setTextColor(ResourceUtils.getColor2(R.color.text_white));

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    itemView.setElevation(0.0f);
                }
            }

            body.setBackgroundResource(hover ? R.drawable.vip_item_body_bg_act : R.drawable.vip_item_body_bg_normal);

            updateListMask();
        }

        @Override
        public void onItemClicked(View view) {

        }
    }

    /**
     * Centres the arrow on the card, in the coordinates of the list container. For example, a card
     * at window y 300 with height 120 has its centre at 360; with the container at window y 100
     * and an arrow 40 high, setY gets 360 - 100 - 20 = 240. The 160 ms delay and the check for a
     * null arrow run before the views are read.
     */
    private void alignArrowToView(View target) {
        target.postDelayed(() -> {
            if (mItemArrow == null) {
                return;
            }
            target.getLocationInWindow(location);
            int y = location[1] + (target.getHeight() >> 1);
            mItemListCnt.getLocationInWindow(location);
            mItemArrow.setY(y - location[1] - (mItemArrow.getHeight() >> 1));
        }, 160);
    }

    private class VipAdapter extends HoverRecyclerView.HoverAdapter<ItemViewHolder> {
        @Override
        public ItemViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            // The layout is chosen from the item count when a holder is created: two or fewer
            // plans use vip_item_card, and more use vip_item_card3.
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(getItemCount() <= 2 ?
                    R.layout.vip_item_card : R.layout.vip_item_card3, viewGroup, false);
            return new ItemViewHolder(view, mItemListView);
        }

        @Override
        public void onBindViewHolder(ItemViewHolder vipHolder, int i) {
            // The bounds check skips binding when the position falls outside items, leaving the
            // holder's old content and model in place.
            if (i >= 0 && i < items.size()) {
                vipHolder.bindItem(items.get(i));
            }
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        @Override
        public long getItemId(int i) {
            return (long) i;
        }
    }

    /**
     * A shared buffer used for both window-location lookups in alignArrowToView, so no array is
     * allocated on each hover.
     */
    private int[] location = new int[2];

    public class SpacingDecoration extends RecyclerView.ItemDecoration {
        private final int bottomSpacing;

        SpacingDecoration(int space) {
            bottomSpacing = space;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            // Only the bottom offset is set, so the cards have no gap before the first one.
            outRect.bottom = bottomSpacing;
        }
    }
}
