/*
 * Coordinates PC cloud-play input on TV. It acts as the delegate of an InputMode, tracks whether a
 * physical or virtual game pad is connected, and uses that state to decide between showing a QR
 * code through QrCodeDialogController and showing the operate instruction dialog. input stays null
 * until attachInput runs, and each method that talks to it checks for null first. The
 * keyboard-enabled flag is re-sent to the InputMode as action 11 when enabled and 10 when
 * disabled.
 */
package com.netease.cloudgame.tv.support;

import android.app.Activity;
import android.view.KeyEvent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class PcInputHandler extends NoOpInputHandler {
    private OperateInstructionDialog instructionDialog;
    private boolean keyboardEnabled = true;
    private boolean virtualGamePadConnected = false;
    private boolean gamePadConnected = false;
    /**
     * Set by markSkipNextShow and consumed by the next postTip, which then shows the QR code even
     * while a game pad is connected.
     */
    private boolean skipNextShow = false;
    /**
     * Swallows the first report without a game pad so no disconnect toast appears before any
     * connection; once set, it is never cleared here.
     */
    private boolean firstDisconnect = false;
    private PlayLayoutBinding binding;
    private final QrCodeDialogController touchHelper;
    private final CloudPcTipsHandler floatingMenu;

    @Nullable
    public InputMode input;

    public PcInputHandler(PlayLayoutBinding binding) {
        this.binding = binding;
        touchHelper = new QrCodeDialogController(binding.getRoot());
        // The floating menu's callback sends dispatchAction(4) to the current input, if any.
        floatingMenu = new CloudPcTipsHandler(binding.getRoot(), this::resetInputState);
    }

    private void resetInputState() {
        if (input != null) {
            input.dispatchAction(4);
        }
    }

    private static UnitValue logDeviceState(boolean gamePad, boolean keyboard, boolean mouse, boolean remoteStick) {
        Logger.info("PcHandler", "gamePad: " + gamePad + ",keyboard: " + keyboard + ",mouse: " + mouse + ",remoteStick: " + remoteStick);
        return UnitValue.instance;
    }

    @Override
    public void onTextInput(int i, @NonNull String text) {
        if (i != 0) {
            return;
        }
        postTip(text);
    }

    @Override
    public void onModifiersChanged(boolean gamePad, boolean keyboard, boolean mouse, boolean remoteStick) {
        // Only the log line is posted through CGApp; the state is stored and acted on immediately.
        CGApp.INSTANCE.postCallback(() -> logDeviceState(gamePad, keyboard, mouse, remoteStick));
        this.gamePadConnected = gamePad;
        if (gamePad) {
            touchHelper.dismiss(true);
            // With true, the dialog shows only if the persisted flag is still unset, so it opens
            // on the first game pad connection only.
            showInstructionDialog(true);
            ToastUtils.showPlainText("手柄已连接");
        } else if (!firstDisconnect) {
            firstDisconnect = true;
        } else {
            ToastUtils.showPlainText("手柄已断开连接");
        }
    }

    /**
     * Runs after the QR code step. It shows the instruction dialog only when force is false and no
     * game pad of either kind is connected; force carries the skip value captured in postTip.
     */
    private kotlin.Unit showTipIfIdle(boolean force) {
        if (!force && !virtualGamePadConnected && !gamePadConnected) {
            showInstructionDialog(true);
            return kotlin.Unit.INSTANCE;
        }
        return kotlin.Unit.INSTANCE;
    }

    private void postTip(String text) {
        // skip is captured before the flag is reset so the callback still sees it. With
        // skipNextShow set, the QR code shows even with a pad connected and the dialog is then
        // held back; without it, any connected pad suppresses the QR code.
        boolean skip = skipNextShow;
        if (skip) {
            skipNextShow = false;
        } else if (virtualGamePadConnected || gamePadConnected) {
            return;
        }
        touchHelper.showQrCode(text, () -> showTipIfIdle(skip));
    }

    @Override
    public void onMouseLockChanged(boolean unlocked) {
        Logger.infoAll("PcHandler", "pc virtual game pad ", unlocked ? "connected" : "disconnected");
        // The unlocked value is stored as the virtual game pad's connection state that postTip and
        // showTipIfIdle read.
        virtualGamePadConnected = unlocked;
        if (unlocked) {
            touchHelper.dismiss(false);
            ToastUtils.showPlainResId(StringRes.pcVirtualGamePadConnected);
        } else {
            if (input != null) {
                input.dispatchAction(4);
            }
            ToastUtils.showPlainResId(StringRes.pcVirtualGamePadDisconnected);
        }
    }

    @Override
    public void onModeChanged(@NonNull InputMode.InputModeUnspecified mode) {
    }

    public void setKeyboardEnabled(boolean enabled) {
        keyboardEnabled = enabled;
        if (input != null) {
            // setMenuShown re-sends this same code whenever the menu closes.
            input.dispatchAction(enabled ? 11 : 10);
        }
    }

    public boolean onKeyEvent(KeyEvent event) {
        if (input == null) {
            return false;
        }
        if (keyboardEnabled) {
            // Only the release of the right thumb button switches to the text keyboard, and only
            // while the keyboard is enabled. Every event, that one included, still goes to
            // handleBackKey, whose result is returned.
            if (event.getKeyCode() == KeyEvent.KEYCODE_BUTTON_THUMBR && event.getAction() == KeyEvent.ACTION_UP) {
                input.changeKeyboard(InputMode.InputModeUnspecified.TEXT);
            }
        }
        return input.handleBackKey(event);
    }

    public void markSkipNextShow() {
        skipNextShow = true;
        if (input != null) {
            input.dispatchAction(4);
        }
    }

    public void attachInput(VideoSession session) {
        InputSink input = session.getInput();
        // Only an InputMode is wired as input. The menu presenter registration below happens
        // either way.
        if (input instanceof InputMode) {
            this.input = (InputMode) input;
            this.input.setDelegate(this);
        }
        binding.menuView.getMPlayMenuPresenter().setMenuListener(this);
    }

    public void setMenuShown(boolean menuShown) {
        // The floating menu hears about every menu state change, even before attachInput has set
        // input.
        floatingMenu.checkShowCloudPcDialog(menuShown);
        if (input == null) {
            return;
        }
        if (!menuShown) {
            input.dispatchAction(keyboardEnabled ? 11 : 10);
        }
    }

    public void showInstructionDialog(boolean shouldDismiss) {
        // With shouldDismiss true, the dialog shows at most once per stored flag: the flag is
        // checked here and written just before show. With false, the flag is neither read nor
        // written.
        if (shouldDismiss && SpUtils.getBoolean(CGApp.INSTANCE.getApplication(), "pc_operate_instruction_shown", false)) {
            Logger.info("PcHandler", "pc operate instruction dialog has show");
            return;
        }
        // The dialog is created lazily and reused. If the root view has no Activity, it stays null
        // and nothing shows, and creation is tried again on the next call.
        if (instructionDialog == null) {
            Activity ac = ViewUtils.getActivity(binding.getRoot());
            if (ac != null) {
                instructionDialog = new OperateInstructionDialog(ac, false, false, null);
                instructionDialog.setAutoDismiss(false);
            }
        }
        if (instructionDialog == null) {
            return;
        }
        if (shouldDismiss) {
            SpUtils.putBoolean(CGApp.INSTANCE.getApplication(), "pc_operate_instruction_shown", true);
        }
        instructionDialog.show();
    }

    /** While the stream (re)loads, the QR code of the virtual game pad closes. */
    public void setLoading(boolean loading) {
        if (loading) {
            touchHelper.dismiss(true);
        }
    }
}
