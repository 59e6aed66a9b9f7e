/*
 * Turns physical key and gamepad motion events into virtual touch presses, at screen positions
 * taken from a key-name mapping. onKeyEvent and onMotionEvent reduce hardware input to key names
 * such as "button_lt" or "button_left". keyDown and keyUp convert the mapped coordinates to pixels
 * and forward them to the KeyPointerMapper. The shared pressedKeys set stops a key from being
 * pressed twice before it is released. Until setKeyMapping supplies a non-null mapping, every
 * keyDown and keyUp returns early.
 */
package com.netease.cloudgame.tv.support;

import android.graphics.Point;
import android.os.Build;
import android.view.KeyEvent;
import android.view.MotionEvent;

import java.util.HashSet;
import java.util.Map;

public final class GamepadInputHandler {

    private final Point screenSize;
    private final KeyPointerMapper virtualCmdSender;
    /**
     * Null until setKeyMapping receives a non-null config; looked up by key name.
     */
    private Map<String, KeyMappingItem> keyMapping;
    /**
     * Holds only the keys whose press the sender accepted; it filters repeated downs, and ups that
     * had no prior down.
     */
    private HashSet<String> pressedKeys;

    public GamepadInputHandler(Point screenSize, KeyPointerMapper virtualCmdSender) {
        this.screenSize = screenSize;
        this.virtualCmdSender = virtualCmdSender;
        this.pressedKeys = new HashSet();
    }

    /**
     * Trigger values from the previous motion event, starting at 0, so trigger keys fire only when
     * a value changes.
     */
    private float lastLeftTrigger;
    private float lastRightTrigger;
    /**
     * Previous hat values, used to decide which direction to release when the hat returns to 0.
     */
    private float lastStickY;
    private float lastStickX;

    private void keyDown(String key) {
        if (AppConfig.getInstance().debug) {
            Logger.debug("MobileVirtualGamePadView", "sendKeyDown " + key);
        }
        // Repeated ACTION_DOWN events for a held key stop here, so the sender sees one press.
        if (pressedKeys.contains(key)) {
            return;
        }
        if (keyMapping == null) {
            return;
        }
        KeyMappingItem keyMappingItem = keyMapping.get(key);
        if (keyMappingItem != null) {
            // mapping coordinates are percentages of the screen size
            float xF = keyMappingItem.getX() * screenSize.x;
            float yF = keyMappingItem.getY() * screenSize.y;
            // Example: getX() 50 on a 1920-pixel-wide screen gives 50 * 1920 = 96000, and dividing
            // by 100 gives x = 960.
            float x = xF / (float) 100;
            float y = yF / (float) 100;
            // The key is recorded only when pressKey returns true, so a refused press can be
            // retried on the next down.
            if (virtualCmdSender.pressKey(key, x, y)) {
                pressedKeys.add(key);
            }
        }
    }

    private void keyUp(String key) {
        if (AppConfig.getInstance().debug) {
            Logger.debug("MobileVirtualGamePadView", "sendKeyUp " + key);
        }
        if (!pressedKeys.contains(key)) {
            return;
        }
        if (keyMapping == null) {
            return;
        }
        KeyMappingItem keyMappingItem = keyMapping.get(key);
        if (keyMappingItem != null) {
            float xF = keyMappingItem.getX() * screenSize.x;
            float yF = keyMappingItem.getY() * screenSize.y;
            float x = xF / (float) 100;
            float y = yF / (float) 100;
            // If releaseKey returns false the key stays pressed, and later downs are ignored until
            // a release succeeds or clearPressedKeys runs.
            if (virtualCmdSender.releaseKey(key, x, y)) {
                pressedKeys.remove(key);
            }
        }
    }

    public void setKeyMapping(AssistConfig config) {
        keyMapping = config != null ? config.getKeyMapping() : null;
    }

    /**
     * Forgets all pressed keys without sending any release to the sender.
     */
    public void clearPressedKeys() {
        pressedKeys.clear();
    }

    /**
     * 使用本机键盘测试
     */
    public boolean onKeyEvent(KeyEvent event) {
        // Keys that KeyNames cannot name return false so the event propagates; named keys are
        // consumed whatever their action.
        String key = KeyNames.toKeyName(event.getKeyCode());
        if (key != null) {
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                keyDown(key);
            }
            if (event.getAction() == KeyEvent.ACTION_UP) {
                keyUp(key);
            }
            return true;
        }
        return false;
    }

    public boolean onMotionEvent(MotionEvent event) {
        // An empty mapping lets the event pass on. A null mapping goes on and returns true, but
        // keyDown and keyUp send nothing.
        if (keyMapping != null && keyMapping.isEmpty()) {
            return false;
        }
        int LEFT_TRIGGER;
        int RIGHT_TRIGGER;
        // From KITKAT on, the triggers are read from the brake and gas axes; older versions use
        // the L/R trigger axes.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            LEFT_TRIGGER = MotionEvent.AXIS_BRAKE;
            RIGHT_TRIGGER = MotionEvent.AXIS_GAS;
        }
        else {
            LEFT_TRIGGER = MotionEvent.AXIS_LTRIGGER;
            RIGHT_TRIGGER = MotionEvent.AXIS_RTRIGGER;
        }
        float leftTrigger = event.getAxisValue(LEFT_TRIGGER);
        float rightTrigger = event.getAxisValue(RIGHT_TRIGGER);
        // Threshold example: 0.1 to 0.3 sends a down, 0.3 to 0.2 sends an up, and an unchanged
        // value sends nothing.
        if (Float.compare(leftTrigger, lastLeftTrigger) != 0) {
            if (leftTrigger > 0.25f) {
                // LT
                keyDown("button_lt");
            } else {
                keyUp("button_lt");
            }
        }
        if (Float.compare(rightTrigger, lastRightTrigger) != 0) {
            if (rightTrigger > 0.25f) {
                // RT
                keyDown("button_rt");
            } else {
                keyUp("button_rt");
            }
        }
        lastLeftTrigger = leftTrigger;
        lastRightTrigger = rightTrigger;

        // The hat reports -1, 0 or +1 on each axis; only exact values act, so anything in between
        // changes no key.
        float AXIS_X = event.getAxisValue(MotionEvent.AXIS_HAT_X);
        float AXIS_Y = event.getAxisValue(MotionEvent.AXIS_HAT_Y);
        // AXIS_X -1.0 +1.0
        // AXIS_Y -1.0 +1.0
        // left / right
        if (Float.compare(AXIS_X, -1) == 0) {
            keyDown("button_left");
        }
        else if (Float.compare(AXIS_X, +1) == 0) {
            keyDown("button_right");
        }
        else if (Float.compare(AXIS_X, 0) == 0) { // Release
            // Release happens only at exactly 0, and lastStickX picks which key is released.
            if (Float.compare(lastStickX, -1) == 0) {
                keyUp("button_left");
            }
            else if (Float.compare(lastStickX, +1) == 0) {
                keyUp("button_right");
            }
        }
        lastStickX = AXIS_X;
        // up / down
        if (Float.compare(AXIS_Y, +1) == 0) {
            keyDown("button_down");
        }
        else if (Float.compare(AXIS_Y, -1) == 0) {
            keyDown("button_up");
        }
        else if (Float.compare(AXIS_Y, 0) == 0) { // Release
            if (Float.compare(lastStickY, +1) == 0) {
                keyUp("button_down");
            }
            else if (Float.compare(lastStickY, -1) == 0) {
                keyUp("button_up");
            }
        }
        lastStickY = AXIS_Y;
        return true;
    }
}
