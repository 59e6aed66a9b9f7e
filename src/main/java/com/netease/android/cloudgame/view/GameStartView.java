/*
 * An invisible View that listens on the app's event bus while it is attached to a window. It turns
 * launch and VIP-expiry messages into a chain of checks that ends by opening a game's web page.
 * startGame links asynchronous steps through callbacks in this order: login, game detail (with
 * update and maintenance dialogs and an optional server choice), private-region lookup, VIP or
 * free-time check, queue state, the running game, a second login check, and then openGameIndex.
 * Each step calls the next one only on its success path. An error, a declined dialog or a context
 * that is not a FragmentActivity ends the chain, either silently or with a toast. The static
 * helpers only post events, so the flow runs only in an instance that is registered on the bus.
 */
package com.netease.android.cloudgame.view;

import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.netease.android.cloudgame.GameActivity;
import com.netease.android.cloudgame.account.UserManager;
import com.netease.android.cloudgame.config.AppConfig;
import com.netease.android.cloudgame.event.EventBusHolder;
import com.netease.android.cloudgame.event.Subscribe;
import com.netease.android.cloudgame.model.GameDetailModel;
import com.netease.android.cloudgame.model.GamesPlayingModel;
import com.netease.android.cloudgame.model.MediaServerModel;
import com.netease.android.cloudgame.model.Model;
import com.netease.android.cloudgame.model.UserInfoModel;
import com.netease.android.cloudgame.model.event.MsgLaunchGame;
import com.netease.android.cloudgame.model.event.MsgLaunchGameCheckServer;
import com.netease.android.cloudgame.model.event.WebMsgVipExpired;
import com.netease.android.cloudgame.network.ApiPath;
import com.netease.android.cloudgame.network.http.DetailCallback;
import com.netease.android.cloudgame.network.http.GetRequest;
import com.netease.android.cloudgame.network.http.HttpRequest;
import com.netease.android.cloudgame.network.http.RequestBuilder;
import com.netease.android.cloudgame.network.http.RequestCallback;
import com.netease.android.cloudgame.network.http.RequestError;
import com.netease.android.cloudgame.tv.GameServerActivity;
import com.netease.android.cloudgame.tv.R;
import com.netease.android.cloudgame.tv.TvActivity;
import com.netease.android.cloudgame.tv.dialog.DoubleCheckDialogFragment;
import com.netease.android.cloudgame.tv.dialog.PaymentReminderDialogFragment;
import com.netease.cloudgame.tv.support.QueuingDialogFragment;
import com.netease.android.cloudgame.tv.dialog.TipsDialogFragment;
import com.netease.android.cloudgame.tv.fragment.QRLoginFragment;
import com.netease.android.cloudgame.tv.fragment.VipFragment;
import com.netease.android.cloudgame.utils.AccountManager;
import com.netease.android.cloudgame.utils.ActivityHelper;
import com.netease.android.cloudgame.utils.StatisticsUtils;
import com.netease.android.cloudgame.utils.StringFormatter;
import com.netease.android.cloudgame.utils.ToastUtil;

import java.util.List;
import java.util.Map;

public class GameStartView extends View {

    public GameStartView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * An empty or null code is dropped. The flag only picks which event to post; the subscribed
     * handlers map those events to startGame with true or false, and true allows a server-choice
     * screen when the game has more than one channel.
     */
    public static void postLaunchGame(String gameCode, boolean checkMultiMode) {
        if (TextUtils.isEmpty(gameCode)) {
            return;
        }
        if (checkMultiMode) {
            EventBusHolder.bus.post(new MsgLaunchGameCheckServer(gameCode));
        } else {
            EventBusHolder.bus.post(new MsgLaunchGame(gameCode));
        }
    }

    /**
     * Resolves the hosting activity from this view's context; the VIP-expiry handler uses it to
     * ignore messages unless a TvActivity hosts the view.
     */
    private boolean isTvActivity() {
        return ActivityHelper.INSTANCE.getActivity(getContext()) instanceof TvActivity;
    }

    /**
     * Sends a request to the user's games-playing entry for gameCode. Only errors are surfaced, as
     * a toast, and a success does nothing here. checkQueue's tips dialog uses this as its
     * exit-game action.
     */
    private void stopPlayingGame(String gameCode) {
        RequestCallback<Model> callback = new RequestCallback<Model>() {
            @Override
            public void onError(int code, String error, Map<String, Object> extra) {
                ToastUtil.showToast(error);
            }

            @Override
            public void onSuccess(Model model) {
            }
        };
        HttpRequest<Model> request =
                new RequestBuilder<Model>(
                        ApiPath.format("/api/v2/users/@me/games-playing/%s", gameCode)) {
                    };
        request.setCallback(callback);
        request.execute();
    }

    private void startGame(String gameCode, boolean checkMultiMode) {
        if (TextUtils.isEmpty(gameCode)) {
            return;
        }
        // Game detail comes first, so update, maintenance and multi-channel handling happen before
        // any account checks. The flag from checkPrivateRegion is carried into checkQueue, where
        // it decides region support. If the media-server request fails or returns an empty list,
        // checkPrivateRegion never calls back and the chain stops there.
        UserManager.requireLogin(getContext(),
                () -> fetchGameDetail(getContext(), gameCode, checkMultiMode,
                        () -> checkPrivateRegion(gameCode,
                                privateRegion -> checkVip(getContext(),
                                        () -> checkQueue(getContext(),
                                                gameCode,
                                                privateRegion,
                                                () -> checkRunningGame(getContext(),
                                                        gameCode,
                                                        () -> checkLogin(
                                                                () -> openGameIndex(getContext(),
                                                                        gameCode))
                                                )))))
        );
    }

    /**
     * When the user is logged out, the QR login screen is shown and receives the runnable as its
     * continuation; otherwise the runnable runs at once.
     */
    private void checkLogin(Runnable runnable) {
        if (!UserManager.isLoggedIn()) {
            QRLoginFragment.showInternal(getContext(), runnable, QRLoginFragment.LoginState.NONE, true);
        } else {
            runnable.run();
        }
    }

    /**
     * Inspects only the first entry of the user's playing list, and ends the chain without a
     * FragmentActivity. A null or empty list continues. If that game is starting or exiting, a
     * toast is shown and the chain stops. A different running game, or the same game when it is
     * hung up, needs a confirmation first. Any other case continues, for example the same game
     * running and not hung up. Codes are compared ignoring case here, while checkQueue compares
     * them exactly.
     */
    private void checkRunningGame(Context context, String gameCode, Runnable runnable) {
        if (!(context instanceof FragmentActivity)) {
            return;
        }
        FragmentActivity fragmentActivity = (FragmentActivity) context;
        List<GamesPlayingModel> gamesPlayingModels = UserManager.getGamesPlaying();
        if (gamesPlayingModels == null || gamesPlayingModels.isEmpty()) {
            if (runnable != null) {
                runnable.run();
            }
            return;
        }
        GamesPlayingModel model = gamesPlayingModels.get(0);
        // The string resource is chosen by state and filled with the game's name; no continuation
        // is run in this branch.
        if (model.isExiting() || model.isStarting()) {
            ToastUtil.showToast(String.format(fragmentActivity.getString(model.isStarting() ? R.string.game_opening_hint
                    : R.string.game_closing_hint), model.name));
        } else if (model.isRunning() &&
                !TextUtils.isEmpty(gameCode) && !gameCode.equalsIgnoreCase(model.gameCode)) {
            // Switching away from a running game needs consent; the chain resumes only when the
            // confirm button is chosen, and cancelling leaves the running game untouched.
            DoubleCheckDialogFragment.Builder builder = new DoubleCheckDialogFragment.Builder();
            builder.setTitle(String.format(fragmentActivity.getString(R.string.start_new_game_hint), model.name));
            builder.setButtonTexts(fragmentActivity.getString(R.string.start_game_cancel), fragmentActivity.getString(R.string.start_game_sure));
            DoubleCheckDialogFragment.Callback callback = confirm -> {
                if (confirm && runnable != null) {
                    runnable.run();
                }
            };
            builder.setListener(callback);
            builder.show(fragmentActivity.getSupportFragmentManager());
        } else if ((model.isRunning() && model.isHangUp())
                && !TextUtils.isEmpty(gameCode) && gameCode.equalsIgnoreCase(model.gameCode)) {
            // Re-entering the same game that is hung up also asks first: keep-hang-up cancels, and
            // enter-game continues the chain.
            DoubleCheckDialogFragment.Builder builder = new DoubleCheckDialogFragment.Builder();
            builder.setTitle(fragmentActivity.getString(R.string.stop_hang_up_game_hint));
            builder.setButtonTexts(fragmentActivity.getString(R.string.keep_hang_up), fragmentActivity.getString(R.string.enter_game));
            DoubleCheckDialogFragment.Callback callback = confirm -> {
                if (confirm && runnable != null) {
                    runnable.run();
                }
            };
            builder.setListener(callback);
            builder.show(fragmentActivity.getSupportFragmentManager());
        } else if (runnable != null) {
            runnable.run();
        }
    }

    /**
     * Queries media servers only when three things hold: the account is in a private region, its
     * platform is supported, and its game code matches this one ignoring case. The result is the
     * first server's isPrivateRegion. In every other case false is reported at once. gameCode must
     * be non-null here, which startGame ensures by rejecting empty codes.
     */
    private void checkPrivateRegion(String gameCode, ResultCallback callback) {
        if (AccountManager.getInstance().getAccountInfo().isPrivateRegion() && AccountManager.getInstance().getAccountInfo().isPlatformSupported() &&
                gameCode.equalsIgnoreCase(AccountManager.getInstance().getAccountInfo().getGameCode())) {
            RequestCallback<List<MediaServerModel>> lobbyRequestCallback = new RequestCallback<List<MediaServerModel>>() {
                @Override
                public void onError(int code, String error, Map<String, Object> extra) {
                    ToastUtil.showToast(error);
                }

                @Override
                public void onSuccess(List<MediaServerModel> mediaServerModels) {
                    if (callback != null && mediaServerModels != null && !mediaServerModels.isEmpty()) {
                        callback.onResult(mediaServerModels.get(0).isPrivateRegion);
                    }
                }
            };
            HttpRequest<List<MediaServerModel>> request = new GetRequest<List<MediaServerModel>>(
                    ApiPath.format("/api/v2/media-servers")) {
                {
                    // An instance initializer of the anonymous request, which adds the game code
                    // as the game_code query parameter.
                    addParam("game_code", gameCode);
                }
            };
            request.setCallback(lobbyRequestCallback);
            request.execute();
        } else {
            if (callback != null) {
                callback.onResult(false);
            }
        }
    }


    /**
     * Branches on the account's queue and run state. While queuing for another game, the switching
     * dialog gets the runnable. While queuing for this game, the queue dialog is shown with no
     * continuation, so the chain stops. Running this game when the platform or region is
     * unsupported shows an exit offer and stops. Every other case continues. Example: not queuing,
     * and running game "a" while launching "b", goes to the else branch below and runs the
     * runnable.
     */
    private void checkQueue(Context context, String gameCode, boolean privateRegion, Runnable runnable) {
        AccountManager.AccountInfo accountInfo = AccountManager.getInstance().getAccountInfo();
        if (accountInfo.isQueuing()) {
            if (!gameCode.equals(accountInfo.getGameCode())) {
                QueuingDialogFragment.showSwitchingGame(context, runnable);
            } else {
                QueuingDialogFragment.show(context, AccountManager.getInstance().getAccountInfo().isPlatformSupported(),
                        AccountManager.getInstance().getAccountInfo().isRegionSupported(privateRegion));
            }
        } else {
            // When this same game is running with both platform and region supported, neither
            // inner branch returns, and control falls through to the runnable below.
            if (accountInfo.isRunning()) {
                if (gameCode.equals(accountInfo.getGameCode())) {
                    if (!AccountManager.getInstance().getAccountInfo().isPlatformSupported() ||
                            !AccountManager.getInstance().getAccountInfo().isRegionSupported(privateRegion)) {

                        if (context instanceof FragmentActivity) {
                            FragmentActivity fragmentActivity = (FragmentActivity) context;
                            // A finishing activity gets no dialog, and the chain ends quietly.
                            if (fragmentActivity.isFinishing()) {
                                return;
                            }
                            TipsDialogFragment.Builder builder = new TipsDialogFragment.Builder();
                            // Reaching here with platform support means the region check failed,
                            // so the exclusive-resource text is shown; otherwise the
                            // platform-not-supported text is shown.
                            builder.setContent(AccountManager.getInstance()
                                    .getAccountInfo().isPlatformSupported() ? StringFormatter.getString(R.string.using_exclusive_resource) :
                                    StringFormatter.getString(R.string.game_platform_not_support));
                            builder.setSure(StringFormatter.getString(R.string.fine));
                            builder.setCancel(StringFormatter.getString(R.string.exit_game));
                            builder.showCancel();
                            // Only the cancel button acts: it stops the running game. The sure
                            // button just closes the dialog, and the chain does not resume from
                            // either button.
                            builder.setCancelCallback(() -> stopPlayingGame(gameCode));
                            builder.show(fragmentActivity.getSupportFragmentManager());
                        }

                        return;
                    }
                } else {
                    if (runnable != null) {
                        runnable.run();
                    }
                    return;
                }
            }
            if (runnable != null) {
                runnable.run();
            }
        }
    }


    /**
     * GETs the game detail for gameCode. On success the update dialog or enterGame follows, and
     * errors go to errorCallback, which always ends the chain. onWait is the rest of the chain.
     */
    private void fetchGameDetail(Context context, String gameCode, boolean checkMultiMode, Runnable onWait) {
        DetailCallback<GameDetailModel> callback = new DetailCallback<GameDetailModel>() {
            @Override
            public void onSuccess(GameDetailModel model) {
                // A game being updated needs the user's consent. "Still enter" goes on through
                // enterGame, while "remind later" records an event, shows a toast and ends the
                // chain. Without a FragmentActivity nothing is shown and the chain stops.
                if (model.isUpdating()) {
                    FragmentActivity activity = ActivityHelper.INSTANCE.getFragmentActivity(context);
                    if (activity == null) {
                        return;
                    }
                    StatisticsUtils.recordEvent("game_update");
                    GameDetailModel.UpdatingInfo updatingInfo = model.updatingInfo;
                    TipsDialogFragment.Builder builder = new TipsDialogFragment.Builder();
                    builder.setSure(R.string.still_have_to_enter);
                    builder.setTitle(R.string.game_update);
                    builder.setContent(buildUpdatingTips(updatingInfo));
                    builder.setSureCallback(() -> {
                        StatisticsUtils.recordEvent("game_update_enter");
                        enterGame(model);
                    });
                    builder.setCancel(R.string.remind_me_later);
                    builder.showCancel();
                    builder.setCancelCallback(() -> {
                        StatisticsUtils.recordEvent("game_update_remind");
                        ToastUtil.showToastMessage(R.string.after_update_notify_by_sms);
                    });
                    builder.show(activity.getSupportFragmentManager());
                } else {
                    enterGame(model);
                }
            }

            private void enterGame(GameDetailModel model) {
                // With checkMultiMode and more than one channel, the server-selection activity
                // opens instead of the rest of the chain. Example: two channels and checkMultiMode
                // true opens GameServerActivity, while one channel, null channels or
                // checkMultiMode false runs onWait.
                if (checkMultiMode && model.channels != null && model.channels.size() > 1) {
                    GameServerActivity.startWithChannels(context, model.gameType, model);
                } else {
                    if (onWait != null) {
                        onWait.run();
                    }
                }
            }

            private String buildUpdatingTips(GameDetailModel.UpdatingInfo updatingInfo) {
                StringBuilder sb = new StringBuilder();
                sb.append(StringFormatter.getString(R.string.game_update_tips_start));
                // The start and end texts are always added; the size and time parts are added only
                // when present, so an info object with both fields null gives the same text as a
                // null one.
                if (updatingInfo != null && (updatingInfo.size != null || updatingInfo.duration_as_seconds != null)) {
                    if (updatingInfo.size != null) {
                        sb.append(StringFormatter.getString(R.string.game_update_tips_size, updatingInfo.size));
                    }
                    if (updatingInfo.duration_as_seconds != null) {
                        // Rounds up to whole minutes. For example 130 s gives 130/60f ≈ 2.17,
                        // which ceil turns into 3.0, while 120 s gives exactly 2.0; the result is
                        // a double passed to the format string.
                        double minute = Math.ceil(updatingInfo.duration_as_seconds / 60f);
                        sb.append(StringFormatter.getString(R.string.game_update_tips_time, minute));
                    }
                }
                sb.append(StringFormatter.getString(R.string.game_update_tips_end));
                return sb.toString();
            }
        };

        // Every error path ends the chain. For 1505 with extra data and a FragmentActivity, a
        // dialog shows the server's maintenance_tips text and control then falls through to the
        // toast as well. For 1505 with a non-activity context it returns without a toast, and for
        // 1505 with no extra data only the toast shows. For 1409 a fixed maintenance dialog is
        // shown with no toast. Any other code only shows the toast.
        RequestError errorCallback = (code, error, extra) -> {
            if (code == 1505) {
                if (extra != null) {
                    String content = extra.get("maintenance_tips");
                    if (context instanceof FragmentActivity) {
                        FragmentActivity fragmentActivity = (FragmentActivity) context;
                        TipsDialogFragment.Builder builder = new TipsDialogFragment.Builder();
                        builder.setSure(StringFormatter.getString(R.string.ensure));
                        builder.setContent(content);
                        builder.show(fragmentActivity.getSupportFragmentManager());
                    } else {
                        return;
                    }
                }
            } else if (code == 1409) {
                FragmentActivity activity = ActivityHelper.INSTANCE.getFragmentActivity(context);
                if (activity == null) {
                    return;
                }
                StatisticsUtils.recordEvent("game_maintenance");
                TipsDialogFragment.Builder builder = new TipsDialogFragment.Builder();
                builder.setSure(R.string.fine);
                builder.setTitle(R.string.game_under_maintenance);
                builder.setContent(R.string.game_maintenance_tips);
                builder.setSureCallback(() -> {
                    StatisticsUtils.recordEvent("game_maintenance_confirm");
                    ToastUtil.showToastMessage(R.string.after_maintenance_notify_by_sms);
                });
                builder.show(activity.getSupportFragmentManager());
                return;
            }
            ToastUtil.showToast(error);
        };

        HttpRequest<GameDetailModel> request =
                new GetRequest<GameDetailModel>(ApiPath.format("/api/v2/games/%s", gameCode)) {{
                    setSuccessCallback(callback);
                    setErrorCallback(errorCallback);
                }};
        request.setContext(context);
        request.execute();
    }

    /**
     * Fetches fresh user info each time. A user who is not VIP and has free_time_left of 0 or less
     * sees a payment reminder if logged in, which holds onVip, or otherwise a formal QR login that
     * re-runs this check. For example, a non-VIP user with 5 left continues. A fetch error only
     * shows a toast.
     */
    private void checkVip(Context context, Runnable onVip) {
        UserManager.fetchUserInfo(new UserManager.UserInfoCallback() {
            @Override
            public void onError(String error) {
                ToastUtil.showToast(error);
            }

            @Override
            public void onSuccess(UserInfoModel model) {
                if (!model.isVip() && model.free_time_left <= 0) {
                    if (UserManager.isLoggedIn()) {
                        PaymentReminderDialogFragment.show(context, 1, onVip);
                    } else {
                        QRLoginFragment.showInternal(context, () -> checkVip(context, onVip),
                                QRLoginFragment.LoginState.LOGIN_FORMAL, true);
                    }
                } else {
                    if (onVip != null) {
                        onVip.run();
                    }
                }
            }
        });
    }

    /**
     * Relaunches the game recorded on the account. It does nothing without a code and shows a
     * toast on an unsupported platform. Multi-mode is off, so server selection is skipped.
     */
    public static void launchCurrentGame() {
        String gameCode = AccountManager.getInstance().getAccountInfo().getGameCode();
        if (TextUtils.isEmpty(gameCode)) {
            return;
        }
        if (!AccountManager.getInstance().getAccountInfo().isPlatformSupported()) {
            ToastUtil.showToast(R.string.current_platform_not_support);
            return;
        }
        postLaunchGame(gameCode, false);
    }

    /**
     * Builds the page address from the web host; code "abc" gives the host followed by
     * "/indexapp.html?code=abc". Nothing opens unless the context is a FragmentActivity.
     */
    public static void openGameIndex(Context context, String code) {
        if (TextUtils.isEmpty(code)) {
            return;
        }
        String indexUrl = String.format(AppConfig.getInstance().getWebHost() + "/indexapp.html?code=%s", code);
        if (context instanceof FragmentActivity) {
            GameActivity.openWebPage((FragmentActivity) context, indexUrl);
        }
    }


    /**
     * The two launch handlers differ only in the checkMultiMode flag passed to startGame.
     */
    @Subscribe("msg_launch_game")
    public void on(MsgLaunchGame msg) {
        startGame(msg.getGameCode(), false);
    }

    @Subscribe("msg_launch_game_check_server")
    public void on(MsgLaunchGameCheckServer msg) {
        startGame(msg.getGameCode(), true);
    }

    /**
     * Needs a TvActivity host and at least two strings. strings[1] goes to VipFragment, and
     * strings[0] is the link for its callback.
     */
    @Subscribe("web_msg_vip_expired")
    public void on(WebMsgVipExpired webMsgVipExpired) {
        if (!isTvActivity() || webMsgVipExpired.getStrings() == null) {
            return;
        }

        String[] strings = webMsgVipExpired.getStrings();
        if (strings.length >= 2) {
            // This cast relies on the isTvActivity check above.
            TvActivity activity = (TvActivity) ActivityHelper.INSTANCE.getActivity(getContext());
            // VipFragment is shown inside requireVip's continuation. Its callback opens strings[0]
            // only when that string is non-empty and starts with "http", a test that https links
            // also pass.
            UserManager.requireVip(getContext(), () -> VipFragment.showInActivity(activity, strings[1], () -> {
                // 跳转至链接
                if (!TextUtils.isEmpty(strings[0]) && strings[0].startsWith("http")) {
                    GameActivity.openWebPage(activity, strings[0]);
                }
            }));
        }
    }


    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registration is tied to window attachment, so the launch handlers only run while this
        // view is on screen.
        EventBusHolder.bus.register(this);
    }

    @Override
    public void onDetachedFromWindow() {
        // Unregistering before super matches the registration on attach, so a detached view stops
        // receiving launch events.
        EventBusHolder.bus.unregister(this);
        super.onDetachedFromWindow();
    }

    /**
     * Carries the private-region flag from checkPrivateRegion to the next step of the chain.
     */
    interface ResultCallback {
        void onResult(boolean flag);
    }
}
