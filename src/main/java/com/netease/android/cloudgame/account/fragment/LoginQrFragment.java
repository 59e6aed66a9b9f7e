/*
 * Shows the QR-code login screen and drives what it displays from the current login state. The
 * static show methods build a fragment, set its callback, mode and flags directly on the instance,
 * and hand it to the hosting activity. When the view is created, refreshLoginState picks between
 * the user info view and the login layout. If the user is not logged in, it fetches a QR image,
 * first running a guest login when no token exists. Global event-bus messages (dismiss, invalid
 * login, settings synced) re-enter the same refresh, dismiss and callback paths, and the guest
 * button runs the same pending-callback path.
 */
package com.netease.android.cloudgame.account.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.netease.android.cloudgame.account.view.MyInfoView;
import com.netease.android.cloudgame.commonui.view.TitleView;
import com.netease.android.cloudgame.event.EventBusFactory;
import com.netease.android.cloudgame.event.Subscribe;
import com.netease.android.cloudgame.model.LoginQRCodeModel;
import com.netease.cloudgame.tv.support.RequestCallback;
import com.netease.cloudgame.tv.support.ApiVersionHelper;
import com.netease.cloudgame.tv.support.BaseFragment;
import com.netease.cloudgame.tv.support.BehaviorReporter;
import com.netease.cloudgame.tv.support.CGApp;
import com.netease.cloudgame.tv.support.DefaultSettingSyncedEvent;
import com.netease.cloudgame.tv.support.FragmentHost;
import com.netease.cloudgame.tv.support.FragmentQrLoginBinding;
import com.netease.cloudgame.tv.support.HttpRequest;
import com.netease.cloudgame.tv.support.ImageLoaderHolder;
import com.netease.cloudgame.tv.support.ImageRequestBuilder;
import com.netease.cloudgame.tv.support.Logger;
import com.netease.cloudgame.tv.support.LoginDismissedEvent;
import com.netease.cloudgame.tv.support.LoginInvalidEvent;
import com.netease.cloudgame.tv.support.Monitor;
import com.netease.cloudgame.tv.support.StringRes;
import com.netease.cloudgame.tv.support.ToastUtils;
import com.netease.cloudgame.tv.support.UrlBuilder;
import com.netease.cloudgame.tv.support.UserInfo;
import com.netease.cloudgame.tv.support.ViewUtils;

import org.json.JSONObject;

public class LoginQrFragment extends BaseFragment {

    /**
     * Only LOGIN_FORMAL changes behaviour in this class: it holds back the pending callback until
     * the user is logged in. The other values are only stored.
     */
    public enum LoginMode {
        NONE,
        TOKEN_VALIDE,
        GUEST_LOGIN,
        LOGIN_FORMAL
    }

    protected ImageView qrImageView;
    protected View visitorView;
    protected View loginView;
    protected MyInfoView myInfoView;
    protected TitleView titleView;

    private FragmentQrLoginBinding binding;
    /**
     * Set once by showLoginFragment. runPendingCallback clears it before posting, so it runs at
     * most once per fragment.
     */
    private Runnable callback = null;
    private LoginMode loginMode = LoginMode.NONE;
    /**
     * The guest button is visible only while this is true. updateVisitorVisibility can turn it
     * from true to false, but nothing in the fragment turns it back on.
     */
    private boolean limitVisitor = false;
    private boolean hideTitle = false;
    private String title;

    /**
     * Used only when there is no token. A guest login must succeed before a QR code can be
     * requested. On failure the user gets a toast and no QR image is loaded.
     */
    private void observeLoginState() {
        ApiVersionHelper.guestLogin(new ApiVersionHelper.GuestLoginCallback() {
            @Override
            public void onFailure(String message) {
                ToastUtils.show(CGApp.INSTANCE.getString(StringRes.login_token_failed));
            }

            @Override
            public void onSuccess() {
                loadLoginQrcode(qrImageView);
            }
        });
    }

    public static LoginQrFragment newInstance() {
        return new LoginQrFragment();
    }

    /**
     * Static, so it does not depend on fragment state; every outcome is logged or drawn into the
     * given view. The server is expected to return the image as a PNG data URI. The request is
     * bound to imageView before send.
     */
    public static void loadLoginQrcode(ImageView imageView) {
        new HttpRequest<LoginQRCodeModel>(UrlBuilder.build(
                "/api/v2/login-qrcodes")) {
        }.setCallback(new RequestCallback<LoginQRCodeModel>() {
            @Override
            public void onFailure(int code, String error, @Nullable JSONObject response) {
                Logger.error("QRLoginFragment", "get login qrcode from server failed: " + error);
            }

            @Override
            public void onSuccess(@NonNull LoginQRCodeModel result) {
                if (!TextUtils.isEmpty(result.qrcode)) {
                    final String prefix = "data:image/png;base64,";
                    String base64 = null;
                    // indexOf finds the prefix anywhere in the string. For
                    // "data:image/png;base64,XYZ", pos is 0 and the substring starts at index 22,
                    // giving "XYZ". Without the prefix, pos is -1, base64 stays null, and the
                    // error branch logs it.
                    int pos = result.qrcode == null ? -1 : result.qrcode.indexOf(prefix);
                    if (pos >= 0) {
                        base64 = result.qrcode.substring(pos + prefix.length());
                    }
                    if (base64 != null) {
                        // The decoded bytes replace the text form in the model: img is filled,
                        // qrcode is nulled, and the loader is given the raw bytes.
                        result.img = Base64.decode(base64, Base64.DEFAULT);
                        result.qrcode = null;

                        if (imageView.getContext() != null) {
                            ImageLoaderHolder.loader.load(imageView, new ImageRequestBuilder()
                                    .load(result.img));
                        }
                    } else {
                        Logger.error("QRLoginFragment", "qrcode is null");
                    }
                } else {
                    Logger.error("QRLoginFragment", "qrcode from server is null");
                }
            }
        }).bindView(imageView).send();
    }

    /**
     * Returns early once the fragment is detached or being removed, because visitorView may no
     * longer belong to a live screen.
     */
    private void updateVisitorVisibility() {
        if (isDetached() || isRemoving()) {
            return;
        }

        if (limitVisitor) {
            // A config value of exactly "1" clears limitVisitor. Because the check runs only while
            // the flag is still true, a later sync cannot bring the guest button back.
            limitVisitor = !"1".equals(Monitor.INSTANCE.getString("limit_tv_visitor", "limit_tv_visitor", ""));
        }
        visitorView.setVisibility(limitVisitor ? View.VISIBLE : View.GONE);
    }

    /**
     * Runs on each onCreateView and on every login-invalid event. Visibility is updated before the
     * early return, so a logged-in user still gets the info view and lantern focus.
     */
    private void refreshLoginState() {
        boolean isLogin = ApiVersionHelper.isLoggedIn();
        myInfoView.setVisibility(isLogin ? View.VISIBLE : View.GONE);
        loginView.setVisibility(isLogin ? View.GONE : View.VISIBLE);
        updateVisitorVisibility();

        // The title's lantern is focusable only when logged in, which keeps D-pad focus inside the
        // login area otherwise.
        titleView.setLanternFocusable(isLogin);

        if (isLogin) {
            return;
        }

        // Reached only when not logged in. An existing token lets the QR request go straight out;
        // with no token, a guest login must first obtain one.
        BehaviorReporter.reportEvent("login_enter");
        if (ApiVersionHelper.hasToken()) {
            loadLoginQrcode(qrImageView);
        } else {
            observeLoginState();
        }
    }

    /**
     * Under LOGIN_FORMAL with no login yet, it returns before touching callback, so a later call
     * can still deliver it. Otherwise the field is cleared first and the run is posted to the main
     * looper, so it executes after the current event handling finishes.
     */
    private void runPendingCallback() {
        if (loginMode == LoginMode.LOGIN_FORMAL && !ApiVersionHelper.isLoggedIn()) {
            // 登录未完成时不回调
            return;
        }
        final Runnable pendingCallback = callback;
        callback = null;
        if (pendingCallback == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(() -> runCallback(pendingCallback));
    }

    private static void runCallback(Runnable callback) {
        callback.run();
    }

    private static void exitLoginFlow(Activity activity) {
        ApiVersionHelper.onLoginFinished(activity);
    }

    private void onGuestClick(View v) {
        guestLogin();
    }

    /**
     * 单纯打开登录扫码
     */
    public static void show(@Nullable Context context) {
        showWithCallback(context, null, LoginMode.NONE, false);
    }

    /**
     * 带回调的打开登录扫码
     */
    public static void showWithCallback(@Nullable Context context, @Nullable Runnable callback, LoginMode mode, boolean limitVisitor) {
        showWithMode(context, callback, mode, limitVisitor, false);
    }

    public static void showWithMode(@Nullable Context context, @Nullable Runnable callback, LoginMode mode, boolean limitVisitor, boolean hideTitle) {
        showLoginFragment(context, callback, mode, limitVisitor, hideTitle, "");
    }

    /**
     * Returns silently when the context does not resolve to a FragmentHost activity or the
     * activity is finishing. Then no fragment is created and the callback is never invoked.
     */
    public static void showLoginFragment(@Nullable Context context, @Nullable Runnable callback, LoginMode mode, boolean limitVisitor, boolean hideTitle, String title) {
        Activity activity = ViewUtils.findActivity(context);
        if (!(activity instanceof FragmentHost)) {
            return;
        }

        FragmentHost host = (FragmentHost) activity;
        if (host.isFinishing()) {
            return;
        }

        LoginQrFragment fragment = LoginQrFragment.newInstance();
        fragment.callback = callback;
        fragment.loginMode = mode;
        fragment.limitVisitor = limitVisitor;
        fragment.hideTitle = hideTitle;
        fragment.title = title;
        host.showFragment(fragment);
    }

    /**
     * Dismisses first in all non-detached cases. Without a token, it neither runs a callback nor
     * leaves the login flow. With a pending callback, that path is taken instead of exitLoginFlow.
     */
    @Subscribe("msg_fragment_login_dismiss")
    public void onLoginDismissed(LoginDismissedEvent e) {
        if (isDetached() || isRemoving()) {
            return;
        }
        dismiss();

        if (!ApiVersionHelper.hasToken()) {
            return;
        }

        if (callback != null) {
            runPendingCallback();
            return;
        }

        // The activity is read before posting, so the posted exit uses the activity the fragment
        // was attached to when the event arrived.
        Activity activity = getActivity();
        new Handler(Looper.getMainLooper()).post(() -> exitLoginFlow(activity));
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with unregister in onDestroy so the three @Subscribe handlers receive global
        // events only during this lifetime.
        EventBusFactory.GLOBAL.register(this);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The binding outlives view recreation. A reused root is removed from its old parent
        // first, because a view that still has a parent cannot be returned and attached again.
        if (binding == null) {
            binding = FragmentQrLoginBinding.inflate(inflater, container, false);
        } else {
            ViewGroup parent = (ViewGroup) binding.getRoot().getParent();
            if (parent != null) {
                parent.removeView(binding.getRoot());
            }
        }
        myInfoView = binding.myInfoView;
        loginView = binding.loginLayout;
        qrImageView = binding.qrcodeIv;
        visitorView = binding.guestBtn;
        titleView = binding.titleView;
        if (hideTitle) {
            titleView.setVisibility(View.GONE);
            binding.titleLine.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(title)) {
            binding.titleTv.setText(title);
        }
        ViewUtils.setOnClickListener(binding.guestBtn, this::onGuestClick);
        // Runs on every view creation, so returning to the fragment re-checks login and may
        // request a new QR code.
        refreshLoginState();
        return binding.getRoot();
    }

    @Override
    public void onDestroy() {
        EventBusFactory.GLOBAL.unregister(this);
        super.onDestroy();
    }

    @Override
    public void onHiddenChanged(boolean hiddenChanged) {
        super.onHiddenChanged(hiddenChanged);
        // While hidden, descendants cannot take focus, so D-pad navigation does not land on an
        // invisible QR screen.
        if (hiddenChanged) {
            binding.getRoot().setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        } else {
            binding.getRoot().setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * The free-time check applies only when a token exists and user info is available. For
     * example, freeTimeLeft 0 shows a toast and stops. Otherwise the state is set to guest, the
     * fragment is dismissed, and the pending callback is offered, still subject to the
     * LOGIN_FORMAL check.
     */
    void guestLogin() {
        if (ApiVersionHelper.hasToken()) {
            UserInfo userInfo = ApiVersionHelper.getUserInfo();
            if (userInfo != null && userInfo.freeTimeLeft <= 0) {
                ToastUtils.show(getString(StringRes.guest_time_used_up));
                return;
            }
        }
        Logger.info("QRLoginFragment", "set guest state to visible");
        ApiVersionHelper.setLoginState(3); // 游客态
        dismiss();

        runPendingCallback();
    }

    @Subscribe("msg_fragment_login_invalid")
    public void onLoginInvalid(LoginInvalidEvent e) {
        if (isDetached() || isRemoving()) {
            return;
        }

        Logger.debug("QRLoginFragment", "receive msg_fragment_login_invalid event, checking login status..");
        refreshLoginState();
    }

    @Subscribe("default_setting_synced")
    public void onDefaultSettingSynced(DefaultSettingSyncedEvent e) {
        if (isDetached() || isRemoving()) {
            return;
        }
        // 监听默认配置同步事件，以纠正游客登录的显示逻辑
        updateVisitorVisibility();
    }
}
