/*
 * Translates TV remote key presses into virtual stick input. Keys arrive through onKeyEvent or,
 * while drag mode is on, through a KeyRepeatHandler that calls back onKeyAction1, onKeyAction2 or
 * onKeyAction3; these use the tap, double and triple lists of the current config. Confirm and
 * direction lookups give screen positions as percentages, and each one is sent as a press plus a
 * delayed release through the KeyPointerMapper. Other keys go to the active InputMode, which is
 * the stick drag handler or the eye move handler. setDragMode keeps the active mode, the dragging
 * flag and the container's input delegate in step.
 */
package com.netease.cloudgame.tv.support;

import android.graphics.Point;
import android.view.KeyEvent;
import android.widget.FrameLayout;

import com.quavino.gaming.core.MobileInputHandlerImpl;

import java.util.List;

import kotlin.jvm.internal.Intrinsics;

public final class RemoteStickInputHandler implements KeyRepeatHandler.KeyRepeatCallback {
    /**
     * Current gesture and timing settings. While null, no confirm press is sent and handleTapEvent
     * returns false.
     */
    private PathThresholdConfig currentPath;
    private final StickDragHandler stickHandler;
    private final EyeMoveKeyHandler eyeHandler;
    /**
     * Always either stickHandler or eyeHandler; starts as stickHandler.
     */
    private InputMode activeMode;
    /**
     * Rebuilt on every setConfig call and null before the first one.
     */
    private KeyRepeatHandler keyRepeater;
    private final KeyPointerMapper commandSender;
    private final FrameLayout container;
    private final Point screenSize;
    /**
     * True while drag mode is on; only then does handleTapEvent route keys into keyRepeater.
     */
    private boolean dragging;

    public RemoteStickInputHandler(FrameLayout container,
                                   Point screenSize,
                                   KeyPointerMapper commandSender,
                                   GamePadMoveHandler directionHandler,
                                   EyeMoveHandler eyeMoveHandler) {
        Intrinsics.checkNotNull(container, "container");
        Intrinsics.checkNotNull(screenSize, "screenSize");
        Intrinsics.checkNotNull(commandSender, "virtualCmdSender");
        Intrinsics.checkNotNull(directionHandler, "directionHandler");
        Intrinsics.checkNotNull(eyeMoveHandler, "eyeMoveHandler");
        this.container = container;
        this.screenSize = screenSize;
        this.commandSender = commandSender;
        this.stickHandler = new StickDragHandler(container, directionHandler);
        this.eyeHandler = new EyeMoveKeyHandler(container, eyeMoveHandler);
        this.activeMode = this.stickHandler;
    }

    /**
     * Static accessor so StickConfirmTask can reach the private sender for the delayed release.
     */
    public static final KeyPointerMapper getCommandSender(RemoteStickInputHandler handler) {
        return handler.commandSender;
    }

    @Override
    public void onKeyEvent(KeyEvent event) {
        RemoteGestureConfig path;
        List<Float> pressOk;
        if (event == null) {
            return;
        }
        // Any key other than DPAD_CENTER or ENTER goes to the active mode, whatever its
        // action.
        if (event.getKeyCode() != KeyEvent.KEYCODE_DPAD_CENTER && event.getKeyCode() != KeyEvent.KEYCODE_ENTER) {
            activeMode.onKeyEvent(event);
            return;
        }
        // Confirm keys only act on ACTION_UP, so the down event is dropped. A missing config,
        // path or list sends nothing.
        if (event.getAction() != KeyEvent.ACTION_UP) {
            return;
        }
        PathThresholdConfig path2 = this.currentPath;
        if (path2 == null) {
            path = null;
        } else {
            path = path2.getPath();
        }
        if (path == null) {
            pressOk = null;
        } else {
            pressOk = path.getPressOk();
        }
        sendStickConfirm(pressOk);
    }

    /**
     * Triple action: the confirm key and each direction key pick the matching triple list from the
     * path config. Other key codes are ignored.
     */
    @Override
    public void onKeyAction3(int keyCode) {
        RemoteGestureConfig path;
        List<Float> list = null;
        switch (keyCode) {
            case KeyEvent.KEYCODE_ENTER:
            case KeyEvent.KEYCODE_DPAD_CENTER:
                PathThresholdConfig path2 = this.currentPath;
                if (path2 != null && (path = path2.getPath()) != null) {
                    list = path.getTripleOk();
                }
                sendStickConfirm(list);
                return;
            case KeyEvent.KEYCODE_DPAD_UP:
                PathThresholdConfig path3 = this.currentPath;
                if (path3 != null && (path = path3.getPath()) != null) {
                    list = path.getTripleUp();
                }
                sendStickConfirm(list);
                return;
            case KeyEvent.KEYCODE_DPAD_DOWN:
                PathThresholdConfig path4 = this.currentPath;
                if (path4 != null && (path = path4.getPath()) != null) {
                    list = path.getTripleDown();
                }
                sendStickConfirm(list);
                return;
            case KeyEvent.KEYCODE_DPAD_LEFT:
                PathThresholdConfig path5 = this.currentPath;
                if (path5 != null && (path = path5.getPath()) != null) {
                    list = path.getTripleLeft();
                }
                sendStickConfirm(list);
                return;
            case KeyEvent.KEYCODE_DPAD_RIGHT:
                PathThresholdConfig path6 = this.currentPath;
                if (path6 != null && (path = path6.getPath()) != null) {
                    list = path.getTripleRight();
                }
                sendStickConfirm(list);
                return;
            default:
                return;
        }
    }

    /**
     * Same lookup as onKeyAction3, but using the double lists.
     */
    @Override
    public void onKeyAction2(int keyCode) {
        RemoteGestureConfig path;
        List<Float> list = null;
        switch (keyCode) {
            case KeyEvent.KEYCODE_ENTER:
            case KeyEvent.KEYCODE_DPAD_CENTER:
                PathThresholdConfig path2 = this.currentPath;
                if (path2 != null && (path = path2.getPath()) != null) {
                    list = path.getDoubleOk();
                }
                sendStickConfirm(list);
                return;
            case KeyEvent.KEYCODE_DPAD_UP:
                PathThresholdConfig path3 = this.currentPath;
                if (path3 != null && (path = path3.getPath()) != null) {
                    list = path.getDoubleUp();
                }
                sendStickConfirm(list);
                return;
            case KeyEvent.KEYCODE_DPAD_DOWN:
                PathThresholdConfig path4 = this.currentPath;
                if (path4 != null && (path = path4.getPath()) != null) {
                    list = path.getDoubleDown();
                }
                sendStickConfirm(list);
                return;
            case KeyEvent.KEYCODE_DPAD_LEFT:
                PathThresholdConfig path5 = this.currentPath;
                if (path5 != null && (path = path5.getPath()) != null) {
                    list = path.getDoubleLeft();
                }
                sendStickConfirm(list);
                return;
            case KeyEvent.KEYCODE_DPAD_RIGHT:
                PathThresholdConfig path6 = this.currentPath;
                if (path6 != null && (path = path6.getPath()) != null) {
                    list = path.getDoubleRight();
                }
                sendStickConfirm(list);
                return;
            default:
                return;
        }
    }

    /**
     * A single action on a confirm key sends the tap position. Any other key goes to the active
     * mode as a tap rather than a stick press.
     */
    @Override
    public void onKeyAction1(int keyCode) {
        if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_ENTER) {
            PathThresholdConfig pathThresholdConfig = this.currentPath;
            RemoteGestureConfig remoteGestureConfig = pathThresholdConfig != null ? pathThresholdConfig.getPath() : null;
            sendStickConfirm(remoteGestureConfig != null ? remoteGestureConfig.getTapOk() : null);
            return;
        }
        this.activeMode.onKeyTap(keyCode);
    }

    /**
     * Resets the old repeater before it is dropped, then builds a new one whose maxRepeat and
     * interval come from the config's thresholds. With no config or no thresholds, RepeatConfig
     * keeps its own initial values. Both modes receive the same config, including null.
     */
    public final void setConfig(PathThresholdConfig config) {
        this.currentPath = config;
        KeyRepeatHandler keyRepeatHandler = this.keyRepeater;
        if (keyRepeatHandler != null) {
            keyRepeatHandler.reset();
        }
        KeyRepeatHandler.RepeatConfig repeatConfig = new KeyRepeatHandler.RepeatConfig();
        if (config != null) {
            TimeThreshold thresholdMs = config.getThresholdMs();
            if (thresholdMs != null) {
                repeatConfig.maxRepeat = thresholdMs.getMaxTap();
            }
        }
        if (config != null) {
            TimeThreshold thresholdMs2 = config.getThresholdMs();
            if (thresholdMs2 != null) {
                repeatConfig.interval = thresholdMs2.getTapDelay();
            }
        }
        this.stickHandler.setConfig(config);
        this.eyeHandler.setConfig(config);
        this.keyRepeater = new KeyRepeatHandler(repeatConfig, this);
    }

    public final void enterDragMode(int pressedKeyCode) {
        // Key codes 20 (DPAD_DOWN) and 21 (DPAD_LEFT) enter drag mode: down picks the stick
        // handler and left the eye handler. Any other code leaves drag mode and keeps the current
        // mode.
        if (pressedKeyCode != 20 && pressedKeyCode != 21) {
            setDragMode(false, this.activeMode);
            return;
        }
        InputMode mode = (pressedKeyCode == 20) ? this.stickHandler : this.eyeHandler;
        setDragMode(true, mode);
        Logger.infoAll("RsDragV2Handler", "enter drag mode by ctl", pressedKeyCode);
    }

    public final boolean handleTapEvent(KeyEvent keyEvent) {
        Intrinsics.checkNotNull(keyEvent, "event");
        // Returns false without touching the repeater unless a config is set, drag mode is on and
        // a repeater exists. Otherwise it returns whatever the repeater reports for the event.
        return (this.currentPath != null && this.dragging && this.keyRepeater != null) && this.keyRepeater.onKeyEvent(keyEvent);
    }

    private void sendStickConfirm(List<Float> data) {
        // Lists with fewer than two values are ignored. Only the first two are used, as
        // percentages of the screen width and height.
        if (data == null || data.size() < 2) {
            return;
        }
        // Example: data [50, 25] on a 1920x1080 screen gives x = 960 and y = 270.
        float barWidth = (data.get(0) * this.screenSize.x) / 100;
        float barHeight = (data.get(1) * this.screenSize.y) / 100;
        this.commandSender.pressKey("remote_stick_confirm", barWidth, barHeight);
        // The release is posted 64 ms later on the main handler with the same coordinates, so each
        // confirm is a short press and release at one point.
        NApiHelper.getMainHandler().postDelayed(new StickConfirmTask(barWidth, barHeight, this), 64L);
    }

    private void setDragMode(boolean allowDrag, InputMode mode) {
        // No-op when neither the drag flag nor the mode would change.
        if (this.dragging == allowDrag && Intrinsics.areEqual(mode, this.activeMode)) {
            return;
        }
        // Only the mode being replaced is deactivated, never the incoming one.
        if (!Intrinsics.areEqual(mode, this.activeMode)) {
            this.activeMode.deactivate();
        }
        this.dragging = allowDrag;
        this.activeMode = mode;

        InputChannel.Sender sender = MobileInputHandlerImpl.getInputDelegate(this.container);
        if (sender != null) {
            // Sends command 2 to the container's input delegate. param is 0 when leaving drag
            // mode, 3 (2|1) for stick drag and 5 (4|1) for eye move.
            int cmd = 2;
            int param = 0;
            if (this.dragging) {
                int code = 1;
                if (Intrinsics.areEqual(this.activeMode, this.stickHandler)) {
                    param = 2 | code;
                } else {
                    param = 4 | code;
                }
            }
            sender.onInputEvent(cmd, param);
        }
        // Leaving drag mode clears the repeater and both modes, not only the active one.
        if (!allowDrag) {
            KeyRepeatHandler keyRepeatHandler = this.keyRepeater;
            if (keyRepeatHandler != null) {
                keyRepeatHandler.reset();
            }
            this.stickHandler.reset();
            this.eyeHandler.reset();
        }
    }

    /**
     * Keeps the current mode but turns drag off, which triggers the full reset in setDragMode if
     * dragging was on.
     */
    public final void resetDragMode() {
        setDragMode(false, this.activeMode);
    }

    /** A drag mode: the remote's keys while it is active (StickDragHandler, EyeMoveKeyHandler). */
    public interface InputMode {
        void onKeyEvent(KeyEvent event);

        void onKeyTap(int keyCode);

        void deactivate();
    }
}
