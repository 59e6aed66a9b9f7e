/*
 * Two fields choose the route. mode, either MOUSE or KEY_MAPPING, decides where motion events go,
 * and the integer inputMode decides where key events go. setInputMode sets both, entering mouse
 * mode for code 2 and key mapping for any other code. resetState and refresh release held keys,
 * sticks and pointers across the handlers, and applyConfig passes one AssistConfig to each of
 * them.
 */
package com.netease.cloudgame.tv.support;

import android.graphics.Point;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.quavino.gaming.core.input.mobile.virtual.VirtualInputMode;
import com.quavino.gaming.core.input.mobile.virtual.VirtualStickHandler;
import com.quavino.gaming.hex.GameRuntime;
import com.quavino.gaming.hex.RuntimeFactory;

/**
 * Routes gamepad key and motion events to the handler for the current input mode. All handlers
 * share one KeyPointerMapper.
 */
public final class GamePadInputHandler {
    private final String tag = "DispatchHandler";
    private RemoteStickInputHandler keyMappingHandler;

    private final MobileGamepadMouseHandler mouseHandler;

    /**
     * Changed only by enterMouseMode and enterKeyMappingMode; starts as KEY_MAPPING.
     */
    private VirtualInputMode mode;
    /**
     * Raw code last given to setInputMode, matched case by case in dispatchKeyEvent; starts at 1.
     */
    private int inputMode;

    private final EyeMoveHandler joystickHandler;
    private final GamepadInputHandler touchHandler;
    private final GamePadMoveHandler buttonHandler;
    private VirtualStickHandler virtualHandler;
    private OverlayAssistController gamepadHandler;

    private final FrameLayout container;
    private final Point screenSize;
    private final KeyPointerMapper manager;

    /**
     * Returns early when already in mouse mode, so repeated switches reset nothing. Otherwise it
     * clears movement, stick, key, drag and focus state in the other handlers, shows the mouse
     * view, and then releases every pointer the mapper holds.
     */
    private final void enterMouseMode() {
        Logger.infoAll(tag, "enterMouseMode", mode);
        if (mode == VirtualInputMode.MOUSE) {
            return;
        }
        mode = VirtualInputMode.MOUSE;
        buttonHandler.flushMove();
        joystickHandler.reset();
        touchHandler.clearPressedKeys();
        virtualHandler.onRelease();
        keyMappingHandler.resetDragMode();
        gamepadHandler.onFocusLoss();
        mouseHandler.createMouseView();
        mouseHandler.showMouseView();
        manager.releaseAll();
    }

    /**
     * Only hides the mouse view; unlike enterMouseMode it clears no state in the other handlers.
     */
    private final void enterKeyMappingMode() {
        Logger.infoAll(tag, "enterKeyMappingMode", mode);
        if (mode == VirtualInputMode.KEY_MAPPING) {
            return;
        }
        mode = VirtualInputMode.KEY_MAPPING;
        mouseHandler.hideMouseView();
    }

    /**
     * Runs resetState first, then resets the virtual area move, hides the mouse view and calls
     * destroy on gamepadHandler.
     */
    public final void refresh() {
        resetState();
        virtualHandler.resetAreaMove();
        mouseHandler.hideMouseView();
        gamepadHandler.destroy();
    }

    public final boolean dispatchGenericMotionEvent(MotionEvent event) {
        NApiHelper.runIfDebug(new Runnable() {
            @Override
            public final void run() {
                Logger.info(tag, "dispatchGenericMotionEvent: " + String.valueOf(event));
            }
        });
        // In key-mapping mode the same event goes to the button, joystick and touch handlers; in
        // mouse mode only the mouse handler sees it.
        if (mode == VirtualInputMode.KEY_MAPPING) {
            // AXIS_X/AXIS_Y are the left stick; AXIS_Z/AXIS_RZ the right stick.
            float ax0 = event.getAxisValue(MotionEvent.AXIS_X);
            float ax1 = event.getAxisValue(MotionEvent.AXIS_Y);
            float ax11 = event.getAxisValue(MotionEvent.AXIS_Z);
            float ax14 = event.getAxisValue(MotionEvent.AXIS_RZ);
            boolean handled = buttonHandler.handleLeftGamePad(ax0, ax1);
            // The call comes before || handled, so each handler runs even after an earlier one
            // returned true; the result is true if any of them handled the event.
            handled = joystickHandler.move(ax11, ax14, true) || handled;
            handled = touchHandler.onMotionEvent(event) || handled;
            return handled;
        }
        return mouseHandler.onMotionEvent(event);
    }

    public final boolean dispatchKeyEvent(KeyEvent event) {
        NApiHelper.runIfDebug(new Runnable() {
            @Override
            public final void run() {
                Logger.info(tag, "dispatchKeyEvent: " + String.valueOf(event));
            }
        });
        // Example: after setInputMode(20) or setInputMode(21), a key goes to
        // keyMappingHandler.handleTapEvent and, only if that returns false, to virtualHandler.
        // Codes 1, 2, 7 and 22 each go to a single handler, and any other code leaves the event
        // unhandled.
        switch (inputMode) {
            case 1:
                return touchHandler.onKeyEvent(event);
            case 2:
                return mouseHandler.onKeyEvent(event);
            case 21:
            case 20:
                if (keyMappingHandler.handleTapEvent(event)) {
                    return true;
                }
                return virtualHandler.handleKeyEvent(event);
            case 7:
                return virtualHandler.handleKeyEvent(event);
            case 22:
                return gamepadHandler.dispatchKeyEvent(event);
            default:
                return false;
        }
    }

    /**
     * The mouse and gamepad handlers update at once, while virtualHandler.setMode is posted to the
     * container's message queue and runs later on its thread.
     */
    public final void onUpdate(OrientationHandler.OrientationEvent event) {
        mouseHandler.setDisplayMode(event.orientation);
        gamepadHandler.setScale(event.orientation);
        container.post(new Runnable() {
            @Override
            public final void run() {
                virtualHandler.setMode(event.orientation);
            }
        });
    }

    /**
     * Clears the same handler state as enterMouseMode, but releases the mouse handler instead of
     * showing it and leaves mode unchanged.
     */
    public final void resetState() {
        buttonHandler.flushMove();
        joystickHandler.reset();
        touchHandler.clearPressedKeys();
        virtualHandler.onRelease();
        mouseHandler.release();
        manager.releaseAll();
        keyMappingHandler.resetDragMode();
        gamepadHandler.onFocusLoss();
    }

    /**
     * Clears only the mouse handler's long-press state.
     */
    public final void flushState() {
        mouseHandler.clearLongPress();
    }

    /**
     * A null config still reaches every handler. The button, joystick and drag handlers get null
     * for each extracted value, and the others get the null config itself.
     */
    public final void applyConfig(AssistConfig config) {
        buttonHandler.update(config != null ? config.getDirectionEnable() : null,
            config != null ? config.getDirectionConfig() : null, screenSize);
        joystickHandler.applyConfig(config != null ? config.getEyeMoveGamePadEnabled() : null,
            config != null ? config.getEyeMoveConfig() : null);
        touchHandler.setKeyMapping(config);
        mouseHandler.applySettings(config);
        virtualHandler.updateConfig(config);
        keyMappingHandler.setConfig(config != null ? config.getRsDragConfigV2() : null);
        gamepadHandler.setConfig(config);
    }

    /**
     * The code is stored and passed to keyMappingHandler and gamepadHandler before the mode
     * switch. Example: 2 enters mouse mode; 22 enters key mapping, and key events then go to
     * gamepadHandler.
     */
    public final void setInputMode(int inputMode) {
        this.inputMode = inputMode;
        keyMappingHandler.enterDragMode(inputMode);
        gamepadHandler.onControlCode(inputMode);
        if (inputMode == 2) {
            enterMouseMode();
        } else {
            enterKeyMappingMode();
        }
    }

    /**
     * KeyPointerMapper is created first because every handler takes it. buttonHandler and joystickHandler
     * must exist before keyMappingHandler, which receives them. The handler starts in key-mapping
     * mode with input code 1.
     */
    public GamePadInputHandler(Point screenSize, FrameLayout container) {
        super();
        this.screenSize = screenSize;
        this.container = container;
        GameRuntime runtime = RuntimeFactory.getRuntime(container.getContext());
        this.manager = new KeyPointerMapper(runtime);
        this.buttonHandler = new GamePadMoveHandler(manager);
        this.joystickHandler = new EyeMoveHandler(container, screenSize, manager);
        this.mouseHandler = new MobileGamepadMouseHandler(container, screenSize, manager);
        this.touchHandler = new GamepadInputHandler(screenSize, manager);
        this.virtualHandler = new VirtualStickHandler(screenSize, manager);
        this.keyMappingHandler = new RemoteStickInputHandler(container, screenSize, manager, buttonHandler, joystickHandler);
        this.mode = VirtualInputMode.KEY_MAPPING;
        this.inputMode = 1;
        this.gamepadHandler = new OverlayAssistController(container, screenSize, manager);
    }
}
