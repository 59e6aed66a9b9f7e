/*
 * Routes Android key and motion events from the game view to a pad handler, a gamepad/touch
 * handler or a keyboard dispatcher, passing the bound GameRuntime with each call. bind must run
 * before handleKey and handleMotionEvent do anything, because both return false while no runtime
 * is set. bind also wires the shared LocalMouseCursor into both pad-side handlers and samples the
 * pending command's flag once into eventsBlocked. attach places the cursor view, and release or
 * clearState let go of held pad input.
 */
package com.quavino.gaming.core.input.pc;

import android.view.InputDevice;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.Nullable;

import com.quavino.gaming.hex.GameRuntime;
import com.quavino.gaming.hex.InputDeviceHub;
import com.netease.cloudgame.tv.support.KeyCodeMapper;
import com.netease.cloudgame.tv.support.KeyEventDispatcher;

public final class InputDispatcher {
    private final PadInputDispatcher padDispatcher = new PadInputDispatcher();
    private final PcInputEventDispatcher gamepadHandler = new PcInputEventDispatcher();
    private final KeyEventDispatcher keyEventDispatcher = new KeyEventDispatcher();
    private final LocalMouseCursor localMouse = new LocalMouseCursor();

    @Nullable
    private GameRuntime client = null;
    /**
     * Sampled only in bind, so later changes to the pending command's flag are not seen until bind
     * runs again.
     */
    private boolean eventsBlocked = false;

    public void attach(final View nativeView) {
        localMouse.attachTo(nativeView);
    }

    public void setCaptureEnabled(boolean enabled) {
        padDispatcher.setGamepadMode(client, enabled);
    }

    /**
     * Unregisters the cursor from the global event bus, which stops its subscribe handlers, then
     * releases pad input held for the current client.
     */
    public void release() {
        localMouse.unregisterEvents();
        padDispatcher.releaseAll(client);
    }

    public boolean dispatchKey(KeyEvent event) {
        KeyCodeMapper.onInputEvent(event, "GPEActivityKeyEvent");
        final InputDevice device = event.getDevice();
        // Menu and back keys are tested before the keyboard test, so they reach their own handlers
        // from any device; other keys go on only from an external keyboard that is not a gamepad.
        if (InputDeviceHub.isMenuKey(event)) {
            return PcInputEventDispatcher.handleMenuKey(client, event);
        } else if (InputDeviceHub.isBackKey(event)) {
            return PcInputEventDispatcher.handleBackKey(client, event);
        } else if (InputDeviceHub.isExternalInput(device)
                && !InputDeviceHub.isGamepad(device)
                && InputDeviceHub.isKeyboard(device)) {
            return keyEventDispatcher.dispatchInputEvent(client, event);
        }
        return false;
    }

    public boolean handleCapturedEvent(final View view, final MotionEvent event) {
        if (event == null || event.getDevice() == null) {
            return false;
        }

        if (eventsBlocked) {
            return false;
        }

        KeyCodeMapper.onInputEvent(event, "GPECapturedEvent");
        return gamepadHandler.handleTouchEvent(client, view, event);
    }

    public boolean handleMotionEvent(final View view, final MotionEvent event) {
        if (event == null || client == null) {
            return false;
        }
        boolean consumed = false;
        KeyCodeMapper.onInputEvent(event, "GPEMotionEvent");
        if (InputDeviceHub.isJoystickMotion(event)) {
            consumed = padDispatcher.dispatchMotion(client, view, event);
        } else {
            consumed |= gamepadHandler.handleGenericMotion(client, view, event);
        }

        return consumed;
    }

    public boolean handleKey(final View view, final KeyEvent event) {
        if (event == null || client == null) {
            return false;
        }

        boolean consumed = false;
        KeyCodeMapper.onInputEvent(event, "GPEKeyEvent");
        // While blocked, every key goes to the pad dispatcher whatever the device, and
        // handleCapturedEvent refuses pointer events.
        if (eventsBlocked) {
            consumed = padDispatcher.dispatchKey(client, event);
        } else if (InputDeviceHub.isDpadDevice(event.getDevice())
                && padDispatcher.dispatchStickKey(client, event)) {
            consumed = true;
        } else if (InputDeviceHub.isGamepad(event.getDevice())) {
            consumed = padDispatcher.dispatchKey(client, event);
        } else {
            consumed = keyEventDispatcher.dispatchInputEvent(client, event);
        }
        return consumed;
    }

    public final void bind(final GameRuntime runtime) {
        client = runtime;
        // runtime must be non-null, because it is dereferenced at once.
        eventsBlocked = client.getPendingCommand() != null && client.getPendingCommand().pendingFlag;
        padDispatcher.setLocalMouse(localMouse);
        gamepadHandler.setDelegate(localMouse);
        localMouse.bindSession(runtime);
    }

    public void suspend() {
        clearState();
    }

    public void clearState() {
        padDispatcher.releaseAll(client);
    }
}
