/*
 * Builds a top bar with user, VIP and PC VIP buttons, a clock, a network icon, a queue lantern and
 * an optional settings button. While attached, it registers four things: the global event bus,
 * NetworkMonitor, a global focus listener and a clock callback that runs once a minute; detaching
 * removes all four. The focus listener records where focus came from when it enters the bar's
 * buttons, so the down and left keys lead back there. The lantern's visibility callback moves that
 * left target between the VIP button and the lantern. The user, VIP and PC VIP click handlers
 * store the clicked button in pendingFocusView, and the next page-shown event gives that button
 * focus again.
 */
package com.netease.android.cloudgame.commonui.view;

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
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.view.ViewCompat;

import com.netease.android.cloudgame.event.EventBusFactory;
import com.netease.android.cloudgame.event.Subscribe;
import com.netease.cloudgame.tv.support.AppInfoUtils;
import com.netease.android.cloudgame.model.event.MsgHomePageHidden;
import com.netease.cloudgame.tv.support.Strings;
import com.netease.cloudgame.tv.support.AccountService;
import com.netease.cloudgame.tv.support.Drawables;
import com.netease.cloudgame.tv.support.LineSwitchService;
import com.netease.cloudgame.tv.support.LoginStateChangeEvent;
import com.netease.cloudgame.tv.support.ResourceUtils;
import com.netease.cloudgame.tv.support.DeviceInfo;
import com.netease.cloudgame.tv.support.ViewUtils;
import com.netease.cloudgame.tv.support.Styleables;
import com.netease.cloudgame.tv.support.UserInfoUpdateEvent;
import com.netease.cloudgame.tv.support.Ids;
import com.netease.cloudgame.tv.support.CGApp;
import com.netease.cloudgame.tv.support.ServiceLocator;
import com.netease.cloudgame.tv.support.TimeFormatter;
import com.netease.cloudgame.tv.support.UserInfo;
import com.netease.cloudgame.tv.support.TitleViewBinding;
import com.netease.cloudgame.tv.support.FragmentVisibilityEvent;

import java.util.Date;
import java.util.Locale;

import org.webrtcncg.NetworkChangeDetector;
import org.webrtcncg.NetworkMonitor;

public class TitleView extends LinearLayout implements NetworkMonitor.NetworkObserver {
    protected BaseButton userButton;
    protected TextView timeText;
    protected ImageView wifiIcon;
    protected BaseButton vipButton;
    protected BaseButton pcVipButton;
    protected TitleLanternButtonView lanternButton;
    protected BaseButton settingsButton;
    /**
     * Set by openLogin, openVipCenter and openPayment, and cleared once restoreFocus has moved
     * focus to it.
     */
    private View pendingFocusView;
    /**
     * Chosen in initView by whether settings is enabled, then added on attach and removed on
     * detach.
     */
    private ViewTreeObserver.OnGlobalFocusChangeListener focusChangeListener;
    /**
     * One Date is updated in place on every tick instead of creating a new one.
     */
    final Date now = new Date();
    /**
     * Runs on the view's handler thread. Each run rewrites the clock from the 24-hour getHours and
     * getMinutes values with two digits each, so 9:05 shows "09:05" and 21:07 shows "21:07", then
     * queues the next run.
     */
    private final Runnable timeUpdater = new Runnable() {
        @Override
        public void run() {
            now.setTime(System.currentTimeMillis());
            if (timeText != null) {
                timeText.setText(String.format(Locale.CHINA, "%02d:%02d", now.getHours(), now.getMinutes()));
            }
            // When timeText is null, scheduleTimeUpdate posts nothing and the clock stops.
            scheduleTimeUpdate();
        }
    };
    private TitleViewBinding binding;

    public TitleView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }

    /**
     * Events that arrive while detached are skipped; onAttachedToWindow calls refreshVipInfo
     * anyway, so nothing is lost.
     */
    private void refreshIfAttached() {
        if (!ViewCompat.isAttachedToWindow(TitleView.this )) {
            return;
        }
        refreshVipInfo();
    }

    @SuppressLint("SetTextI18n")
    private void applyInitOptions(Context context, boolean alwaysDisable) {
    }

    private void initView(Context context, @Nullable AttributeSet attrs) {
        binding = TitleViewBinding.inflate(LayoutInflater.from(context), this, true);
        userButton = binding.userButton;
        timeText = binding.time;
        wifiIcon = binding.wifi;
        vipButton = binding.vip;
        pcVipButton = binding.pcVip;
        lanternButton = binding.lantern;
        settingsButton = binding.settings;

        // As wired: the user button opens the account page, VIP opens the VIP page, PC VIP opens
        // the PC VIP page through LineSwitchService, and settings opens system settings.
        ViewUtils.setClickListener(userButton, this::openVipCenter);
        ViewUtils.setClickListener(vipButton, this::openPayment);
        ViewUtils.setClickListener(pcVipButton, this::openLogin);
        ViewUtils.setClickListener(settingsButton, this::openSettings);

        // onSettingsLongClick returns false, so the long press is reported as not consumed.
        settingsButton.setOnLongClickListener(v -> onSettingsLongClick(v));

        // Each attribute defaults to false. All three are read before recycle, and the disable
        // calls run after every field above is assigned.
        TypedArray a = context.obtainStyledAttributes(attrs, Styleables.titleView);
        boolean alwaysDisable = a.getBoolean(Styleables.titleViewAlwaysDisable, false);
        boolean disableUserButton = a.getBoolean(Styleables.titleViewDisableUserButton, false);
        boolean disableVipFocus = a.getBoolean(Styleables.titleViewDisableVipFocus, false);
        if (disableUserButton) {
            disableUserButton();
        }
        if (disableVipFocus) {
            disableVipFocus();
        }
        a.recycle();

        // The two focus listeners differ only in whether settingsButton counts as one of the bar's
        // buttons.
        if (AppInfoUtils.isSettingsEnabled(context)) {
            settingsButton.setVisibility(VISIBLE);
            focusChangeListener = (oldFocus, newFocus) -> updateFocusNavigation(oldFocus, newFocus);
        } else {
            settingsButton.setVisibility(GONE);
            focusChangeListener = (oldFocus, newFocus) -> updateFocusNavigationNoSettings(oldFocus, newFocus);
        }

        // The lantern calls this after every refresh, so the left chain follows its current
        // visibility.
        lanternButton.setOnVisibilityChangeListener(() -> updateLanternFocus());

        applyInitOptions(context, alwaysDisable);

        // alwaysDisable makes each named child and every descendant of the bar unfocusable.
        if (alwaysDisable) {
            userButton.setFocusable(false);
            timeText.setFocusable(false);
            wifiIcon.setFocusable(false);
            vipButton.setFocusable(false);
            pcVipButton.setFocusable(false);
            lanternButton.setFocusable(false);
            settingsButton.setFocusable(false);
            ViewUtils.setDescendantsFocusable(TitleView.this, false);
        }
    }

    private boolean onSettingsLongClick(View v) {
        showNetworkInfo(v);
        return false;
    }

    /**
     * The first argument is the old focus and the second the new one. Targets change only when
     * focus enters a bar button from outside; moves inside the bar leave them as they are.
     * Example: focus moves from a view with id G to vipButton, so every button's down target
     * becomes G. With the lantern visible, the lantern's left target becomes G and vip's left
     * points to the lantern; otherwise vip's left becomes G. A view without an id gives NO_ID,
     * which clears the targets to default search.
     */
    private void updateFocusNavigation(View view, View view1) {
        if (view1 == null || view == null) {
            return;
        }
        if (view1 == vipButton || view1 == pcVipButton || view1 == userButton || view1 == lanternButton || view1 == settingsButton) {
            if (view != vipButton && view != pcVipButton && view != userButton && view != lanternButton && view != settingsButton) {
                vipButton.setNextFocusDownId(view.getId());
                pcVipButton.setNextFocusDownId(view.getId());
                userButton.setNextFocusDownId(view.getId());
                lanternButton.setNextFocusDownId(view.getId());
                settingsButton.setNextFocusDownId(view.getId());
                if (lanternButton.getVisibility() == VISIBLE) {
                    lanternButton.setNextFocusLeftId(view.getId());
                    vipButton.setNextFocusLeftId(Ids.titleLantern);
                } else {
                    vipButton.setNextFocusLeftId(view.getId());
                }
            }
        }
    }

    /**
     * Same rewiring as updateFocusNavigation, but the settings button is neither checked nor
     * updated.
     */
    private void updateFocusNavigationNoSettings(View view, View view1) {
        if (view1 == null || view == null) {
            return;
        }
        if (view1 == vipButton || view1 == pcVipButton || view1 == userButton || view1 == lanternButton) {
            if (view != vipButton && view != pcVipButton && view != userButton && view != lanternButton) {
                vipButton.setNextFocusDownId(view.getId());
                pcVipButton.setNextFocusDownId(view.getId());
                userButton.setNextFocusDownId(view.getId());
                lanternButton.setNextFocusDownId(view.getId());
                if (lanternButton.getVisibility() == VISIBLE) {
                    lanternButton.setNextFocusLeftId(view.getId());
                    vipButton.setNextFocusLeftId(Ids.titleLantern);
                } else {
                    vipButton.setNextFocusLeftId(view.getId());
                }
            }
        }
    }

    /**
     * When the lantern is visible, it takes over vip's left target and vip points to the lantern,
     * giving vip → lantern → previous target. When the lantern is hidden, vip takes back the
     * lantern's left target.
     */
    private void updateLanternFocus() {
        if (lanternButton.getVisibility() == VISIBLE) {
            lanternButton.setNextFocusLeftId(vipButton.getNextFocusLeftId());
            vipButton.setNextFocusLeftId(Ids.titleLantern);
        } else {
            vipButton.setNextFocusLeftId(lanternButton.getNextFocusLeftId());
        }
    }

    private void setWifi(int resId) {
        wifiIcon.setImageResource(resId);
    }

    /**
     * Only a shown page (hidden false) with a stored view moves focus, and the view is cleared so
     * it is used once. While detached, the stored view is kept.
     */
    private void restoreFocus(boolean hidden) {
        if (!ViewCompat.isAttachedToWindow(this)) {
            return;
        }
        if (!hidden && pendingFocusView != null) {
            pendingFocusView.requestFocus();
            pendingFocusView = null;
        }
    }

    /**
     * Reads the application context rather than this view's, and leaves the icon unchanged when
     * the context or the service is missing. Wi-Fi shows as good here without any signal check;
     * only onConnectionTypeChanged reads RSSI. Network types other than Wi-Fi, Ethernet and mobile
     * also leave the icon unchanged.
     */
    private void updateNetworkIcon() {
        Context context = CGApp.INSTANCE.getApplication();
        if (context == null) {
            return;
        }
        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivity == null) {
            return;
        }
        NetworkInfo networkInfo = connectivity.getActiveNetworkInfo();
        if (networkInfo == null || !networkInfo.isConnected()) {
            setWifi(Drawables.networkNone);
            return;
        }

        if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
            setWifi(Drawables.networkGood);
        } else if (networkInfo.getType() == ConnectivityManager.TYPE_ETHERNET) {
            setWifi(Drawables.networkEthernet);
        } else if (networkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
            switch (networkInfo.getSubtype()) {
                // TelephonyManager network types from GPRS up to IWLAN
                case 1:
                case 2:
                case 3:
                case 4:
                case 5:
                case 6:
                case 7:
                case 8:
                case 9:
                case 10:
                case 11:
                case 12:
                case 13:
                case 14:
                case 15:
                case 16:
                case 17:
                case 18:
                    setWifi(Drawables.networkWeak);
                    break;
                // LTE carrier aggregation and NR
                case 19:
                case 20:
                    setWifi(Drawables.networkGood);
                    break;
                // Any other subtype, including 0, shows the no-network icon.
                default:
                    setWifi(Drawables.networkNone);
                    break;
            }
        }
    }

    @Override
    public void onConnectionTypeChanged(NetworkChangeDetector.ConnectionType connectionType) {
        // Callbacks while detached or off the main thread are dropped rather than posted, so the
        // icon keeps its old state until the next callback on the main thread or the next attach.
        if (!ViewCompat.isAttachedToWindow(TitleView.this )) {
            return;
        }
        if (Looper.getMainLooper().getThread() != Thread.currentThread()) {
            return;
        }
        Context context = getContext();
        if (context == null) {
            return;
        }

        if (connectionType == NetworkChangeDetector.ConnectionType.CONNECTION_WIFI) {
            WifiManager wifiManager = (WifiManager) getContext().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            if (wifiManager == null) {
                return;
            }
            WifiInfo wifiInfo = wifiManager.getConnectionInfo();
            if (wifiInfo == null) {
                return;
            }
            // RSSI is in dBm: -65 is above -70 and shows good, while -70 itself shows weak.
            boolean isStrongWifi = wifiInfo.getRssi() > -70;
            setWifi(isStrongWifi ? Drawables.networkGood : Drawables.networkWeak);
        } else if (connectionType == NetworkChangeDetector.ConnectionType.CONNECTION_ETHERNET) {
            setWifi(Drawables.networkEthernet);
        } else {
            // Every other connection type, including none, uses ConnectivityManager's active
            // network instead.
            updateNetworkIcon();
        }
    }

    /**
     * initView calls this after the fields are set. It clears the PC VIP button's explicit right
     * target, then makes the user button reachable by neither focus nor click.
     */
    public void disableUserButton() {
        if (userButton == null) {
            return;
        }
        pcVipButton.setNextFocusRightId(View.NO_ID);
        userButton.setFocusable(false);
        userButton.setClickable(false);
    }

    /**
     * Clears the user button's explicit left target, then makes both VIP buttons reachable by
     * neither focus nor click.
     */
    public void disableVipFocus() {
        userButton.setNextFocusLeftId(View.NO_ID);
        if (vipButton != null) {
            vipButton.setFocusable(false);
            vipButton.setClickable(false);
        }

        if (pcVipButton != null) {
            pcVipButton.setFocusable(false);
            pcVipButton.setClickable(false);
        }
    }

    public void setLanternFocusable(boolean focusable) {
        if (lanternButton == null) {
            return;
        }
        if (vipButton != null) {
            // -1 is View.NO_ID, which sends left from the VIP button back to default focus search.
            vipButton.setNextFocusLeftId(focusable ? lanternButton.getId() : -1);
        }
        lanternButton.setFocusable(focusable);
        lanternButton.setClickable(focusable);
    }

    /**
     * Starts system settings with request code 0 only when the view's context is an Activity; with
     * any other context it does nothing.
     */
    protected void openSettings(View v) {
        Intent intent=new Intent(Settings.ACTION_SETTINGS);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (getContext() instanceof Activity) {
            ((Activity) getContext()).startActivityForResult(intent, 0);
        }
    }

    public void openLogin(View v) {
        // Stores the clicked button so restoreFocus can focus it again when the opened page goes
        // away.
        pendingFocusView = v;
        ServiceLocator.get(LineSwitchService.class).openPcVipPage(getContext(), null, null, false, null, null);
    }

    @Subscribe("msg_login_state_change")
    public void onLoginStateChanged(LoginStateChangeEvent event) {
        refreshIfAttached();
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Listener, event bus, network observer and clock are all registered here and undone in
        // onDetachedFromWindow.
        if (focusChangeListener != null) {
            getViewTreeObserver().addOnGlobalFocusChangeListener(focusChangeListener);
        }
        EventBusFactory.GLOBAL.register(this);
        NetworkMonitor.getInstance().addObserver(this);
        // Calling run directly shows the time at once and queues the first tick a minute later.
        timeUpdater.run();

        refreshVipInfo();
        updateNetworkIcon();
    }

    @Override
    public void onDetachedFromWindow() {
        if (focusChangeListener != null) {
            getViewTreeObserver().removeOnGlobalFocusChangeListener(focusChangeListener);
        }
        NetworkMonitor.getInstance().removeObserver(this);
        EventBusFactory.GLOBAL.unregister(this);
        // Removing the pending tick stops the clock until the next attach.
        removeCallbacks(timeUpdater);
        super.onDetachedFromWindow();
    }

    private void scheduleTimeUpdate() {
        if (timeText == null) {
            return;
        }
        // Removing before posting keeps at most one tick queued, even when run is called again on
        // a new attach.
        removeCallbacks(timeUpdater);
        postDelayed(timeUpdater, DateUtils.MINUTE_IN_MILLIS);
    }

    /**
     * With no user info, both button texts stay as they were.
     */
    private void refreshVipInfo() {
        UserInfo info = ServiceLocator.get(AccountService.class).getUserInfo();
        if (info != null) {
            if (info.isVip()) {
                // endTime is in seconds; multiplying by 1000L gives milliseconds without int
                // overflow.
                vipButton.setText(ResourceUtils.getString(Strings.vipExpire, TimeFormatter.INSTANCE.format(info.vip.endTime * 1000L, "yy.MM.dd")));
            } else {
                vipButton.setText(Strings.vipNone);
            }

            int validSeconds = info.pcVipTimeLeft;
            // A positive pcVipTimeLeft wins over isPcVip. Example: 3600 shows the time-left text
            // even for a PC VIP; 0 with isPcVip shows coins; 0 without it shows pcVipNone.
            if (validSeconds > 0) {
                pcVipButton.setText(ViewUtils.getString(Strings.pcVipTimeLeft, TimeFormatter.INSTANCE.formatDuration(validSeconds)));
            } else if (info.isPcVip()) {
                pcVipButton.setText(ViewUtils.getString(Strings.pcVipCoins, info.coins));
            } else {
                pcVipButton.setText(Strings.pcVipNone);
            }
        }
    }

    public void openVipCenter(View v) {
        pendingFocusView = v;
        ServiceLocator.get(AccountService.class).openAccountPage(v.getContext());
    }

    @Subscribe("msg_user_info_update")
    public void onUserInfoUpdated(UserInfoUpdateEvent event) {
        refreshIfAttached();
    }

    @Subscribe("msg_home_page_hidden")
    public void onHomePageHidden(MsgHomePageHidden event) {
        // Focus is restored only when the event reports the home page as not hidden.
        restoreFocus(event.isHidden());
    }

    @Subscribe("MsgGameGridPageHidden")
    public void onGameGridPageHidden(FragmentVisibilityEvent event) {
        // Uses the event's value as the hidden flag, the same way as for the home page.
        restoreFocus(event.getValue());
    }

    /**
     * Opens system settings first, then shows a long toast with the trimmed MAC and the IP, but
     * only when the MAC is non-empty. It always returns false.
     */
    protected boolean showNetworkInfo(View v) {
        openSettings(v);
        String mac = DeviceInfo.getMacAddress();
        if (!TextUtils.isEmpty(mac)) {
            String ip = DeviceInfo.getIpAddress(v.getContext());
            Toast.makeText(getContext(),
                    "MAC\t[" + mac.trim() + "]\n" +
                            "IP\t\t[" + ip + "]", Toast.LENGTH_LONG).show();
        }
        return false;
    }

    public void openPayment(View v) {
        // Stores the clicked button so that a later page-shown event can focus it again.
        pendingFocusView = v;
        ServiceLocator.get(LineSwitchService.class).openVipPage(getContext(), null, false, null, null);
    }
}
