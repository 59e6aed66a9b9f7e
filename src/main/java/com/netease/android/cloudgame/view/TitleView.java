/*
 * Top title bar view that shows a clock, a network icon and a VIP label, and keeps them current
 * while it is attached to a window. Attaching adds a global focus listener and registers with the
 * event bus and the WebRTC network monitor, then runs the clock, VIP and network refreshes once.
 * Detaching undoes each of these registrations and cancels the clock. The focus listener remembers
 * which view below the bar focus came from, so D-pad down and left lead back to it. Clicks on VIP
 * or the account button store the clicked view, which is refocused when a page-hidden event
 * reports the page as shown again.
 */
package com.netease.android.cloudgame.view;

import a.b.c.g.s;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnLongClick;

import com.netease.android.cloudgame.CGApp;
import com.netease.android.cloudgame.CloudGameStyleables;
import com.netease.android.cloudgame.event.EventBusHolder;
import com.netease.android.cloudgame.event.Subscribe;
import com.netease.android.cloudgame.model.UserInfoModel;
import com.netease.android.cloudgame.model.event.MsgGameGridPageHidden;
import com.netease.android.cloudgame.model.event.MsgHomePageHidden;
import com.netease.android.cloudgame.model.event.MsgLoginStateChange;
import com.netease.android.cloudgame.model.event.MsgUserInfoUpdate;
import com.netease.android.cloudgame.tv.R;
import com.netease.android.cloudgame.tv.fragment.QRLoginFragment;
import com.netease.android.cloudgame.tv.fragment.VipFragment;
import com.netease.android.cloudgame.account.UserManager;
import com.netease.android.cloudgame.utils.DateFormatUtils;
import com.netease.android.cloudgame.utils.DeviceUtils;
import com.netease.android.cloudgame.utils.NetworkUtils;
import com.netease.android.cloudgame.utils.StringFormatter;
import com.netease.android.cloudgame.utils.TimeUtils;

import java.util.Date;
import java.util.Locale;

import org.webrtc.NetworkMonitor;
import org.webrtc.NetworkMonitorAutoDetect;

/**
 * 顶部标题栏
 */
public class TitleView extends LinearLayout implements NetworkMonitor.NetworkObserver {
    /**
     * These fields are assigned by ButterKnife.bind in init, and TitleView_ViewBinding.unbind sets
     * them back to null, which is why several methods check them for null.
     */
    @BindView(R.id.view_title_mine)
    protected BaseButton mMeView;
    @BindView(R.id.view_title_date)
    protected TextView mDateView;
    @BindView(R.id.view_title_wifi)
    protected ImageView mWifiView;
    @BindView(R.id.view_title_vip)
    protected BaseButton mVipView;
    @BindView(R.id.view_title_marquee)
    protected TitleLanternButtonView mMarqueeView;
    @BindView(R.id.view_title_setting)
    protected BaseButton mSettingView;

    public TitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        LayoutInflater.from(context).inflate(R.layout.view_title, this, true);
        ButterKnife.bind(this);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, CloudGameStyleables.TitleView);
        // Styled attribute indexes 0, 1 and 2 are read as the disable-focus, disable-me and
        // disable-vip flags; each defaults to false when it is unset.
        boolean disableFocus = typedArray.getBoolean(0, false);
        boolean disableMe = typedArray.getBoolean(1, false);
        boolean disableVip = typedArray.getBoolean(2, false);
        if (disableMe) {
            disableMeButton();
        }
        if (disableVip) {
            disableVipButton();
        }
        typedArray.recycle();

        if (DeviceUtils.isTvDevice(context)) {
            mSettingView.setVisibility(View.VISIBLE);
            // On TV devices the settings button is shown and joins the title buttons. When focus
            // enters any of these buttons from a view outside the bar, that outside view becomes
            // every button's down target and the left target of the leftmost one. Example: focus
            // moves from a grid item with id X to mMeView, so all four buttons get nextFocusDown
            // X.
            focusChangeListener = (oldFocus, newFocus) -> {
                // Old or new focus is null when focus enters or leaves the window, and nothing is
                // remembered then.
                if (newFocus == null || oldFocus == null) {
                    return;
                }
                if ((newFocus == mVipView || newFocus == mMeView || newFocus == mMarqueeView || newFocus == mSettingView)
                        && !(oldFocus == mVipView || oldFocus == mMeView || oldFocus == mMarqueeView || oldFocus == mSettingView)) {
                    mVipView.setNextFocusDownId(oldFocus.getId());
                    mMeView.setNextFocusDownId(oldFocus.getId());
                    mMarqueeView.setNextFocusDownId(oldFocus.getId());
                    mSettingView.setNextFocusDownId(oldFocus.getId());
                    // A visible marquee sits left of the VIP button, so it takes the outside view
                    // as its left target and VIP points left to the marquee.
                    if (mMarqueeView.getVisibility() == View.VISIBLE) {
                        mMarqueeView.setNextFocusLeftId(oldFocus.getId());
                        mVipView.setNextFocusLeftId(R.id.view_title_marquee);
                    } else {
                        mVipView.setNextFocusLeftId(oldFocus.getId());
                    }

                }
            };
        } else {
            mSettingView.setVisibility(View.GONE);
            // Same rule without the settings button, which is hidden on non-TV devices.
            focusChangeListener = (oldFocus, newFocus) -> {
                if (newFocus == null || oldFocus == null) {
                    return;
                }
                if ((newFocus == mVipView || newFocus == mMeView || newFocus == mMarqueeView)
                        && !(oldFocus == mVipView || oldFocus == mMeView || oldFocus == mMarqueeView)) {
                    mVipView.setNextFocusDownId(oldFocus.getId());
                    mMeView.setNextFocusDownId(oldFocus.getId());
                    mMarqueeView.setNextFocusDownId(oldFocus.getId());
                    if (mMarqueeView.getVisibility() == View.VISIBLE) {
                        mMarqueeView.setNextFocusLeftId(oldFocus.getId());
                        mVipView.setNextFocusLeftId(R.id.view_title_marquee);
                    } else {
                        mVipView.setNextFocusLeftId(oldFocus.getId());
                    }
                }
            };

        }

        // Keeps the left chain consistent when the marquee shows or hides after the focus listener
        // has run. Showing moves VIP's left target onto the marquee and points VIP at the marquee.
        // Hiding copies the marquee's left target back onto VIP.
        mMarqueeView.setOnVisibilityChangeListener(() -> {
            if (mMarqueeView.getVisibility() == View.VISIBLE) {
                mMarqueeView.setNextFocusLeftId(mVipView.getNextFocusLeftId());
                mVipView.setNextFocusLeftId(R.id.view_title_marquee);
            } else {
                mVipView.setNextFocusLeftId(mMarqueeView.getNextFocusLeftId());
            }
        });

        applyTextStyle(context);
        if (disableFocus) {
            TimeUtils.setFocusableState(this, false);
        }
    }

    @SuppressLint("SetTextI18n")
    private void applyTextStyle(Context context) {
    }

    /**
     * Holds the button clicked last by vip or login. restoreFocus requests focus on it once and
     * then clears it, so a later event without a new click does nothing.
     */
    private View pendingFocusView;

    @Subscribe("MsgGameGridPageHidden")
    public void on(MsgGameGridPageHidden msgGameGridPageHidden) {
        restoreFocus(msgGameGridPageHidden.getHidden());
    }

    @Subscribe("msg_home_page_hidden")
    public void on(MsgHomePageHidden msgHomePageHidden) {
        restoreFocus(msgHomePageHidden.getHidden());
    }

    /**
     * Returns when s.w(this) is false or when hidden is true. With no stored view, it does
     * nothing.
     */
    private void restoreFocus(boolean hidden) {
        if (!s.w(this)) {
            return;
        }
        if (hidden) {
            return;
        }
        if (pendingFocusView != null) {
            pendingFocusView.requestFocus();
            pendingFocusView = null;
        }
    }

    @Subscribe("msg_login_state_change")
    public void on(MsgLoginStateChange msgLoginStateChange) {
        refreshVipIfAttached();
    }

    @Subscribe("msg_user_info_update")
    public void on(MsgUserInfoUpdate msgUserInfoUpdate) {
        refreshVipIfAttached();
    }

    /**
     * Login changes and user info updates both rebuild the VIP label, but only when s.w(this) is
     * true.
     */
    private void refreshVipIfAttached() {
        if (!s.w(this)) {
            return;
        }
        updateVipText();
    }

    /**
     * A single Date is reused by each clock tick and reset to the current time before formatting.
     */
    final Date date = new Date();

    /**
     * Sets the clock text to 24-hour HH:mm and then reschedules itself. Running it directly, as
     * onAttachedToWindow does, shows the time at once and starts the one-minute loop. Example:
     * 9:05 shows as 09:05.
     */
    private final Runnable timeUpdater = new Runnable() {
        @Override
        public void run() {
            date.setTime(System.currentTimeMillis());
            if (mDateView != null) {
                mDateView.setText(String.format(Locale.CHINA, "%02d:%02d", date.getHours(), date.getMinutes()));
            }
            scheduleDateUpdate();
        }
    };

    /**
     * Picks the icon from ConnectivityManager's active network. No network, or one that is not
     * connected, shows the disconnected icon. Ethernet shows the wired icon. Wi-Fi shows medium
     * without reading signal strength. Mobile networks pick by subtype.
     */
    private void updateNetworkIcon() {
        Context context = CGApp.getContext();
        if (context == null) {
            return;
        }
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager == null) {
            return;
        }
        NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
        if (activeNetwork == null || !activeNetwork.isConnected()) {
            setWifi(R.drawable.wifi_disconnect);
            return;
        }

        switch (activeNetwork.getType()) {
            case ConnectivityManager.TYPE_ETHERNET:
                setWifi(R.drawable.wire_net);
                return;
            case ConnectivityManager.TYPE_WIFI:
                setWifi(R.drawable.wifi_medium);
                return;
            case ConnectivityManager.TYPE_MOBILE:
                // The 2G, 3G and 4G subtypes listed here all map to the weak icon; only the two
                // cases below get medium.
                switch (activeNetwork.getSubtype()) {
                    case TelephonyManager.NETWORK_TYPE_GPRS: //联通2g
                    case TelephonyManager.NETWORK_TYPE_CDMA: //电信2g
                    case TelephonyManager.NETWORK_TYPE_EDGE: //移动2g
                    case TelephonyManager.NETWORK_TYPE_1xRTT:
                    case TelephonyManager.NETWORK_TYPE_IDEN:
                    case TelephonyManager.NETWORK_TYPE_EVDO_0: //电信3g
                    case TelephonyManager.NETWORK_TYPE_EVDO_A:
                    case TelephonyManager.NETWORK_TYPE_UMTS:
                    case TelephonyManager.NETWORK_TYPE_HSDPA:
                    case TelephonyManager.NETWORK_TYPE_HSUPA:
                    case TelephonyManager.NETWORK_TYPE_HSPA:
                    case TelephonyManager.NETWORK_TYPE_EHRPD:
                    case TelephonyManager.NETWORK_TYPE_EVDO_B:
                    case TelephonyManager.NETWORK_TYPE_HSPAP:
                    case TelephonyManager.NETWORK_TYPE_LTE:  //4g
                    case TelephonyManager.NETWORK_TYPE_GSM:
                    case TelephonyManager.NETWORK_TYPE_TD_SCDMA:
                    case TelephonyManager.NETWORK_TYPE_IWLAN:
                        setWifi(R.drawable.wifi_weak);
                        return;
                    case 19: // LTE_CA, hidden constant
                    case TelephonyManager.NETWORK_TYPE_NR:
                        // start from Android Q
                        //5g
                        setWifi(R.drawable.wifi_medium);
                        return;
                    // An unlisted mobile subtype breaks out of both switches and falls through to
                    // the disconnected icon below.
                    default:
                        break;
                }
                break;
            // Any other connection type returns without changing the icon.
            default:
                return;
        }
        setWifi(R.drawable.wifi_disconnect);
    }

    /**
     * Returns without scheduling once the date view is unbound. Removing the pending callback
     * first keeps at most one tick queued, even when run is called twice. The next tick comes 60
     * seconds after this call and is not aligned to the start of a minute.
     */
    private void scheduleDateUpdate() {
        if (mDateView == null) {
            return;
        }
        removeCallbacks(timeUpdater);
        postDelayed(timeUpdater, 60 * 1000);
    }

    /**
     * A VIP user sees the end date: end_time is multiplied by 1000 to give milliseconds, then
     * formatted as yy.MM.dd. Anyone else, including a null user, sees the subscribe prompt.
     * Example: end_time 1700000000 becomes 1700000000000.
     */
    private void updateVipText() {
        UserInfoModel user = UserManager.getUserInfo();
        if (user != null && user.isVip()) {
            mVipView.setText(StringFormatter.format(R.string.vip_endtime, DateFormatUtils.format(user.vip.end_time * 1000L, "yy.MM.dd")));
        } else {
            mVipView.setText(R.string.subscribe_vip);
        }

    }

    private void setWifi(int resId) {
        mWifiView.setImageResource(resId);
    }

    /**
     * Callback from the WebRTC NetworkMonitor. For Wi-Fi it reads RSSI so the icon can show weak,
     * which updateNetworkIcon cannot do. Ethernet shows the wired icon, and every other type falls
     * back to updateNetworkIcon.
     */
    @Override
    public void onConnectionTypeChanged(NetworkMonitorAutoDetect.ConnectionType connectionType) {
        if (!s.w(this)) {
            return;
        }
        // Calls from other threads are dropped rather than posted, so the icon waits for the next
        // callback or attach.
        if (Looper.getMainLooper().getThread() != Thread.currentThread()) {
            return;
        }
        if (getContext() == null) {
            return;
        }
        int res;
        if (connectionType == NetworkMonitorAutoDetect.ConnectionType.CONNECTION_WIFI) {
            WifiManager wifiManager = (WifiManager) getContext().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            if (wifiManager == null) {
                return;
            }
            // Example: an RSSI of -65 passes the strict -70 test and gives medium, while -70
            // itself gives weak.
            WifiInfo wifiInfo = wifiManager.getConnectionInfo();
            if (wifiInfo == null) {
                return;
            }
            // 信号强度大于-70dBm显示为高,小于-70显示为一般
            if (wifiInfo.getRssi() > -70) {
                res = R.drawable.wifi_medium;
            } else {
                res = R.drawable.wifi_weak;
            }
        } else if (connectionType == NetworkMonitorAutoDetect.ConnectionType.CONNECTION_ETHERNET) {
            res = R.drawable.wire_net;
        } else {
            updateNetworkIcon();
            return;
        }
        setWifi(res);
    }

    @OnClick(R.id.view_title_setting)
    protected void goSetting(View view) {
        // The intent is started only when the context is an Activity; otherwise the click does
        // nothing.
        Intent intent = new Intent(Settings.ACTION_SETTINGS);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (getContext() instanceof Activity) {
            ((Activity) getContext()).startActivityForResult(intent, 0);
        }
    }

    @OnClick(R.id.view_title_vip)
    public void vip(View view) {
        // Stored so restoreFocus can return focus to this button. VipFragment opens only when
        // UserManager.requireLogin runs the callback.
        pendingFocusView = view;
        UserManager.requireLogin(getContext(), () -> VipFragment.show(getContext()));
    }

    @OnClick(R.id.view_title_mine)
    public void login(View view) {
        // Stored so restoreFocus can return focus to the account button once the login page
        // reports it is hidden no longer.
        pendingFocusView = view;
        QRLoginFragment.show(view.getContext());
    }

    /**
     * Takes the account button out of focus and click handling. Setting -1 (View.NO_ID) clears
     * VIP's explicit right target.
     */
    public void disableMeButton() {
        if (mMeView == null) {
            return;
        }
        mVipView.setNextFocusRightId(-1);
        mMeView.setFocusable(false);
        mMeView.setClickable(false);
    }

    public void disableVipButton() {
        if (mVipView == null) {
            return;
        }
        // Setting -1 (View.NO_ID) clears the account button's explicit left target toward VIP.
        mMeView.setNextFocusLeftId(-1);
        mVipView.setFocusable(false);
        mVipView.setClickable(false);
    }

    /**
     * Enabling makes the marquee VIP's left neighbour, and disabling clears VIP's explicit left
     * target with -1. The marquee's own focusability and clickability follow the flag.
     */
    public void setMarqueeFocusable(boolean focus) {
        if (mMarqueeView == null) {
            return;
        }
        if (mVipView != null) {
            mVipView.setNextFocusLeftId(focus ? mMarqueeView.getId() : -1);
        }
        mMarqueeView.setFocusable(focus);
        mMarqueeView.setClickable(focus);
    }


    /**
     * Listeners and subscriptions are added first. Then the clock, VIP text and network icon are
     * refreshed once, so the bar is correct before any event or tick arrives.
     */
    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();

        if (focusChangeListener != null) {
            getViewTreeObserver().addOnGlobalFocusChangeListener(focusChangeListener);
        }
        EventBusHolder.bus.register(this);
        NetworkMonitor.getInstance().addObserver(this);

        timeUpdater.run();
        updateVipText();
        updateNetworkIcon();
    }

    @Override
    public void onDetachedFromWindow() {
        // Reverses each registration made on attach and cancels the pending clock tick, so no
        // focus change, bus event, monitor callback or tick reaches a detached view.
        if (focusChangeListener != null) {
            getViewTreeObserver().removeOnGlobalFocusChangeListener(focusChangeListener);
        }
        NetworkMonitor.getInstance().removeObserver(this);
        EventBusHolder.bus.unregister(this);
        removeCallbacks(timeUpdater);
        super.onDetachedFromWindow();
    }

    /**
     * Set in init to the TV or non-TV variant, added on attach and removed on detach through the
     * view tree observer.
     */
    private ViewTreeObserver.OnGlobalFocusChangeListener focusChangeListener;

    /**
     * A long press opens Settings like a click. When a MAC address is available, it also shows the
     * MAC and IP in a long toast. Returning false leaves the long click unconsumed.
     */
    @OnLongClick(R.id.view_title_setting)
    protected boolean settingLongClick(View view) {
        goSetting(view);
        String address = NetworkUtils.getMacAddress();
        if (!TextUtils.isEmpty(address)) {
            String ip = NetworkUtils.getIpAddress(view.getContext());
            Toast.makeText(getContext(), "MAC\t[" + address.trim() + "]\nIP\t\t[" + ip
                    + "]", Toast.LENGTH_LONG).show();
        }
        return false;
    }

}
