/*
 * Dialog shown while a game launch waits in a queue. It has two modes: mode 0 is normal queuing,
 * with platform and region support flags taken from the arguments. Mode 1 is game switching, which
 * runs a callback when the queue finishes. The static show methods add it in a transaction that
 * allows state loss. onCreateView reads the arguments, sets the fragment as listener on the three
 * child views and picks which view is visible. QueueService status strings drive the button
 * handling and the finish step, and game status events on the bus refresh or dismiss the dialog.
 */
package com.netease.cloudgame.tv.support;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.netease.android.cloudgame.event.EventBusFactory;
import com.netease.android.cloudgame.event.Subscribe;
import com.netease.android.cloudgame.play.view.GameStartView;
import com.netease.android.cloudgame.play.view.QueueDialogFreeView;
import com.netease.android.cloudgame.play.view.QueueDialogNormalView;
import com.netease.android.cloudgame.play.view.QueueDialogVipView;

public class QueuingDialogFragment extends DialogFragment {

    private String getQueueStatus() {
        return ServiceLocator.get(QueueService.class).getQueueStatus();
    }

    private QueueDialogBinding binding;
    QueueDialogNormalView normalView;
    QueueDialogFreeView freeView;
    QueueDialogVipView vipView;
    // 0 default 等待排队弹窗; 1 切换游戏中的弹窗
    int dialogMode = 0;
    /**
     * Set only by showSwitchingGame and not kept in the arguments bundle.
     */
    @Nullable
    private Runnable onSwitchCallback;

    /**
     * is supported by platform
     */
    public boolean platformSupported = true;

    /**
     * is supported in the region
     */
    public boolean regionSupported = true;


    /**
     * @param isPlatformSupport is supported by platform
     * @param isRegionSupport   is region supported
     */
    public static void show(Context context, boolean isPlatformSupport, boolean isRegionSupport) {
        // Non-FragmentActivity contexts do nothing, and an existing queuing dialog found by the
        // manager makes this call a no-op.
        if (context instanceof FragmentActivity) {
            FragmentManager supportFragmentManager = ((FragmentActivity) context).getSupportFragmentManager();
            Fragment fragment = supportFragmentManager.findFragmentById(0);
            if (fragment != null && fragment.getClass().equals(QueuingDialogFragment.class)) {
                Logger.info("Double show QueuingDialogFragment,skipping..");
                return;
            }
            QueuingDialogFragment queuingDialogFragment = new QueuingDialogFragment();
            Bundle bundle = new Bundle();
            bundle.putBoolean("IS_PLATFORM_SUPPORT", isPlatformSupport);
            bundle.putBoolean("IS_REGION_SUPPORT", isRegionSupport);
            queuingDialogFragment.setArguments(bundle);
            FragmentTransaction fragmentTransaction = supportFragmentManager.beginTransaction();
            fragmentTransaction.add(queuingDialogFragment, "cg_fragment");
            fragmentTransaction.commitAllowingStateLoss();
        }
    }

    /**
     * Unlike show, an existing queuing dialog is removed in the same transaction and replaced, so
     * the new callback takes effect.
     */
    public static void showSwitchingGame(Context context,
                                         @Nullable Runnable onQueueFinishedCallback) {
        if (context instanceof FragmentActivity) {
            FragmentManager supportFragmentManager = ((FragmentActivity) context).getSupportFragmentManager();
            Fragment fragment = supportFragmentManager.findFragmentById(0);
            FragmentTransaction fragmentTransaction = supportFragmentManager.beginTransaction();
            if (fragment != null && fragment.getClass().equals(QueuingDialogFragment.class)) {
                fragmentTransaction.remove(fragment);
            }
            QueuingDialogFragment queuingDialogFragment = new QueuingDialogFragment();
            queuingDialogFragment.onSwitchCallback = onQueueFinishedCallback;
            Bundle bundle = new Bundle();
            bundle.putBoolean("SWITCH_GAME_ACTION", true);
            queuingDialogFragment.setArguments(bundle);
            fragmentTransaction.add(queuingDialogFragment, "cg_fragment");
            fragmentTransaction.commitAllowingStateLoss();
        }
    }

    private void refreshViews() {
        // Switching mode always shows the normal view. Otherwise the normal view shows when the
        // queue is not free, and a free queue shows the VIP view in VIP mode and the free view if
        // not. For example, mode 0 with a free queue and no VIP shows and refreshes only freeView.
        boolean isSwitchingGame = dialogMode == 1;
        boolean shouldShowNormal = isSwitchingGame || !ServiceLocator.get(QueueService.class).isFreeQueue();
        boolean isVip = ServiceLocator.get(QueueService.class).isVipMode();
        boolean shouldShowVip = !shouldShowNormal && isVip;
        boolean shouldShowFree = !shouldShowNormal && !isVip;

        normalView.setVisibility(shouldShowNormal ? View.VISIBLE : View.GONE);
        vipView.setVisibility(shouldShowVip ? View.VISIBLE : View.GONE);
        freeView.setVisibility(shouldShowFree ? View.VISIBLE : View.GONE);

        if (shouldShowNormal) {
            // In switching mode only the texts are refreshed; in normal queuing the view updates
            // its state.
            if (isSwitchingGame) {
                normalView.refreshTexts();
            } else {
                normalView.updateState();
            }
        }
        if (shouldShowVip) {
            vipView.refresh();
        }
        if (shouldShowFree) {
            freeView.refresh();
        }
    }

    public void switchLine() {
        // Supported game types open the VIP page with source "line", others open the PC VIP page,
        // and either way the dialog is dismissed afterwards.
        if (GameTypes.isSupportedGameType(ServiceLocator.get(QueueService.class).getImplType())) {
            ServiceLocator.get(LineSwitchService.class).openVipPage(getContext(), "line",
                    false, null, null);
        } else {
            ServiceLocator.get(LineSwitchService.class).openPcVipPage(getContext(),
                    null, null, false, null, null);
        }
        dismissDialog();
    }

    public void dismissDialog() {
        dismissAllowingStateLoss();
    }

    public void handleQueueState() {
        // In mode 0, a "queuing_success" status enters the game and "queuing" cancels the queue,
        // both without dismissing here; any other status, or mode 1, just dismisses.
        if (dialogMode == 0) {
            if ("queuing_success".equals(getQueueStatus())) {
                ServiceLocator.get(QueueService.class).enterGame();
                return;
            }
            if ("queuing".equals(getQueueStatus())) {
                ServiceLocator.get(QueueService.class).cancelQueue();
                return;
            }
        }
        dismissDialog();
    }

    public String getTipText() {
        if (!platformSupported || !regionSupported) {
            // The region tip is chosen only when the region is unsupported and the platform is
            // supported; when both are unsupported the platform tip wins. With both supported the
            // text is empty.
            int id = !regionSupported && platformSupported
                    ? ResourceIds.regionUnsupportedTip : ResourceIds.platformUnsupportedTip;
            return ResourceUtils.getString2(id);
        }
        return "";
    }

    public boolean isSupportedByPlatformAndRegion() {
        return platformSupported && regionSupported;
    }

    public void onQueueFinished() {
        // Dismisses first. In mode 1 it then runs the switch callback if one is set. In mode 0 it
        // starts the game only when both support flags hold and the status is "queuing_success" or
        // "queuing_expire".
        dismissDialog();
        if (dialogMode == 1) {
            if (onSwitchCallback != null) {
                onSwitchCallback.run();
            }
        } else {
            if (isSupportedByPlatformAndRegion() &&
                    ("queuing_success".equals(getQueueStatus()) || "queuing_expire".equals(getQueueStatus()))) {
                GameStartView.startGame(getContext(), ServiceLocator.get(QueueService.class).getPlayingGameCode(),
                        ServiceLocator.get(QueueService.class).getImplType());
            }
        }
    }

    @Subscribe("msg_game_status_change")
    public void on(BusEvent e) {
        // A LoadingStateEvent payload closes the dialog; any other game status change re-picks and
        // refreshes the visible view.
        if (e.getData() instanceof LoadingStateEvent) {
            dismissDialog();
        } else {
            refreshViews();
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = QueueDialogBinding.inflate(inflater, container, false);
        normalView = binding.normalView;
        freeView = binding.freeView;
        vipView = binding.vipView;
        normalView.setListener(this);
        freeView.setListener(this);
        vipView.setListener(this);
        EventBusRegistry.setup(this);
        // Switching mode returns before the support flags are read or the fragment is registered
        // on the global bus, so both flags keep their true defaults.
        if (getArguments() != null && getArguments().getBoolean("SWITCH_GAME_ACTION", false)) {
            dialogMode = 1;
            refreshViews();
            return binding.getRoot();
        }
        if (getArguments() != null) {
            // Missing keys default to supported, so only an explicit false shows a tip.
            platformSupported = getArguments().getBoolean("IS_PLATFORM_SUPPORT", true);
            regionSupported = getArguments().getBoolean("IS_REGION_SUPPORT", true);
        }
        EventBusFactory.GLOBAL.register(this);
        // A behavior event is reported only when the status is "queuing" at the time the view is
        // created.
        if ("queuing".equals(getQueueStatus())) {
            BehaviorReporter.reportEvent("line");
        }
        refreshViews();
        return binding.getRoot();
    }

    @Override
    public void onDestroyView() {
        // Unregisters from the global bus before the view is torn down, so status events stop
        // reaching the child views.
        EventBusFactory.GLOBAL.unregister(this);
        super.onDestroyView();
    }
}
