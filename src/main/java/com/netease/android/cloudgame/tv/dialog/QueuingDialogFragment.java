/*
 * Queue dialog with two modes. Mode 0 comes from show and reflects the account's queue state. Mode
 * 1 comes from showForSwitchGame and confirms a game switch. updateViews shows exactly one of
 * three child views, chosen by the mode and the AccountManager queue info. The child views receive
 * this fragment, whose public methods handle upgrade, exit and proceed. Only in mode 0 does the
 * fragment register on the event bus, where each MsgGameStatusChange refreshes the views.
 * onDestroyView unregisters it.
 */
package com.netease.android.cloudgame.tv.dialog;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.netease.android.cloudgame.account.UserManager;
import com.netease.android.cloudgame.event.EventBusHolder;
import com.netease.android.cloudgame.event.Subscribe;
import com.netease.cloudgame.tv.support.Logger;
import com.netease.android.cloudgame.model.event.MsgGameStatusChange;
import com.netease.android.cloudgame.tv.R;
import com.netease.android.cloudgame.tv.fragment.VipFragment;
import com.netease.android.cloudgame.utils.AccountManager;
import com.netease.android.cloudgame.utils.DialogUtils;
import com.netease.android.cloudgame.utils.StatisticsUtils;
import com.netease.android.cloudgame.utils.StringFormatter;
import com.netease.android.cloudgame.view.GameStartView;
import com.netease.android.cloudgame.view.QueueDialogFreeView;
import com.netease.android.cloudgame.view.QueueDialogNormalView;
import com.netease.android.cloudgame.view.QueueDialogVipView;

public class QueuingDialogFragment extends DialogFragment {
    /**
     * Set only by showForSwitchGame; finishAndProceed runs it in mode 1.
     */
    private Runnable switchAction;
    @BindView(R.id.fragment_dialog_queuing_free_user)
    QueueDialogFreeView mQueueDialogFreeView;
    @BindView(R.id.fragment_dialog_queuing_normal)
    QueueDialogNormalView mQueueDialogNormalView;
    @BindView(R.id.fragment_dialog_queuing_vip_user)
    QueueDialogVipView mQueueDialogVipView;
    /**
     * 0 means queue mode and 1 means switch-game mode; onCreateView sets 1 when the
     * SWITCH_GAME_ACTION argument is true.
     */
    int mode = 0;
    /**
     * Both flags default to true and are overwritten from the arguments only in queue mode.
     */
    public boolean platformSupported = true;
    public boolean regionSupported = true;


    /**
     * Reads the shared queue status string each time, so callers always see the current state. The
     * code compares it with "queuing", "queuing_success" and "queuing_expire".
     */
    private String getQueueStatus() {
        return AccountManager.getInstance().getQueueInfo().status;
    }

    /**
     * Ignores contexts that are not a FragmentActivity. Skips when findFragmentById(0) yields an
     * instance of this class. Otherwise adds a queue-mode dialog carrying the two support flags.
     */
    public static void show(Context context, boolean iPlatform, boolean iRegion) {
        if (context instanceof FragmentActivity) {
            FragmentManager fm = ((FragmentActivity) context).getSupportFragmentManager();

            Fragment existFragment = fm.findFragmentById(0);
            if (existFragment != null && existFragment.getClass().equals(QueuingDialogFragment.class)) {
                Logger.log("Double show QueuingDialogFragment,skipping..");
                return;
            }

            Fragment dialogFragment = new QueuingDialogFragment();
            Bundle bundle = new Bundle();
            bundle.putBoolean("IS_PLATFORM_SUPPORT", iPlatform);
            bundle.putBoolean("IS_REGION_SUPPORT", iRegion);
            dialogFragment.setArguments(bundle);
            FragmentTransaction transaction = fm.beginTransaction();
            transaction.add(dialogFragment, "cg_fragment");
            transaction.commitAllowingStateLoss();
        }
    }

    /**
     * Unlike show, an existing instance does not stop it. That instance is passed to transaction.n
     * within the same transaction that adds the new dialog.
     */
    public static void showForSwitchGame(Context context, Runnable runnable) {
        if (context instanceof FragmentActivity) {
            FragmentManager fm = ((FragmentActivity) context).getSupportFragmentManager();

            Fragment existFragment = fm.findFragmentById(0);
            FragmentTransaction transaction = fm.beginTransaction();
            if (existFragment != null && existFragment.getClass().equals(QueuingDialogFragment.class)) {
                transaction.n(existFragment);
            }

            QueuingDialogFragment dialogFragment = new QueuingDialogFragment();
            // The Runnable is stored on the instance, not in the Bundle.
            dialogFragment.switchAction = runnable;
            Bundle bundle = new Bundle();
            bundle.putBoolean("SWITCH_GAME_ACTION", true);
            dialogFragment.setArguments(bundle);
            transaction.add(dialogFragment, "cg_fragment");
            transaction.commitAllowingStateLoss();
        }
    }

    /**
     * Example: in mode 0, in queue and VIP, only the VIP view shows. In mode 0 and not in queue,
     * the normal view shows the queue. In mode 1, the normal view always shows the switch prompt.
     * The three flags are mutually exclusive, so exactly one child view is visible.
     */
    private void updateViews() {
        boolean isSwitch = this.mode == 1;
        boolean shouldShowNormal = isSwitch || !AccountManager.getInstance().getQueueInfo().isInQueue();
        boolean isVip = AccountManager.getInstance().getQueueInfo().isVip();
        boolean shouldShowVip = !shouldShowNormal && isVip;
        boolean shouldShowFree = !shouldShowNormal && !isVip;

        this.mQueueDialogNormalView.setVisibility(shouldShowNormal ? View.VISIBLE : View.GONE);
        this.mQueueDialogVipView.setVisibility(shouldShowVip ? View.VISIBLE : View.GONE);
        this.mQueueDialogFreeView.setVisibility(shouldShowFree ? View.VISIBLE : View.GONE);

        if (shouldShowNormal) {
            if (isSwitch) {
                this.mQueueDialogNormalView.showSwitch();
            } else {
                this.mQueueDialogNormalView.showQueue();
            }
        }
        if (shouldShowVip) {
            this.mQueueDialogVipView.update();
        }
        if (shouldShowFree) {
            this.mQueueDialogFreeView.update();
        }

    }

    /**
     * The context is captured before the dialog is dismissed; the VIP page opens with source
     * "line" once login succeeds.
     */
    public void upgradeAndDismiss() {
        final Context context = getContext();
        UserManager.runWithLogin(context, () -> VipFragment.showInActivity(context, "line", null));
        dismissDialog();
    }

    public void dismissDialog() {
        dismissAllowingStateLoss();
    }

    /**
     * In queue mode, a "queuing_success" status calls cancelQueueSuccess and a "queuing" status
     * calls cancelQueuing. Neither of those branches dismisses the dialog. Any other status, or
     * switch mode, dismisses it.
     */
    public void handleExit() {
        if (this.mode == 0) {
            if ("queuing_success".equals(getQueueStatus())) {
                AccountManager.cancelQueueSuccess();
                return;
            } else if ("queuing".equals(getQueueStatus())) {
                AccountManager.cancelQueuing();
                return;
            } else {
                dismissDialog();
                return;
            }
        }
        dismissDialog();
    }

    /**
     * Empty when both flags are true. Example: region false with platform true gives false ||
     * false, which picks using_exclusive_resource2. Platform false always picks
     * game_platform_not_support2.
     */
    public String getUnsupportedTip() {
        if (this.platformSupported && this.regionSupported) {
            return "";
        }
        return StringFormatter.getString((this.regionSupported || !this.platformSupported) ? R.string.game_platform_not_support2 : R.string.using_exclusive_resource2);
    }

    public boolean isSupported() {
        return this.platformSupported && this.regionSupported;
    }

    /**
     * Always dismisses first. Mode 1 runs switchAction if one is set. Mode 0 opens the queued game
     * only when both flags are true and the status is "queuing_success" or "queuing_expire".
     */
    public void finishAndProceed() {
        dismissDialog();
        if (this.mode == 1) {
            if (this.switchAction != null) {
                this.switchAction.run();
            }
        } else if (isSupported() && ("queuing_success".equals(getQueueStatus()) || "queuing_expire".equals(getQueueStatus()))) {
            GameStartView.openGameIndex(getContext(),
                    AccountManager.getInstance().getQueueInfo().getGameCode());
        }
    }

    /**
     * Delivered only while registered, which happens in queue mode; each status change recomputes
     * which child view is shown.
     */
    @Subscribe("msg_game_status_change")
    public void on(MsgGameStatusChange msgGameStatusChange) {
        updateViews();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_dialog_queuing, container, false);
        ButterKnife.bind(this, rootView);
        // Each child view receives this fragment before updateViews runs.
        this.mQueueDialogNormalView.setDialogFragment(this);
        this.mQueueDialogFreeView.setDialogFragment(this);
        this.mQueueDialogVipView.setDialogFragment(this);
        DialogUtils.setup(this);

        // Switch mode returns early, skipping the support flags, bus registration and the
        // statistics report.
        if (getArguments() != null && getArguments().getBoolean("SWITCH_GAME_ACTION", false)) {
            this.mode = 1;
            updateViews();
            return rootView;
        }

        if (getArguments() != null) {
            this.platformSupported = getArguments().getBoolean("IS_PLATFORM_SUPPORT", true);
            this.regionSupported = getArguments().getBoolean("IS_REGION_SUPPORT", true);
        }

        // Registered before the first updateViews, so a status change arriving during creation
        // triggers a refresh.
        EventBusHolder.bus.register(this);
        if ("queuing".equals(getQueueStatus())) {
            // The "line" statistic is reported once per creation, and only when the status is
            // "queuing" at that moment.
            StatisticsUtils.report("line");
        }

        updateViews();
        return rootView;
    }

    @Override
    public void onDestroyView() {
        // Unregistered before super.onDestroyView, so no event refreshes views that are being torn
        // down.
        EventBusHolder.bus.unregister(this);
        super.onDestroyView();
    }
}
