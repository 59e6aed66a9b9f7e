/*
 * Turns remote-control key events into virtual touch commands at mapped screen positions.
 * handleKeyEvent picks one path: area-move handling when enabled; otherwise the key-name mapping,
 * where Tap entries press on down and release on up and DoubleTap entries go through a
 * DoubleTapDetector; and last the scroll controller. Mapping positions are percentages scaled by
 * the screen size, and pressedKeys stops a key from being pressed or released twice. Until
 * updateConfig supplies a config, handleKeyEvent returns false.
 */
package com.quavino.gaming.core.input.mobile.virtual;

import android.graphics.Point;
import android.view.KeyEvent;

import com.netease.cloudgame.tv.support.AreaMoveHandler;
import com.netease.cloudgame.tv.support.AssistConfig;
import com.netease.cloudgame.tv.support.DoubleTapDetector;
import com.netease.cloudgame.tv.support.KeyNames;
import com.netease.cloudgame.tv.support.KeyMappingItem;
import com.netease.cloudgame.tv.support.KeyPointerMapper;
import com.netease.cloudgame.tv.support.Logger;
import com.netease.cloudgame.tv.support.ScrollConfig;
import com.netease.cloudgame.tv.support.ServiceLocator;
import com.netease.cloudgame.tv.support.VirtualCursorController;

import java.util.HashSet;
import java.util.Map;

import kotlin.text.StringsKt;

public final class VirtualStickHandler {

    private boolean areaMoveEnable;
    private DoubleTapDetector doubleTapDetector;
    private String doubleTapKeyName;
    private final KeyPointerMapper cmdSender;
    /**
     * Maps key names to a position and command; null until updateConfig receives a config.
     */
    private Map<String, KeyMappingItem> keyMapping;

    private ScrollConfig scrollConfig;
    private VirtualCursorController scrollHandler;
    private String tag = "RemoteStickHandler";
    /**
     * Starts at 2 and is only compared in setMode, to skip calls that change nothing.
     */
    private int mode;
    private final Point screenSize;

    /**
     * Names of keys whose press the sender accepted and that have not yet been released.
     */
    private HashSet<String> pressedKeys = new HashSet<>();

    private AreaMoveHandler areaMoveHandler;

    public VirtualStickHandler(Point screenSize, KeyPointerMapper virtualCmdSender) {
        this.screenSize = screenSize;
        this.cmdSender = virtualCmdSender;
        mode = 2;
        areaMoveHandler = new AreaMoveHandler(cmdSender);
    }

    private void sendKeyDown(String key) {
        if (ServiceLocator.getInstance().debug) {
            Logger.info(tag, "sendKeyDown " + key);
        }
        // A key already down is not pressed again, and a key with no mapping entry sends nothing.
        if (pressedKeys.contains(key)) return;
        if (keyMapping != null) {
            KeyMappingItem pos = keyMapping.get(key);
            if (pos != null) {
                // Coordinates are percentages of the screen: x = 50 on a 1920-wide screen gives 50
                // * 1920 / 100 = 960.
                float xCor = pos.getX() * screenSize.x / 100f;
                float yCor = pos.getY() * screenSize.y / 100f;
                // The key counts as pressed only when the sender accepts, so a refused press can
                // be tried again.
                if (cmdSender.pressKey(key, xCor, yCor)) {
                    pressedKeys.add(key);
                }
            }
        }
    }

    private void sendKeyUp(String key) {
        if (ServiceLocator.getInstance().debug) {
            Logger.info(tag, "sendKeyUp " + key);
        }
        // Only keys recorded as pressed are released, so a stray key-up sends nothing.
        if (!pressedKeys.contains(key)) return;

        if (keyMapping != null) {
            KeyMappingItem pos = keyMapping.get(key);
            if (pos != null) {
                float xCor = pos.getX() * screenSize.x / 100f;
                float yCor = pos.getY() * screenSize.y / 100f;
                // A refused release keeps the key in pressedKeys, so further presses of it are
                // ignored until a release succeeds.
                if (cmdSender.releaseKey(key, xCor, yCor)) {
                    pressedKeys.remove(key);
                }
            }
        }
    }

    /**
     * Static entry points that DoubleTapCallback and ReleaseKeyRunnable use to reach the private
     * send methods.
     */
    public static final void dispatchKeyDown(VirtualStickHandler handler, String key) {
        handler.sendKeyDown(key);
    }

    public static final void dispatchKeyUp(VirtualStickHandler handler, String key) {
        handler.sendKeyUp(key);
    }

    /**
     * 更新按键映射配置
     */
    public void updateConfig(AssistConfig config) {
        // A null config clears the mapping, the area-move flag, the scroll config and the area
        // map.
        this.keyMapping = config != null ? config.getRemoteStickKeyMapping() : null;
        areaMoveEnable = config != null ? config.getAreaMoveEnable() : false;
        scrollConfig = config != null ? config.getScrollConfig() : null;
        areaMoveHandler.setAreaMap(config != null ? config.getAreaMoveConfig() : null);

        // A scroll controller is built from the step and total distance only when the scroll
        // config is valid.
        if (scrollConfig != null && scrollConfig.isValid()) {
            scrollHandler = new VirtualCursorController(
                cmdSender, scrollConfig.getScrollStep(), scrollConfig.getTotalDis()
            );
        }
    }

    public void resetAreaMove() {
        areaMoveHandler.reset();
    }

    /**
     * Only a real change of mode notifies the area-move handler.
     */
    public void setMode(int newMode) {
        if (mode == newMode) return;
        mode = newMode;
        areaMoveHandler.onConfigurationChanged();
    }

    public void onRelease() {
    }

    public boolean handleKeyEvent(KeyEvent event) {
        // With area move on, its handler's answer is final, and the mapping and scroll paths are
        // not consulted.
        if (areaMoveEnable) {
            return areaMoveHandler.onKeyEvent(event);
        }

        if (keyMapping != null && !keyMapping.isEmpty()) {
            String keyName = KeyNames.toKeyName(event.getKeyCode());
            KeyMappingItem keyMappingItem = keyMapping.get(keyName);
            if (keyMappingItem != null) {
                // Commands match ignoring case, so tap or TAP acts like Tap.
                if (StringsKt.equals("DoubleTap", keyMappingItem.getCmd(), true)) {
                    // The detector is bound to one double-tap key and its event; it is rebuilt
                    // when a different double-tap key is used.
                    if (doubleTapDetector == null || !StringsKt.equals(keyName, doubleTapKeyName, false)) {
                        // Each new detector gets a callback for this key name, so the tap it
                        // reports presses and releases that key.
                        doubleTapDetector = new DoubleTapDetector(new DoubleTapCallback(
                            this, keyName, event
                        ));
                        doubleTapKeyName = keyName;
                    }
                    if (doubleTapDetector != null) {
                        doubleTapDetector.setKeyCode(event.getKeyCode());
                    }
                    // An event the detector does not consume falls through to the scroll handler.
                    if (doubleTapDetector != null && doubleTapDetector.onKeyEvent(event)) {
                        return true;
                    }
                } else if (StringsKt.equals("Tap", keyMappingItem.getCmd(), true)) {
                    // Tap consumes every action, including repeats and other actions that send
                    // nothing.
                    if (event.getAction() == KeyEvent.ACTION_DOWN) {
                        sendKeyDown(keyName);
                    }
                    if (event.getAction() == KeyEvent.ACTION_UP) {
                        sendKeyUp(keyName);
                    }
                    return true;
                }
            }
        }
        //如果事件滚动规则不为null,走滚动事件逻辑
        if (scrollHandler != null && scrollHandler.handleKeyEvent(event, screenSize)) {
            return true;
        }
        // False leaves the key to the caller, as happens when no config has been set.
        return false;
    }
}
