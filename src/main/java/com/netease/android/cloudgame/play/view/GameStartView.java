/*
 * Runs a launch sequence for a cloud game when a launch event arrives on the global event bus,
 * which this view listens to only while it is attached to a window. Each step is an asynchronous
 * check that either calls the next step through a callback or stops after a toast or dialog:
 * login, game detail, media-server VIP flag, remaining time, the user's free time, the queue
 * state, other running games, login again, an optional launch dialog and a cloud PC check, ending
 * in startGame. The fields gameDetail, timeRemain and userInfo are filled by earlier steps and
 * read by later ones, so the steps must run in this order. Static helpers post the launch events
 * and decide whether a game type may start.
 */
package com.netease.android.cloudgame.play.view;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.netease.android.cloudgame.account.fragment.LoginQrFragment;
import com.netease.android.cloudgame.event.EventBusFactory;
import com.netease.android.cloudgame.event.Subscribe;
import com.netease.android.cloudgame.play.view.dialog.CloudPcFastModeDialog;
import com.netease.android.cloudgame.play.view.dialog.GameConfirmDialog;
import com.netease.android.cloudgame.play.view.dialog.GameLimitFreeDialog;
import com.netease.cloudgame.tv.support.AccountSdk;
import com.netease.cloudgame.tv.support.ApiCallback;
import com.netease.cloudgame.tv.support.RequestCallback;
import com.netease.cloudgame.tv.support.GetRequest;
import com.netease.cloudgame.tv.support.ApiVersionHelper;
import com.netease.cloudgame.tv.support.BaseDataModel;
import com.netease.cloudgame.tv.support.BehaviorReporter;
import com.netease.cloudgame.tv.support.CommonDialog;
import com.netease.cloudgame.tv.support.ConfirmDialog;
import com.netease.cloudgame.tv.support.DialogManager;
import com.netease.cloudgame.tv.support.ViewUtilsKt;
import com.netease.cloudgame.tv.support.ErrorCallback;
import com.netease.cloudgame.tv.support.FeatureSwitch;
import com.netease.cloudgame.tv.support.GameInfo;
import com.netease.cloudgame.tv.support.PlayingGame;
import com.netease.cloudgame.tv.support.GameStarter;
import com.netease.cloudgame.tv.support.GameTimeRemain;
import com.netease.cloudgame.tv.support.GameTypes;
import com.netease.cloudgame.tv.support.GamesPlayingRequest;
import com.netease.cloudgame.tv.support.LineSwitchService;
import com.netease.cloudgame.tv.support.Logger;
import com.netease.cloudgame.tv.support.Monitor;
import com.netease.cloudgame.tv.support.PrivateSettings;
import com.netease.cloudgame.tv.support.QueueService;
import com.netease.cloudgame.tv.support.QueuingDialogFragment;
import com.netease.cloudgame.tv.support.ResourceUtils;
import com.netease.cloudgame.tv.support.ServiceLocator;
import com.netease.cloudgame.tv.support.StringPair;
import com.netease.cloudgame.tv.support.StringRes;
import com.netease.cloudgame.tv.support.TextPair;
import com.netease.cloudgame.tv.support.ToastUtils;
import com.netease.cloudgame.tv.support.UrlBuilder;
import com.netease.cloudgame.tv.support.UserConfigKv;
import com.netease.cloudgame.tv.support.UserConfigResponse;
import com.netease.cloudgame.tv.support.UserInfo;
import com.netease.cloudgame.tv.support.ValueCallback;
import com.netease.cloudgame.tv.support.ViewUtils;
import com.netease.android.cloudgame.model.event.WebMsgVipExpired;

import java.util.List;

import org.json.JSONObject;

public class GameStartView extends View {
    private static final String TAG = "GameStartView";

    /**
     * Set by fetchGameDetail on success. fetchTimeRemain, checkUserFreeTime and showLaunchDialog
     * read it later, and fetchTimeRemain dereferences it with no null check.
     */
    private GameInfo gameDetail;
    /**
     * Set by fetchTimeRemain. While it is null, checkUserFreeTime stops with a toast and
     * showLaunchDialog skips its dialog.
     */
    private GameTimeRemain timeRemain;
    /**
     * Set by checkUserFreeTime; while it is null, checkCloudPc stops with a toast.
     */
    private UserInfo userInfo;


    public GameStartView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Starts the chain, and an empty code ends it at once. checkServer goes to fetchGameDetail,
     * where it may divert to a server selection screen, and the vipServer flag from
     * checkMediaServer is carried down to checkPlayingGame.
     */
    private void launchGameFlow(String code, @Nullable String gameType, boolean checkServer) {
        if (TextUtils.isEmpty(code)) {
            return;
        }
        Logger.info(TAG, "launch game, start check login token valid");
        ApiVersionHelper.ensureLogin(getContext(),
                () -> fetchGameDetail(getContext(), code, checkServer,
                        () -> checkMediaServer(code, vipServer -> checkTrialGame(gameType, code, vipServer))));
    }

    /**
     * Fetches the remaining time for the game stored in gameDetail before the free-time check; an
     * error toasts and ends the chain.
     */
    private void checkTrialGame(String gameType, String code, boolean vipServer) {
        Logger.info(TAG, "check trial game resp");
        fetchTimeRemain(() -> checkFreeTime(gameType, code, vipServer));
    }

    /**
     * Continues to checkQueuing only when checkUserFreeTime lets the user through.
     */
    private void checkFreeTime(String gameType, String code, boolean vipServer) {
        Logger.info(TAG, "require vip or has free time");
        checkUserFreeTime(getContext(), gameType, code, () -> checkQueuing(code, vipServer, gameType));
    }

    /**
     * Continues to the running-game check only when checkPlayingGame allows it.
     */
    private void checkQueuing(String code, boolean vipServer, String gameType) {
        Logger.info(TAG, "require queuing ready");
        checkPlayingGame(getContext(), code, vipServer, () -> checkRunningGame(code, gameType));
    }

    /**
     * canLaunch is TRUE when nothing runs or the user agreed to switch, and FALSE when the same
     * game is already running. In both cases the user must be logged in before the result is acted
     * on.
     */
    private void checkRunningGame(String code, String gameType) {
        checkConcurrentGames(getContext(), code,
                canLaunch -> requireLogin(() -> onRunningGameChecked(canLaunch, gameType, code)));
    }

    /**
     * TRUE leads to the launch dialog, then the cloud PC check, then startGame. FALSE starts the
     * game directly and skips both, which is the path taken when the requested game is already
     * running.
     */
    private void onRunningGameChecked(Boolean showDialog, String gameType, String code) {
        Logger.debug(TAG, "check launch dialog: ", showDialog);
        if (showDialog) {
            showLaunchDialog(gameType, () -> checkCloudPc(code, () -> startGame(getContext(), code, gameType)));
        } else {
            startGame(getContext(), code, gameType);
        }
    }

    /**
     * A null userInfo means checkUserFreeTime has not succeeded, so the chain ends with a toast.
     * Only cloud PC game codes need the user config, and any other code runs action at once. A
     * config fetch error shows the message with its code in brackets.
     */
    private void checkCloudPc(String code, Runnable action) {
        UserInfo info = userInfo;
        if (info == null) {
            ToastUtils.showRes(StringRes.dataNotReady);
            return;
        }
        if (GameTypes.isCloudPcGame(code)) {
            UserConfigKv.INSTANCE.fetchUserConfig(config -> onCloudPcConfig(info, action, config),
                    (errCode, msg, details) -> ToastUtils.showText(msg + "[" + errCode + "]"));
        } else if (action != null) {
            action.run();
        }
    }

    /**
     * Chooses by the user's cloud PC state. If the PC is active and fast mode is neither on nor
     * ever displayed, a guide dialog runs action from its confirm button. If it is active
     * otherwise, action runs. If it is expired, a dialog with recycled or expired texts appears.
     * With no cloud PC, action runs.
     */
    private void onCloudPcConfig(UserInfo info, Runnable action, UserConfigResponse config) {
        if (info.cloudPc != null && !info.isCloudPcExpired()) {
            if (!config.getCloudPcFastMode() && !config.getHasDisplayCloudPcFastMode()) {
                // If the activity is not alive, no dialog is shown and action never runs.
                Activity activity = ViewUtils.getActivity(this);
                if (ViewUtils.isActivityAlive(activity)) {
                    Logger.info(TAG, "show guide cloud pc fast mode dialog");
                    CloudPcFastModeDialog dialog = new CloudPcFastModeDialog(activity);
                    dialog.setConfirmAction(action);
                    dialog.show();
                }
            } else if (action != null) {
                action.run();
            }
        } else if (info.cloudPc != null && info.isCloudPcExpired()) {
            Logger.info(TAG, "show cloud pc disk expire dialog");
            String title = ViewUtils.getString(StringRes.cloudPcExpireTitle);
            // The three texts switch together, so a recycled disk gets the recycled message and
            // both recycled button labels.
            int message = info.isCloudPcRecycled() ? StringRes.cloudPcRecycledMessage : StringRes.cloudPcExpiredMessage;
            int positiveText = info.isCloudPcRecycled() ? StringRes.cloudPcRecycledConfirm : StringRes.cloudPcExpiredConfirm;
            int negativeText = info.isCloudPcRecycled() ? StringRes.cloudPcRecycledCancel : StringRes.cloudPcExpiredCancel;
            Activity activity = ViewUtils.getActivity(this);
            if (ViewUtils.isActivityAlive(activity)) {
                // The positive button opens the PC VIP page and passes action as its completion,
                // while the negative button runs action directly, so either choice can still lead
                // to a launch. The width is 300 dp converted to pixels.
                DialogManager.INSTANCE.createDialog(activity, title, ViewUtils.getString(message),
                        ViewUtils.getString(positiveText), ViewUtils.getString(negativeText),
                        view -> ServiceLocator.get(LineSwitchService.class).openPcVipPage(activity, null,
                                "cloud-pc", false, () -> {
                                    if (action != null) {
                                        action.run();
                                    }
                                }, null),
                        view -> {
                            if (action != null) {
                                action.run();
                            }
                        }, ViewUtilsKt.dpToPx(300)).show();
            }
        } else if (action != null) {
            action.run();
        }
    }

    /**
     * Runs task at once when logged in; otherwise it shows the login fragment with task as its
     * callback.
     */
    private void requireLogin(final Runnable task) {
        if (!ApiVersionHelper.isLoggedIn()) {
            LoginQrFragment.showWithCallback(getContext(), task, LoginQrFragment.LoginMode.NONE, true);
        } else {
            task.run();
        }
    }

    /**
     * Reports whether the launch targets a VIP server. The request is made only when the queue
     * service is available, in VIP mode and already holds the same game code with case ignored; in
     * every other case the result is false. On success only the first entry's privateFlag is used.
     * An empty list reports nothing, so the chain stops silently, and an error only toasts.
     */
    private void checkMediaServer(@NonNull String code, ResultCallback vipCallback) {
        QueueService queueService = ServiceLocator.get(QueueService.class);
        if (queueService.isAvailable()
                && queueService.isVipMode()
                && code.equalsIgnoreCase(queueService.getPlayingGameCode())) {
            RequestCallback<List<PrivateSettings>> callback = new RequestCallback<List<PrivateSettings>>() {
                @Override
                public void onSuccess(@NonNull List<PrivateSettings> data) {
                    if (vipCallback == null || data == null || data.isEmpty()) {
                        return;
                    }
                    vipCallback.onResult(data.get(0).privateFlag);
                }

                @Override
                public void onError(int code, String msg, @Nullable JSONObject details) {
                    ToastUtils.showText(msg);
                }
            };
            new GetRequest<List<PrivateSettings>>(UrlBuilder.build("/api/v2/media-servers")) {
                {
                    addParam("game_code", code);
                }
            }.setCallback(callback).execute();
        } else {
            if (vipCallback != null) {
                vipCallback.onResult(false);
            }
        }
    }

    /**
     * Gates the launch on the queue state. While queuing, another game gets a switch dialog that
     * receives action, and the same game reopens the queuing dialog without action, which ends the
     * chain. While playing, another game continues, and so does the same game in VIP mode when
     * canSwitch allows curVipServer; otherwise a tip dialog ends the chain. With neither state,
     * the chain continues.
     */
    private void checkPlayingGame(Context context,
                                  @NonNull String gameCode,
                                  boolean curVipServer,
                                  @Nullable Runnable action) {
        QueueService queueService = ServiceLocator.get(QueueService.class);
        if (queueService.isInQueue()) {
            if (!gameCode.equals(queueService.getPlayingGameCode())) {
                QueuingDialogFragment.showSwitchingGame(context, action);
            } else {
                QueuingDialogFragment.show(context, queueService.isVipMode(),
                        queueService.canSwitch(curVipServer));
            }
        } else if (queueService.isGamePlaying()) {
            if (!gameCode.equals(queueService.getPlayingGameCode())) {
                if (action != null) {
                    action.run();
                }
            } else if (queueService.isVipMode() && queueService.canSwitch(curVipServer)) {
                if (action != null) {
                    action.run();
                }
            } else {
                // The tip dialog needs a FragmentActivity that is not finishing; without one the
                // chain ends with nothing shown.
                if (!(context instanceof FragmentActivity) || ((FragmentActivity) context).isFinishing()) {
                    return;
                }

                String tips = queueService.isVipMode() ? ResourceUtils.getString2(StringRes.vipGamePlayingTip) : ResourceUtils.getString2(StringRes.unsupportedTip);
                // The negative button only reports leaving the playing game to the server and does
                // not resume the launch.
                new CommonDialog.CommonDialogBuilder()
                        .setMessage(tips)
                        .setTitle(ResourceUtils.getString2(StringRes.tipTitle))
                        .setNegativeText(ResourceUtils.getString2(StringRes.exitGame))
                        .setDismissable()
                        .setNegativeAction(() -> reportExitGamePlaying(gameCode))
                        .show(((FragmentActivity) context).getSupportFragmentManager());
            }
        } else {
            if (action != null) {
                action.run();
            }
        }
    }

    /**
     * Looks only at the first playing game, and a game that is starting or exiting gets a toast
     * and no callback. The callback gets TRUE when nothing plays, or when another game runs and
     * the user confirms the switch. It gets FALSE for the same code, after a confirm if that game
     * is hung up. Declining any dialog sends nothing. A context that is not a FragmentActivity
     * ends the chain silently.
     */
    private void checkConcurrentGames(Context context, @NonNull String code, @Nullable ValueCallback<Boolean> callback) {
        if (!(context instanceof FragmentActivity)) {
            return;
        }
        FragmentActivity activity = (FragmentActivity) context;

        List<PlayingGame> games = ApiVersionHelper.getPlayingGames();
        if (games == null || games.isEmpty()) {
            if (callback != null) {
                callback.onValue(Boolean.TRUE);
            }
            return;
        }

        PlayingGame runningGame = games.get(0);

        if (runningGame.isExiting() || runningGame.isStarting()) {
            ToastUtils.showText(String.format(activity.getString(runningGame.isStarting() ?
                            StringRes.gameStartingTip : StringRes.gameExitingTip),
                    runningGame.gameName));
        } else {
            if (runningGame.isRunning()
                    && !TextUtils.isEmpty(code)
                    && !code.equalsIgnoreCase(runningGame.gameCode)) {
                new ConfirmDialog.ConfirmDialogBuilder()
                        .setMessage(String.format(activity.getString(StringRes.switchRunningGameMessage), runningGame.gameName))
                        .setButtonTexts(activity.getString(StringRes.switchGameConfirm),
                                activity.getString(StringRes.switchGameCancel))
                        .setOnResult(bl -> {
                            if (bl && callback != null) {
                                callback.onValue(Boolean.TRUE);
                            }
                        })
                        .show(activity.getSupportFragmentManager());
            } else {
                if (runningGame.isRunning()
                        && !TextUtils.isEmpty(code)
                        && code.equalsIgnoreCase(runningGame.gameCode)) {
                    // A hung-up game needs confirmation before it resumes, and declining ends the
                    // chain.
                    if (runningGame.isHangUp()) {
                        new ConfirmDialog.ConfirmDialogBuilder()
                                .setMessage(activity.getString(StringRes.hangUpGameMessage))
                                .setButtonTexts(activity.getString(StringRes.hangUpConfirm),
                                        activity.getString(StringRes.hangUpCancel))
                                .setOnResult(bl -> {
                                    if (bl && callback != null) {
                                        callback.onValue(Boolean.FALSE);
                                    }
                                })
                                .show(activity.getSupportFragmentManager());
                    } else {
                        if (callback != null) {
                            callback.onValue(Boolean.FALSE);
                        }
                    }
                } else {
                    // Reached when the code is empty or the first game is not running, so the
                    // launch proceeds as a new one.
                    if (callback != null) {
                        callback.onValue(Boolean.TRUE);
                    }
                }
            }
        }
    }

    /**
     * Requests the remaining time for the game code held in gameDetail, so fetchGameDetail must
     * have succeeded first. Success stores the result before running callback. An error shows the
     * message with its code in brackets and stops the chain.
     */
    private void fetchTimeRemain(final Runnable callback) {
        new GetRequest<GameTimeRemain>(UrlBuilder.build("/api/v2/game_time_remain?game_code=%s", gameDetail.getGameCode())) {
            {
                setSuccessCallback(data -> {
                    GameStartView.this.timeRemain = data;
                    if (callback != null) {
                        callback.run();
                    }
                }).setErrorCallback((code, msg, details) -> {
                    ToastUtils.showText(msg + "[" + code + "]");
                });
            }
        }
                .withContext(getContext())
                .execute();
    }

    /**
     * Tells the server that the user leaves the playing game with this code. Success does nothing
     * and an error only toasts.
     */
    private void reportExitGamePlaying(String gameCode) {
        RequestCallback<BaseDataModel> callback = new RequestCallback<BaseDataModel>() {
            @Override
            public void onError(int code, String msg, @Nullable JSONObject details) {
                ToastUtils.showText(msg);
            }

            @Override
            public void onSuccess(@NonNull BaseDataModel data) {

            }
        };
        new GamesPlayingRequest<BaseDataModel>(UrlBuilder.build("/api/v2/users/@me/games-playing/%s", gameCode)) {
        }
                .setCallback(callback)
                .execute();
    }

    /**
     * Loads the game detail and stores it in gameDetail. If the game is updating and the context
     * resolves to a FragmentActivity, an update dialog appears: its enter button proceeds and its
     * remind button only toasts. Otherwise the chain proceeds directly. Errors go to
     * onGameDetailError and end the chain.
     */
    private void fetchGameDetail(final Context context, String code, boolean checkServer, final Runnable next) {
        ApiCallback<GameInfo> callback = new ApiCallback<GameInfo>() {
            // Builds the prefix, then the size and duration when present, then the suffix. With no
            // info, or with neither value, only the prefix and suffix remain.
            private String buildUpdateMessage(GameInfo.UpdateInfo info) {
                StringBuilder builder = new StringBuilder();
                builder.append(ResourceUtils.getString2(StringRes.updateMessagePrefix));
                if (info != null && (info.getSize() != null || info.getDurationAsSeconds() != null)) {
                    if (info.getSize() != null) {
                        builder.append(ResourceUtils.getString2(StringRes.updateSize, info.getSize()));
                    }
                    if (info.getDurationAsSeconds() != null) {
                        // duration is shown in whole minutes, rounded up
                        builder.append(ResourceUtils.getString2(StringRes.updateDuration,
                                Double.valueOf(Math.ceil(info.getDurationAsSeconds().longValue() / 60.0F))));
                    }
                }
                return builder.append(ResourceUtils.getString2(StringRes.updateMessageSuffix)).toString();
            }

            @Override
            public void onSuccess(@NonNull GameInfo gameInfo) {
                GameStartView.this.gameDetail = gameInfo;
                if (gameInfo.isUpdating()) {
                    Activity activity = ViewUtils.getActivity(context);
                    if (activity instanceof FragmentActivity) {
                        FragmentActivity fragmentActivity = (FragmentActivity) activity;
                        BehaviorReporter.reportEvent("game_update");
                        GameInfo.UpdateInfo updatingInfo = gameInfo.getUpdatingInfo();
                        new CommonDialog.CommonDialogBuilder()
                                .setTitleRes(StringRes.gameUpdateTitle)
                                .setPositiveTextRes(StringRes.gameUpdateEnter)
                                .setMessage(buildUpdateMessage(updatingInfo))
                                .setPositiveAction(() -> {
                                    BehaviorReporter.reportEvent("game_update_enter");
                                    proceed(gameInfo);
                                })
                                .setNegativeTextRes(StringRes.gameUpdateRemind)
                                .setDismissable()
                                .setNegativeAction(() -> {
                                    BehaviorReporter.reportEvent("game_update_remind");
                                    ToastUtils.showTipRes(StringRes.gameUpdateRemindTip);
                                })
                                .show(fragmentActivity.getSupportFragmentManager());
                        return;
                    }
                }
                proceed(gameInfo);
            }

            // With checkServer set and more than one channel, opens the server selection screen
            // with the detail and game type and never runs next, so the chain stops here;
            // otherwise next runs.
            private void proceed(@NonNull GameInfo gameInfo) {
                if (checkServer && gameInfo.getChannels() != null && gameInfo.getChannels().size() > 1) {
                    AccountSdk.getRouter().build("/main/GameServerActivity").withSerializable("game_detail", gameInfo).withString("game_type", gameInfo.gameType).navigation(context);
                } else {
                    if (next != null) {
                        next.run();
                    }
                }
            }
        };
        ErrorCallback onError = (errCode, msg, details) -> onGameDetailError(context, errCode, msg, details);
        new GetRequest<GameInfo>(UrlBuilder.build("/api/v2/games/%s", code)) {
            {
                setSuccessCallback(callback).setErrorCallback(onError);
            }
        }.withContext(context).execute();
    }

    /**
     * Code 1505 with details shows a dialog with the maintenance title and the maintenance_tips
     * text, then also reaches the final toast. Without a FragmentActivity it returns silently, and
     * without details only the toast shows. Code 1409 reports an event and shows a maintenance
     * dialog instead of the toast. Any other code only toasts msg.
     */
    private static void onGameDetailError(Context context, int code, String msg, JSONObject details) {
        if (code == 1505) {
            if (details != null) {
                String tips = details.optString("maintenance_tips");
                if (!(context instanceof FragmentActivity)) {
                    return;
                }
                FragmentActivity activity = (FragmentActivity) context;
                new CommonDialog.CommonDialogBuilder()
                        .setTitle(ResourceUtils.getString2(StringRes.maintenanceTitle))
                        .setMessage(tips)
                        .show(activity.getSupportFragmentManager());
            }
        } else if (code == 1409) {
            FragmentActivity activity = ViewUtils.getFragmentActivity(context);
            if (activity == null) {
                return;
            }
            BehaviorReporter.reportEvent("game_maintenance");
            new CommonDialog.CommonDialogBuilder()
                    .setTitleRes(StringRes.tipTitle)
                    .setPositiveTextRes(StringRes.maintenanceConfirm)
                    .setMessageRes(StringRes.maintenanceMessage)
                    .setPositiveAction(() -> {
                        BehaviorReporter.reportEvent("game_maintenance_confirm");
                        ToastUtils.showTipRes(StringRes.maintenanceConfirmTip);
                    })
                    .show(activity.getSupportFragmentManager());
            return;
        }
        ToastUtils.showText(msg);
    }

    /**
     * Requests fresh user info and stores it in userInfo for checkCloudPc, then decides whether
     * the user may play. A failure only toasts. After a login the whole check runs again with the
     * same callback.
     */
    private void checkUserFreeTime(final Context context, final String gameType, final String gameCode, @Nullable final Runnable callback) {
        ApiVersionHelper.requestUserInfo(new ApiVersionHelper.UserInfoCallback() {
            @Override
            public void onFailure(String msg) {
                ToastUtils.showText(msg);
            }

            @Override
            public void onSuccess(@NonNull UserInfo userInfo) {
                GameStartView.this.userInfo = userInfo;
                if (timeRemain == null || gameDetail == null
                ) {
                    ToastUtils.showRes(StringRes.dataNotReady);
                    return;
                }
                // Branch taken by a mobile game: any VIP, free time, or a free game with daily time
                // left continues. Otherwise a logged-in user gets the queuing dialog (mode 1), and
                // others log in and retry.
                if (!GameTypes.isPcGame(gameType)) {
                    // The free-game part passes when the game is free and has either no daily
                    // limit or some daily time left. A daily-limited free game with no time left
                    // falls through to the other tests.
                    if ((gameDetail.isGameFree() && (!timeRemain.isDailyFree() || timeRemain.hasDailyFreeTime()))
                            || userInfo.isVip()
                            || userInfo.isFreeVip()
                            || userInfo.freeTimeLeft > 0L
                            || timeRemain.isUltimateVip()
                    ) { //是会员或者有免费时长
                        if (callback != null) {
                            callback.run();
                        }
                    } else {
                        // The line switch gets mode 1 here and mode 3 in the PC branch below, each
                        // with the same callback.
                        if (ApiVersionHelper.isLoggedIn()) {
                            ServiceLocator.get(LineSwitchService.class).showLineSwitch(
                                    ViewUtils.findActivity(context), 1, callback);
                        } else {
                            LoginQrFragment.showWithCallback(context,
                                    () -> checkUserFreeTime(context, gameType, gameCode, callback),
                                    LoginQrFragment.LoginMode.LOGIN_FORMAL, true);
                        }
                    }
                } else if (ApiVersionHelper.isLoggedIn()) {
                    // PC games need a login first. Beyond the free-game rule, a user passes with
                    // PC VIP, PC VIP time left or PC free time, and PC free time counts only when
                    // the game is not PC-coin-only.
                    if ((gameDetail.isGameFree()
                            && (!timeRemain.isDailyFree() || timeRemain.hasDailyFreeTime()))
                            || userInfo.isPcVip()
                            || userInfo.pcVipTimeLeft > 0
                            || (!gameDetail.isPcCoinOnly() && userInfo.hasPcFreeTimeLeft())
                    ) {
                        if (callback != null) {
                            callback.run();
                        }
                    } else {
                        ServiceLocator.get(LineSwitchService.class).showLineSwitch(
                                ViewUtils.findActivity(context), 3, callback);
                    }
                } else {
                    // The login guide text is read through Monitor, with the bundled string as its
                    // default.
                    LoginQrFragment.showLoginFragment(context,
                            () -> checkUserFreeTime(context, gameType, gameCode, callback),
                            LoginQrFragment.LoginMode.LOGIN_FORMAL, false,
                            false,
                            Monitor.INSTANCE.getString("cloudgame_tv", "pc_game_login_guide",
                                    ViewUtils.getString(StringRes.pcGameLoginGuide)));
                }
            }
        });
    }

    /**
     * PC games, or missing detail or time data, skip the dialog and run action directly. Otherwise
     * a free or time-limited game shows the limit dialog and any other game the confirm dialog,
     * and each runs action from its start button. With no activity, a toast ends the chain.
     */
    private void showLaunchDialog(String gameType, Runnable action) {
        Logger.debug(TAG, "showLaunchDialog", gameType, gameDetail != null, timeRemain != null);
        if (gameDetail == null || timeRemain == null || GameTypes.isPcGame(gameType)) {
            if (action != null) {
                action.run();
            }
            return;
        }
        Activity activity = ViewUtils.getActivity(getContext());
        if (activity == null) {
            ToastUtils.showRes(StringRes.activityNotFound);
        } else if (gameDetail.isGameFree()
                || (timeRemain != null && timeRemain.isLimitTime())) {
            GameLimitFreeDialog dialog = new GameLimitFreeDialog(activity, gameDetail);
            dialog.setLimitInfo(timeRemain);
            dialog.setStartCallback(() -> {
                if (action != null) {
                    action.run();
                }
            });
            dialog.show();
        } else {
            GameConfirmDialog dialog = new GameConfirmDialog(activity, gameDetail);
            dialog.setTimeRemain(timeRemain);
            dialog.setConfirmCallback(() -> {
                if (action != null) {
                    action.run();
                }
            });
            dialog.show();
        }
    }

    @Subscribe("msg_launch_game")
    public void onLaunchGame(StringPair stringPair) {
        // Reached through postLaunchEvent with vipServer false; launches without the server
        // selection check.
        launchGameFlow(stringPair.getFirst(), stringPair.getSecond(), false);
    }

    @Subscribe("msg_launch_game_check_server")
    public void onLaunchGameCheckServer(TextPair textPair) {
        // Reached through postLaunchEvent with vipServer true; launches with checkServer set.
        launchGameFlow(textPair.getFirst(), textPair.getSecond(), true);
    }

    /**
     * Launch current game
     */
    public static void launchCurrentGame() {
        // Relaunches the game the queue service holds, and only in VIP mode; other modes get an
        // unsupported toast and an empty code does nothing. The posted StringPair is handled by
        // attached GameStartView instances.
        String code = ServiceLocator.get(QueueService.class).getPlayingGameCode();
        String gameType = ServiceLocator.get(QueueService.class).getImplType();
        if (TextUtils.isEmpty(code)) {
            return;
        }

        if (!ServiceLocator.get(QueueService.class).isVipMode()) {
            ToastUtils.showRes(StringRes.unsupportedTip);
        } else {
            postLaunchEvent(code, gameType, false);
        }
    }

    /**
     * Hands the game to GameStarter under these rules: cloud-mobile is always refused, pc starts
     * only when the native_play_v1 setting is 1, and any other type starts, null included. Type pc
     * with the setting at 0 gets the unsupported toast.
     */
    public static void startGame(@Nullable Context context, @Nullable String gameCode, @Nullable String gameType) {
        if (TextUtils.isEmpty(gameCode)) {
            return;
        }

        boolean nativePlay = Monitor.getInt("global_setting_tv", "native_play_v1", 0) == 1;
        if (!"cloud-mobile".equals(gameType) && (nativePlay || !"pc".equalsIgnoreCase(gameType))) {
            GameStarter.INSTANCE.startGame(context, gameCode, gameType);
        } else {
            Logger.info(TAG, "start game in" + (nativePlay ? "native" : "h5") + "impl.type:" + gameType + ",code:" + gameCode + " not well test, abort it");
            ToastUtils.showRes(StringRes.unsupportedTip);
        }
    }

    /**
     * vipServer picks the event type: true posts a TextPair handled by onLaunchGameCheckServer,
     * and false posts a StringPair handled by onLaunchGame. An empty code posts nothing.
     */
    public static void postLaunchEvent(@Nullable String gameCode, @Nullable String gameType, boolean vipServer) {
        if (TextUtils.isEmpty(gameCode)) {
            return;
        }

        if (vipServer) {
            EventBusFactory.GLOBAL.post(new TextPair(gameCode, gameType));
        } else {
            EventBusFactory.GLOBAL.post(new StringPair(gameCode, gameType));
        }
    }

    @Subscribe("web_msg_vip_expired")
    public void onWebMsgVipExpired(WebMsgVipExpired msg) {
        // Acts only when the feature switch is enabled for this activity and the message carries
        // at least two strings.
        Activity activity = ViewUtils.getActivity(this);
        if (FeatureSwitch.INSTANCE.isEnabled(activity) && msg.getStrings() != null) {
            final String[] params = msg.getStrings();
            // params[0] is the URL to open after switching, used only if it starts with "http".
            // params[1] goes to openVipPage as its source.
            if (params.length >= 2) {
                ServiceLocator.get(LineSwitchService.class).openVipPage(activity, params[1], false,
                        () -> {
                            if (!TextUtils.isEmpty(params[0]) && params[0].startsWith("http")) {
                                AccountSdk.getRouter().build("/app/LandGameActivity").withString("URL", params[0]).navigation(activity);
                            }
                        }, null);
            }
        }
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registering here, and unregistering on detach, means only views attached to a window
        // receive launch events.
        EventBusFactory.GLOBAL.register(this);
    }

    @Override
    public void onDetachedFromWindow() {
        // Mirrors the registration in onAttachedToWindow.
        EventBusFactory.GLOBAL.unregister(this);
        super.onDetachedFromWindow();
    }

    /**
     * Receives the VIP-server flag from checkMediaServer.
     */
    public interface ResultCallback {
        void onResult(boolean set);
    }
}
