/*
 * Shows a TV login screen: when no user is logged in it makes sure a guest session exists, then
 * fetches a login QR code from the server, decodes its base64 PNG payload and displays it; when a
 * user is logged in it shows the profile view instead. The static show methods attach a new
 * instance to a TvActivity and store an optional Runnable and LoginState. Those are used once the
 * screen is dismissed by the guest button or a dismiss event. Event-bus subscriptions are
 * registered in onCreate and removed in onDestroy. They redo the refresh when login becomes
 * invalid and re-check the guest button when settings sync.
 */
package com.netease.android.cloudgame.tv.fragment;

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

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.netease.android.cloudgame.CGApp;
import com.netease.android.cloudgame.event.EventBusHolder;
import com.netease.android.cloudgame.event.Subscribe;
import com.netease.android.cloudgame.config.SettingStore;
import com.netease.android.cloudgame.model.LoginQRCodeModel;
import com.netease.android.cloudgame.model.UserInfoModel;
import com.netease.android.cloudgame.model.event.MsgFragmentLoginDismiss;
import com.netease.android.cloudgame.model.event.MsgFragmentLoginInvalid;
import com.netease.android.cloudgame.image.ImageLoader;
import com.netease.android.cloudgame.image.ImageOptions;
import com.netease.cloudgame.tv.support.Logger;
import com.netease.android.cloudgame.network.ApiPath;
import com.netease.android.cloudgame.network.HttpRequest;
import com.netease.android.cloudgame.setting.data.event.DefaultSettingSyncedEvent;
import com.netease.android.cloudgame.tv.R;
import com.netease.android.cloudgame.tv.TvActivity;
import com.netease.android.cloudgame.account.UserManager;
import com.netease.android.cloudgame.utils.ActivityHelper;
import com.netease.android.cloudgame.utils.StatisticsUtils;
import com.netease.android.cloudgame.utils.ToastUtil;
import com.netease.android.cloudgame.view.MyInfoView;
import com.netease.android.cloudgame.view.TitleView;

import java.util.Map;

public class QRLoginFragment extends BaseTvFragment {

    @BindView(R.id.fragment_login_my_info)
    protected MyInfoView mMyInfoView;
    @BindView(R.id.login_scan)
    protected View mScanQRView;
    @BindView(R.id.login_qrcode)
    protected ImageView mQRCode;
    @BindView(R.id.login_qrcode_frame)
    protected View mQRCodeFrame;

    @BindView(R.id.login_guest)
    protected View mGuestLogin;

    @BindView(R.id.title_view)
    protected TitleView mTitleView;

    private View rootView;

    /**
     * Only LOGIN_FORMAL changes behaviour in the shown code: with it, runPendingAction waits until
     * UserManager reports a real login.
     */
    public enum LoginState {
        NONE,
        TOKEN_VALIDE,
        GUEST_LOGIN,
        LOGIN_FORMAL,
    }

    private LoginState loginState = LoginState.NONE;

    /**
     * Set by showInternal and cleared by runPendingAction, so the action runs at most once per
     * instance.
     */
    private Runnable pendingAction = null;

    /**
     * Only showInternal can set this to true, and show and showWithAction pass false; once
     * updateGuestLoginVisibility turns it off, nothing in this class turns it back on.
     */
    private boolean guestLoginEnabled = false;

    // 成功登录后执行pending的任务
    private void runPendingAction() {
        // With LOGIN_FORMAL and no login, the action is neither run nor cleared, so a guest-only
        // dismissal leaves it pending.
        if (loginState == LoginState.LOGIN_FORMAL && !UserManager.isLoggedIn()) {
            return;
        }

        Runnable action = pendingAction;
        // The field is cleared before posting, so a second call cannot queue the same action
        // again.
        pendingAction = null;
        if (action != null) {
            // Posting to the main looper runs the action after the current caller, such as
            // dismiss, has returned.
            new Handler(Looper.getMainLooper()).post(action);
        }
    }

    public static void show(Context context) {
        QRLoginFragment.showInternal(context, null, LoginState.NONE, false);
    }

    public static void showWithAction(Context context,
                             Runnable action,
                            LoginState loginState) {
        QRLoginFragment.showInternal(context, action, loginState, false);
    }

    public static void showInternal(Context context,
                             Runnable action,
                             LoginState loginState,
                             boolean guestLoginEnabled) {
        // Does nothing unless the context resolves to a TvActivity that is not finishing; in that
        // case the action is dropped.
        Activity activity = ActivityHelper.instance.findActivity(context);
        if (!(activity instanceof TvActivity) || ((TvActivity) activity).isFinishing()) {
            return;
        }
        // The fields are set before the fragment is handed to the activity, so they are in place
        // when refreshLoginView first runs.
        QRLoginFragment fragment = QRLoginFragment.newInstance();
        fragment.pendingAction = action;
        fragment.loginState = loginState;
        fragment.guestLoginEnabled = guestLoginEnabled;
        ((TvActivity) activity).showFragment(fragment);
    }

    // 只启动游客登录
    private void requestGuestLogin() {
        // Success means a guest session exists, so the QR code can be requested; on failure only a
        // toast is shown and no QR code is fetched.
        UserManager.guestLogin(new UserManager.GuestLoginCallback() {
            @Override
            public void onSuccess() {
                // 登录成功后初始化获取二维码
                fetchLoginQRCode();
            }

            @Override
            public void onFailed(String msg) {
                ToastUtil.show(CGApp.getContext().getString(R.string.guest_login_failed));
            }
        });
    }

    public static QRLoginFragment newInstance() {
        QRLoginFragment fragment = new QRLoginFragment();
        return fragment;
    }

    private void fetchLoginQRCode() {
        // The trailing {} creates an anonymous subclass, which records LoginQRCodeModel in its
        // generic superclass.
        HttpRequest.Request<LoginQRCodeModel> request =
                new HttpRequest.JsonRequest<LoginQRCodeModel>(ApiPath.buildUrl("/api/v2/login-qrcodes")) {};
        request.setCallback(new HttpRequest.ResponseCallback<LoginQRCodeModel>() {
            @Override
            public void onSuccess(LoginQRCodeModel model) {
                if (TextUtils.isEmpty(model.qrcode)) {
                    Logger.error("QRLoginFragment", "qrcode from server is null");
                    return;
                }
                // The server sends a data URI and only the text after this prefix is decoded; for
                // example "data:image/png;base64," followed by payload P gives pos 0 and decodes
                // P, while a string without the prefix gives pos -1 and only an error log.
                String qrcodePrefix = "data:image/png;base64,";
                int pos; // postion of prefix in qrcode
                if (model.qrcode == null) {
                    pos = -1;
                } else {
                    pos = model.qrcode.indexOf(qrcodePrefix);
                }
                String base64 = pos < 0 ? null : model.qrcode.substring(pos + qrcodePrefix.length());
                if (base64 != null) {
                    // The decoded bytes replace the string on the model, and the same bytes go
                    // straight to the image view.
                    model.img = android.util.Base64.decode(base64, Base64.DEFAULT);
                    model.qrcode = null; // 不需要base64, 置空
                    showQRCodeImage(model.img);
                } else {
                    Logger.error("QRLoginFragment", "qrcode is null");
                }
            }

            @Override
            public void onFailure(int code, String msg, Map<String, Object> extra) {
                // The QR image is left as it was; a later refreshLoginView, for example after a
                // login-invalid event, requests it again.
                Logger.error("QRLoginFragment", "get login qrcode from server failed: " + msg);
            }
        });
        request.send();
    }

    private void updateGuestLoginVisibility() {
        if (isDetached() || isRemoving()) {
            return;
        }

        if (guestLoginEnabled) {
            // Guest login is hidden when config limit_tv_visitor is "1"; a missing value defaults
            // to empty and keeps the button visible.
            guestLoginEnabled = !"1".equals(SettingStore.Config.getString("limit_tv_visitor", "limit_tv_visitor", ""));
        }
        mGuestLogin.setVisibility(guestLoginEnabled ? View.VISIBLE : View.GONE);
    }

    private void refreshLoginView() {
        // True when UserManager reports a login: MyInfoView is then shown, the scan area is hidden
        // and no network request is made.
        boolean noNeedLoginForVip5Guest = UserManager.isLoggedIn();
        mMyInfoView.setVisibility(!noNeedLoginForVip5Guest ? View.GONE : View.VISIBLE);
        mScanQRView.setVisibility(noNeedLoginForVip5Guest ? View.GONE : View.VISIBLE);
        updateGuestLoginVisibility();
        mTitleView.updateLoginState(noNeedLoginForVip5Guest);

        if (!noNeedLoginForVip5Guest) {
            StatisticsUtils.report("login_enter");
            // An existing guest session is reused for the QR request; otherwise a guest login runs
            // first and fetches the code on success.
            if (UserManager.isGuest()) {
                fetchLoginQRCode();
            } else {
                // 启动游客登录态
                requestGuestLogin();
            }
        }
    }

    private void showQRCodeImage(byte[] image) {
        // The HTTP callback can arrive after the fragment has detached, when getContext returns
        // null; the image is then skipped.
        Context context = getContext();
        if (context != null) {
            ImageOptions options = new ImageOptions();
            options.setDefaults();
            options.setImageBytes(image);
            ImageLoader.instance.display(mQRCode, options);
        }
    }

    @OnClick(R.id.login_guest)
    void guestLogin() {
        // 检查游客免费时长是否用完
        if (UserManager.isGuest()) {
            UserInfoModel info = UserManager.getUserInfo();
            if (info != null && info.free_time_left <= 0) {
                // 免费游戏时间用完
                ToastUtil.show(getString(R.string.guest_free_time_is_up));
                return;
            }
        }
        Logger.info("QRLoginFragment", "set guest state to visible");
        // The login state is set before dismiss and runPendingAction, so the posted action runs
        // with it already in place.
        UserManager.setLoginState(3);
        dismiss();
        runPendingAction();
    }

    @Subscribe("msg_fragment_login_dismiss")
    public void onLoginDismiss(MsgFragmentLoginDismiss msg) {
        // Events can reach an instance that is detaching; this guard keeps it from touching views
        // or dismissing again.
        if (isDetached() || isRemoving()) {
            return;
        }

        dismiss();

        // The screen closes for everyone, but the pending action or the guest check follows only
        // for a guest.
        if (!UserManager.isGuest()) {
            return ;
        }

        if (pendingAction != null) {
            runPendingAction();
        } else {
            Activity activity = getActivity();
            // The activity is captured before posting, so the deferred guest check still gets the
            // activity this fragment was in.
            new Handler(Looper.getMainLooper()).post(() -> {
                UserManager.checkGuestStatus(activity);
            });
        }
    }

    @Subscribe("msg_fragment_login_invalid")
    public void onLoginInvalid(MsgFragmentLoginInvalid msg) {
        if (isDetached() || isRemoving()) {
            return;
        }

        // The full refresh may start a guest login and a new QR request.
        refreshLoginView();
    }

    @Subscribe("default_setting_synced")
    public void onDefaultSettingSynced(DefaultSettingSyncedEvent event) {
        if (isDetached() || isRemoving()) {
            return;
        }

        updateGuestLoginVisibility();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registering in onCreate keeps events arriving while the view is recreated; it is paired
        // with unregister in onDestroy.
        EventBusHolder.instance.register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null) {
            // The inflated view is cached across onCreateView calls; on reuse it is first removed
            // from its old parent, since a View can have only one parent.
            rootView = inflater.inflate(R.layout.fragment_qrlogin, container, false);
        } else {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        }

        // Bind view
        ButterKnife.bind(this, rootView);

        //update view
        refreshLoginView();
        return rootView;
    }

    @Override
    public void onDestroy() {
        EventBusHolder.instance.unregister(this);
        super.onDestroy();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Keep descendants from taking focus while hidden
        ((ViewGroup) rootView).setDescendantFocusability(hidden ? ViewGroup.FOCUS_BLOCK_DESCENDANTS : ViewGroup.FOCUS_AFTER_DESCENDANTS);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

}
