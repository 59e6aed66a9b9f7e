/*
 * Translates Android key and motion input from gamepads, TV remotes and mice into JavaScript calls
 * on a WebViewEx page, using button indices 0–19. The page starts it through startGamepad, which
 * resets state, starts a device rescan on the main-looper handler every 3000 ms and registers an
 * input-device listener. After that, onKeyEvent and onMotionEvent forward input only while started
 * and not blocked. Gamepads found by rescans or listener callbacks live in deviceStates, whose
 * per-device caches of button states and last sent stick axes filter what reaches the page. Each
 * connect, mode change or disconnect reaches the page through a 60 ms delayed connectEvent.
 * Opening the soft keyboard sets the blocked flag, which stays set until setBlockEvent(false) or
 * release.
 */
package com.netease.cloudgame.tv.support;

import android.app.Activity;
import android.content.Context;
import android.hardware.input.InputManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.SparseArray;
import android.view.InputDevice;
import android.view.InputEvent;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.JavascriptInterface;

import com.netease.android.cloudgame.web.WebViewEx;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 用于实现相应的控制手柄操作
 */
public class GamepadAdapter {

    /**
     * Maps gamepad keycodes to the page's button indices 0–15, which also index
     * DeviceState.buttonStates; both BUTTON_SELECT and BACK map to 8, so a back press on a
     * registered gamepad reaches the page as the same button as select.
     */
    private static SparseArray<Integer> gamepadButtonMap = new SparseArray<>();

    static {
        gamepadButtonMap.put(KeyEvent.KEYCODE_BUTTON_A, 0);
        gamepadButtonMap.put(KeyEvent.KEYCODE_BUTTON_B, 1);
        gamepadButtonMap.put(KeyEvent.KEYCODE_BUTTON_X, 2);
        gamepadButtonMap.put(KeyEvent.KEYCODE_BUTTON_Y, 3);
        gamepadButtonMap.put(KeyEvent.KEYCODE_BUTTON_L1, 4);
        gamepadButtonMap.put(KeyEvent.KEYCODE_BUTTON_R1, 5);
        gamepadButtonMap.put(KeyEvent.KEYCODE_BUTTON_L2, 6);
        gamepadButtonMap.put(KeyEvent.KEYCODE_BUTTON_R2, 7);
        gamepadButtonMap.put(KeyEvent.KEYCODE_BUTTON_SELECT, 8);
        gamepadButtonMap.put(KeyEvent.KEYCODE_BACK, 8);
        gamepadButtonMap.put(KeyEvent.KEYCODE_BUTTON_START, 9);
        gamepadButtonMap.put(KeyEvent.KEYCODE_BUTTON_THUMBL, 10);
        gamepadButtonMap.put(KeyEvent.KEYCODE_BUTTON_THUMBR, 11);
        gamepadButtonMap.put(KeyEvent.KEYCODE_DPAD_UP, 12);
        gamepadButtonMap.put(KeyEvent.KEYCODE_DPAD_DOWN, 13);
        gamepadButtonMap.put(KeyEvent.KEYCODE_DPAD_LEFT, 14);
        gamepadButtonMap.put(KeyEvent.KEYCODE_DPAD_RIGHT, 15);

    }


    // Android 遥控器特殊按键映射
    private static SparseArray<Integer> remoteKeyMap = new SparseArray<>();

    static {
        // Remote indices 17 and 18 lie outside 0–15, so they never touch buttonStates; this map is
        // consulted only for devices that are not registered gamepads.
        remoteKeyMap.put(KeyEvent.KEYCODE_MENU, 17);
        remoteKeyMap.put(KeyEvent.KEYCODE_BACK, 18);
    }


    // Android 鼠标特殊按键映射
    private static SparseArray<Integer> mouseKeyMap = new SparseArray<>();

    static {
        // Only BACK is mapped for mice; any other mouse key makes handleMouseKey return false and
        // stays with the system.
        mouseKeyMap.put(KeyEvent.KEYCODE_BACK, 19);
    }


    /**
     * Log names by button index; getButtonName gives null for index 16 and for anything past the
     * end, such as the mouse index 19.
     */
    private static final String[] buttonNames = {
            "a",
            "b",
            "x",
            "y",
            "lb",
            "rb",
            "lt",
            "rt",
            "back",
            "start",
            "axisL",
            "axisR",
            "up",
            "down",
            "left",
            "right",

            null,
            "menu",
            "back2",
    };

    /**
     * Per-gamepad cache: the four axes hold the values last sent to the page, buttonStates holds
     * the last sent state (0 or 1) for indices 0–15, and state holds one of the GAMEPAD_STATE
     * constants.
     */
    private class DeviceState {
        private int id;
        private String name;

        /**
         * Starting at 0 means the first stick report is sent only once some axis is more than 0.05
         * away from center.
         */
        private float axisLeftX       = 0;
        private float axisLeftY       = 0;
        private float axisRightX      = 0;
        private float axisRightY      = 0;
        private byte[] buttonStates = new byte[16];
        private int state;

        DeviceState(int id, int source, String name) {
            this.id   = id;
            this.name = name;
        }

        private void setState(int s) {
            this.state = s;
        }
    }

    private WebViewEx webView;
    private GamepadHandler handler;

    /**
     * Stays null below API 16, where the constructor returns before creating it.
     */
    private InputManager.InputDeviceListener deviceListener = null;
    /**
     * Keyed by input device id; holds only devices addDevice accepted as gamepads, and is emptied
     * by release without sending disconnect events.
     */
    private SparseArray<DeviceState>      deviceStates   = new SparseArray<>();

    /**
     * When true, both event entry points return false so input stays with the system; set by
     * onKeyboardHeight and cleared by setBlockEvent(false) or release.
     */
    private boolean blocked = false;
    /**
     * Set by startInternal and cleared by release; until set, every key and motion event is left
     * to the system.
     */
    private boolean started = false;


    /**
     * 一些常量的定义
     */
    // 手柄设备状态
    private static final int GAMEPAD_STATE_DISCONNECTED  = 0;
    /**
     * These values are passed unchanged as the second argument of connectEvent, so the page sees
     * 0, 1 or 2.
     */
    private static final int GAMEPAD_STATE_NORMAL        = 2;
    private static final int GAMEPAD_STATE_NOT_SUPPORTED = 1;

    /**
     * 初始化 Gamepad 的相关状态
     */
    public GamepadAdapter(WebViewEx webView) {
        this.webView = webView;
        // Running on the main looper puts the rescan loop and the delayed connect notifications on
        // the UI thread.
        this.handler = new GamepadHandler(Looper.getMainLooper());

        // Below API 16 no listener exists, so the 3000 ms MSG_REFRESH loop is the only device
        // tracking.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            // API 16 以下不支持
            return;
        };
        // 初始化 gamepad 的 device listener
        this.deviceListener = new InputManager.InputDeviceListener() {
            @Override
            public void onInputDeviceAdded(int deviceId) {
                // InputDevice.getDevice can return null for a device that is already gone;
                // addDevice returns false for null.
                addDevice(InputDevice.getDevice(deviceId));
            }

            @Override
            public void onInputDeviceChanged(int deviceId) {
                // Rescans all devices instead of just deviceId, which re-evaluates each known
                // gamepad's mode and drops ids no longer present.
                refreshDevices();
            }

            @Override
            public void onInputDeviceRemoved(int deviceId) {
                removeDevice(deviceId);
            }
        };
    }

    /**
     * 释放 gamepad 的资源
     */
    public void release() {
        Logger.debug("GamepadAdapter", "release");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            ((InputManager) webView.getContext().getSystemService(Context.INPUT_SERVICE)).unregisterInputDeviceListener(deviceListener);
        }
        // Cancels the refresh loop and any queued connect notification, so neither a rescan nor a
        // connectEvent fires after release.
        handler.cancelPending();
        // 清空设备缓存
        deviceStates.clear();
        // Resetting both flags ignores events until startGamepad runs again, and a block left by
        // the keyboard does not survive a restart.
        this.started = false;
        this.blocked = false;
    }

    @JavascriptInterface
    public void hideKeyboard(){
        Logger.info("GamepadAdapter", "hideKeyboard");
        InputMethodManager imm = (InputMethodManager) webView.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // Hiding the keyboard leaves blocked as it is; gamepad input stays blocked until
        // setBlockEvent(false) or release.
        imm.hideSoftInputFromWindow(webView.getWindowToken(), 0);
    }

    /**
     * Besides release, the only place that clears a block set by onKeyboardHeight.
     */
    public void setBlockEvent(boolean b) {
        Logger.debug("GamepadAdapter", "blockEvent", b);
        blocked = b;
    }

    public boolean isBlocked() {
        return blocked;
    }

    @JavascriptInterface
    public void showKeyboard(){
        Logger.debug("GamepadAdapter", "showKeyboard", webView);

        InputMethodManager imm = (InputMethodManager) webView.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        View focusedView = webView.getFocusedChild();
        imm.showSoftInput(focusedView != null ? focusedView : webView, InputMethodManager.SHOW_IMPLICIT);

        // The cast requires the WebView's context to be an Activity; the measured fraction arrives
        // later through onKeyboardHeight.
        KeyboardUtils2.measureKeyboardHeight((Activity)webView.getContext(), this::onKeyboardHeight);
    }

    private void onKeyboardHeight(float pct) {
        // Sends the complement with three decimals in US format: a measured 0.4 becomes 1 − 0.4 =
        // 0.6 and is posted as "0.600".
        pct = 1 - pct;

        String v = String.format(Locale.US, "%.3f", pct);
        webView.postMessage("cg_keyboard_show", v);
        // While the keyboard is up, key and motion events return false and stay with the system
        // instead of reaching the page.
        setBlockEvent(true);
        Logger.debug("GamepadAdapter", "measureSoftKeyboardHeight", v);
    }

    @JavascriptInterface
    public void startGamepad(){
        Logger.debug("GamepadAdapter", "startGamepad");
        this.startInternal();
    }

    /**
     * 触发 gamepad 相关初始化连接
     */
    private void startInternal() {
        // Calling release first lets startGamepad be called repeatedly: each call drops cached
        // devices and pending messages before rescanning, so only one refresh loop runs.
        release();
        // MSG_REFRESH runs refreshDevices at once and then re-posts itself every 3000 ms until
        // release.
        handler.sendMessage(Message.obtain(handler, MSG_REFRESH));
        // A null handler makes the listener callbacks run on the calling thread's looper.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            ((InputManager) webView.getContext().getSystemService(Context.INPUT_SERVICE)).registerInputDeviceListener(deviceListener, null);
        }
        this.started = true;
    }

    /**
     * Reports started, not whether any gamepad is connected.
     */
    public boolean isReady() {
        return this.started;
    }

    private static        UnitValue logKeyEvent(KeyEvent event) {
        Logger.debug("GamepadAdapter", "onKeyEvent " + event);
        return UnitValue.INSTANCE;
    }

    /**
     * Returns true only when the event was forwarded to the page; false leaves it to the system.
     * started and blocked are checked before the device lookup, so remotes and mice are also
     * silenced while blocked.
     */
    public boolean        onKeyEvent(KeyEvent event) {
        // print log.
        CGApp.INSTANCE.postCallback(() -> logKeyEvent(event));
        // 事件判断
        if (!started) {
            Logger.debug("GamepadAdapter", "page not ready to receive event.");
            return false;
        }
        if (blocked) {
            Logger.debug("GamepadAdapter", "block event");
            return false;
        }

        // Devices missing from deviceStates may still be remotes or mice; those use their own maps
        // and skip the state and duplicate checks below.
        DeviceState deviceState = deviceStates.get(event.getDeviceId(), null);
        if (deviceState == null) {
            if (ExternalDeviceDetector.isRemoteStick(event.getDevice())) {
                Logger.debug("GamepadAdapter", "remote ctrl event");
                return handleRemoteKey(event);
            }
            if (ExternalDeviceDetector.isMouse(event.getDevice())) {
                Logger.debug("GamepadAdapter", "mouse event");
                return handleMouseKey(event);
            }
            Logger.warn("GamepadAdapter", "can not handle this event, hand it to system.");
            return false;
        }

        if (deviceState.state == GAMEPAD_STATE_DISCONNECTED) {
            Logger.warn("GamepadAdapter", "device has disconnected, ignore motion event");
            return false;
        }
        // A gamepad without stick axes is registered as NOT_SUPPORTED, and its keys are left to
        // the system.
        if (deviceState.state == GAMEPAD_STATE_NOT_SUPPORTED) {
            Logger.warn("GamepadAdapter", "mode not supported, ignore motion event");
            return false;
        }

        // 获取户按键索引
        int     keyIndex = getButtonIndex(event.getKeyCode());
        // Only ACTION_DOWN counts as pressed; any other action maps to 0.
        boolean down     = event.getAction() == KeyEvent.ACTION_DOWN;
        byte    newState = (byte) (down ? 1 : 0);
        if (keyIndex < 0) {
            Logger.warn("GamepadAdapter", "unknown keycode: " + event.getKeyCode());
            return false;
        }

        // Auto-repeat downs of a held button match the cached 1 and return false: holding A sends
        // index 0 with value 1 once, then value 0 on release.
        if (newState == deviceState.buttonStates[keyIndex]) {
            Logger.debug("GamepadAdapter", String.format(Locale.US, "duplicated state %d, ignore", newState));
            return false;
        }
        // Updated before sending, so the next event compares against this state.
        deviceState.buttonStates[keyIndex] = newState;
        return sendKeyEvent(deviceState.id, keyIndex, newState);
    }

    /**
     * Sends any action of a mapped mouse key, ACTION_DOWN as 1 and everything else as 0, with no
     * duplicate check, and returns true so the event is consumed.
     */
    private final boolean handleMouseKey(KeyEvent event) {
        int index = mouseKeyMap.get(event.getKeyCode(), -1);
        if (index < 0) {
            return false;
        }
        sendKeyEvent(event.getDeviceId(), index, event.getAction() == KeyEvent.ACTION_DOWN ? 1 : 0);

        return true;
    }

    /**
     * Same as handleMouseKey but with remoteKeyMap, so a remote's BACK becomes index 18 and MENU
     * 17, apart from a gamepad's back at 8.
     */
    private final boolean handleRemoteKey(KeyEvent event) {
        int index = remoteKeyMap.get(event.getKeyCode(), -1);
        if (index < 0) {
            return false;
        }
        sendKeyEvent(event.getDeviceId(), index, event.getAction() == KeyEvent.ACTION_DOWN ? 1 : 0);
        return true;
    }

    public boolean onMotionEvent(MotionEvent event) {
        if (!started) {
            Logger.debug("GamepadAdapter", "page not ready to receive event.");
            return false;
        }

        if (blocked) {
            Logger.debug("GamepadAdapter", "block event");
            return false;
        }

        // Only events from joystick, gamepad or D-pad sources go on; an event whose source shares
        // no bit with this mask is left to the system.
        if (!isSourceMatch(event, InputDevice.SOURCE_JOYSTICK | InputDevice.SOURCE_GAMEPAD | InputDevice.SOURCE_DPAD)) {
            Logger.debug("GamepadAdapter", "not game pad event, ignore: " + event);
            return false;
        }

        int          deviceId     = event.getDeviceId();
        DeviceState  deviceState  = deviceStates.get(deviceId, null);
        if (deviceState == null) {
            Logger.warn("GamepadAdapter", "device not connected, ignore motion event");
            return false;
        }
        if (deviceState.state == GAMEPAD_STATE_DISCONNECTED) {
            Logger.warn("GamepadAdapter", "device has disconnected, ignore motion event");
            return false;
        }
        if (deviceState.state == GAMEPAD_STATE_NOT_SUPPORTED) {
            Logger.warn("GamepadAdapter", "mode not supported, ignore motion event");
            return false;
        }

        // A trigger or hat axis counts as pressed beyond ±0.05, and stick axes are resent only
        // after moving more than 0.05 from the last sent value.
        float AXIS_LEFT_LIMIT     = 0.05f;
        float AXIS_RIGHT_LIMIT     = 0.05f;

        // 处理扳机和 hat 的状态信息
        float x;
        int   v = 0;
        // Triggers go through updateHat: the left trigger drives index 6 (lt) and the right
        // trigger index 7 (rt), pressed only for positive values.
        x = event.getAxisValue(MotionEvent.AXIS_LTRIGGER);
        if (Math.abs(x) > AXIS_LEFT_LIMIT) {
            v = x < 0 ? -1 : 1;
        }
        x = event.getAxisValue(MotionEvent.AXIS_RTRIGGER);
        int hatY = 0;
        if (Math.abs(x) > AXIS_LEFT_LIMIT) {
            hatY = x < 0 ? -1 : 1;
        }
        this.updateHat(deviceState, v, hatY);

        // Hat axes go through updateSticks: X below −0.05 presses 14 (left), above 0.05 presses 15
        // (right); Y below presses 12 (up), above presses 13 (down); within ±0.05 releases.
        float StickLX = event.getAxisValue(MotionEvent.AXIS_HAT_X);
        if (Math.abs(StickLX) > AXIS_LEFT_LIMIT) {
            v = StickLX < 0 ? -1 : 1;
        } else {
            v = 0;
        }
        float StickLY = event.getAxisValue(MotionEvent.AXIS_HAT_Y);
        if (Math.abs(StickLY) > AXIS_LEFT_LIMIT) {
            hatY = StickLY < 0 ? -1 : 1;
        } else {
            hatY = 0;
        }
        this.updateSticks(deviceState, v, hatY);


        float lX = event.getAxisValue(MotionEvent.AXIS_X);
        float lY = event.getAxisValue(MotionEvent.AXIS_Y);
        float rX = event.getAxisValue(MotionEvent.AXIS_Z);
        float rY = event.getAxisValue(MotionEvent.AXIS_RZ);
        // All four axes are sent together when any one has moved past its threshold. The baseline
        // changes only on a send, so slow drift adds up: with 0.10 last sent, 0.14 is skipped
        // (difference 0.04) and 0.16 is sent (0.06).
        if (Math.abs(deviceState.axisLeftX - lX) > AXIS_LEFT_LIMIT
                || Math.abs(deviceState.axisLeftY - lY) > AXIS_LEFT_LIMIT
                || Math.abs(deviceState.axisRightX - rX) > AXIS_RIGHT_LIMIT
                || Math.abs(deviceState.axisRightY - rY) > AXIS_RIGHT_LIMIT) {

            sendAxisEvent(event.getDeviceId(), lX, lY, rX, rY);

            deviceState.axisLeftX = lX;
            deviceState.axisLeftY = lY;
            deviceState.axisRightX = rX;
            deviceState.axisRightY = rY;
        }

        // Once a registered, supported gamepad's event passes the checks, it is consumed even if
        // nothing was sent.
        return true;
    }

    // helper functions =============================
    private              void refreshDevices() {
        // Adds each current device first; addDevice skips non-gamepads and re-notifies a known
        // gamepad only when its mode changed.
        int[]        ids     = InputDevice.getDeviceIds();
        for (int id : ids) {
            addDevice(InputDevice.getDevice(id));
        }
        // Stale ids are collected first and removed after the loop, because removing from the
        // SparseArray inside the indexed loop would shift later entries and skip some.
        List<Integer> removed = new ArrayList<>();

        for (int i = 0; i < deviceStates.size(); i++) {
            int key = deviceStates.keyAt(i);
            int j   = 0;
            // Linear scan of ids; j reaching ids.length means the key is no longer present.
            for (; j < ids.length && ids[j] != key; j++) {}
            if (j >= ids.length) {
                removed.add(key);
            }
        }
        for (Integer id : removed) {
            removeDevice(id);
        }
    }

    /**
     * 添加设备信息
     */
    private              boolean addDevice(InputDevice device) {
        if (device == null) {
            return false;
        }
        // Only non-ignored gamepads are tracked; the method returns true only when a new
        // DeviceState is created.
        boolean shouldIgnore = ExternalDeviceDetector.isIgnored(device);
        final boolean isGamePad    = ExternalDeviceDetector.isGamepad(device);
        Logger.logFormat("GamepadAdapter", "new device add, shouldIgnore is %s, isGamePad is %s", shouldIgnore, isGamePad);
        if (!shouldIgnore && isGamePad) {
            int id = device.getId();
            String deviceName = getDeviceName(device);
            DeviceState deviceState = deviceStates.get(id, null);
            if (deviceState == null) {
                deviceState = new DeviceState(id, device.getSources(), deviceName);
                // Devices without stick axes are kept as NOT_SUPPORTED instead of being dropped,
                // so the page gets connectEvent with state 1, and a later rescan can switch them
                // to NORMAL.
                deviceState.setState(ExternalDeviceDetector.hasStickAxes(device) ? GAMEPAD_STATE_NORMAL : GAMEPAD_STATE_NOT_SUPPORTED);
                deviceStates.put(id, deviceState);
                // 发送连接消息
                scheduleConnectNotify(deviceState);
                return true;
            }
            // 更新手柄类型
            int newState = ExternalDeviceDetector.hasStickAxes(device) ? GAMEPAD_STATE_NORMAL : GAMEPAD_STATE_NOT_SUPPORTED;
            Logger.logFormat("GamepadAdapter","device origin state is %d, now state is %d", deviceState.state, newState);
            // An existing entry keeps its caches; only a mode flip sends a new connect event.
            if (deviceState.state != newState) {
                deviceState.state = newState;
                this.scheduleConnectNotify(deviceState);
            }
        }
        return false;
    }

    /**
     * 获取设备名
     */
    private           String  getDeviceName(InputDevice device) {
        return device.getName();
    }

    /**
     * Returns false for ids that are not tracked, such as remotes. The entry leaves the map before
     * the notification is queued, but the DeviceState itself travels in the message, so the page
     * still gets connectEvent with state 0 for that id.
     */
    private boolean removeDevice(int id) {
        DeviceState state = deviceStates.get(id, null);
        if (state == null) {
            return false;
        }
        deviceStates.remove(id);
        state.setState(GAMEPAD_STATE_DISCONNECTED);
        scheduleConnectNotify(state);
        return true;
    }

    private final int getButtonIndex(int keycode) {
        // -1 for any keycode not in gamepadButtonMap.
        return gamepadButtonMap.get(keycode, -1);
    }

    private final String getButtonName(int index) {
        if (index >= 0 && index < buttonNames.length) {
            return buttonNames[index];
        }
        return null;
    }

    private final boolean updateHat(DeviceState deviceState, int x, int y) {
        boolean changed = false;
        changed |= updateButton(deviceState, x, false,
                6, 6);
        changed |= updateButton(deviceState, y, false,
                7, 7);
        return changed;
    }

    /**
     * x drives left (14, negative) and right (15, positive); y drives up (12, negative) and down
     * (13, positive).
     */
    private final boolean updateSticks(DeviceState deviceState, int x, int y) {
        boolean changed = false;
        changed |= updateButton(deviceState, x, true,
                14, 14);
        changed |= updateButton(deviceState, x, false,
                15, 15);

        changed |= updateButton(deviceState, y, true,
                12, 12);
        changed  |= updateButton(deviceState, y, false,
                13, 13);
        return changed;
    }


    /**
     * For value 0, sends a release of jsIndexP only if it is cached as pressed. A value of the
     * matching sign sends a press every time, even if already pressed, so a held hat sends value 1
     * on each motion event. A value of the other sign returns false and leaves jsIndexP as it is.
     */
    private final boolean updateButton(DeviceState deviceState, int value,
                                       boolean negative, int jsIndexP, int jsIndexN) {
        if (value == 0) {
            if (deviceState.buttonStates[jsIndexP] == 0) {
                return false;
            }
            sendKeyEvent(deviceState.id, jsIndexP, 0);
            deviceState.buttonStates[jsIndexP] = 0;
        } else if (negative && value < 0) {
            sendKeyEvent(deviceState.id, jsIndexP, 1);
            deviceState.buttonStates[jsIndexP] = 1;
        } else if (!negative && value > 0) {
            sendKeyEvent(deviceState.id, jsIndexP, 1);
            deviceState.buttonStates[jsIndexP] = 1;
        } else {
            return false;
        }
        return true;
    }

    private class GamepadHandler extends Handler {
        GamepadHandler(Looper l) {
            super(l);
        }

        /**
         * Clears every message code defined in this class, so nothing scheduled keeps running
         * after release.
         */
        public void cancelPending() {
            removeMessages(MSG_DPAD_HIGH);
            removeMessages(MSG_DPAD_LOW);
            removeMessages(MSG_STICK_HIGH);
            removeMessages(MSG_STICK_LOW);
            removeMessages(MSG_DPAD_HAT_HIGH);
            removeMessages(MSG_DPAD_HAT_LOW);

            removeMessages(MSG_REFRESH_STATE);

            removeMessages(MSG_REFRESH);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Re-post the message every 64 ms.
                case MSG_DPAD_HIGH:
                case MSG_DPAD_LOW:
                case MSG_STICK_HIGH:
                case MSG_STICK_LOW:
                case MSG_DPAD_HAT_HIGH:
                case MSG_DPAD_HAT_LOW:
                    Logger.verbose("GamepadAdapter", "No need to append down/hold event");
                    handler.sendMessageDelayed(Message.obtain(handler, msg.what, msg.arg1, msg.arg2), 64);
                    break;
                case MSG_REFRESH:
                    refreshDevices();
                    // The delay re-arms the loop, so refreshDevices runs every 3000 ms until
                    // cancelPending removes MSG_REFRESH.
                    handler.sendMessageDelayed(Message.obtain(handler, msg.what, msg.arg1, msg.arg2), 3000);
                    break;
                case MSG_REFRESH_STATE:
                    // obj is the DeviceState passed at scheduling time; its state at delivery is
                    // sent, not its state when scheduled.
                    DeviceState deviceState = (DeviceState) msg.obj;
                    sendConnectEvent(deviceState);
                    break;
                default:
                    handler.sendMessageDelayed(Message.obtain(handler, msg.what, msg.arg1, msg.arg2), 64);
                    break;
            }
        }
    }

    private static final int MSG_DPAD_HIGH     = 13;
    private static final int MSG_DPAD_LOW      = 12;

    private static final int MSG_STICK_HIGH    = 14;
    private static final int MSG_STICK_LOW     = 15;

    private static final int MSG_DPAD_HAT_HIGH = 6;
    private static final int MSG_DPAD_HAT_LOW  = 7;

    private static final int MSG_REFRESH       = 1000;

    private static final int MSG_REFRESH_STATE = 2000;

    /**
     * Delivery happens on the main looper 60 ms later through MSG_REFRESH_STATE.
     */
    private void scheduleConnectNotify(DeviceState deviceState) {
        Logger.info("GamepadAdapter", String.format(Locale.US, "%s(%d) %s.",
                deviceState.name,
                deviceState.id,
                getStateText(deviceState)));

        // Only one connect notification per device can be pending. A second change to the same
        // device within 60 ms replaces the first, so only its latest state is sent.
        handler.removeMessages(MSG_REFRESH_STATE, deviceState);
        handler.sendMessageDelayed(handler.obtainMessage(MSG_REFRESH_STATE, deviceState), 60);
    }

    /**
     * The page receives id and state as quoted decimal strings, such as connectEvent('7', '2') for
     * a supported gamepad with id 7.
     */
    private boolean sendConnectEvent(DeviceState deviceState) {
        // emit gamepad connect message.
        String value = String.format(Locale.US,
                "window.NCGJsBridge.gamepad.connectEvent('%d', '%d')", deviceState.id, deviceState.state);
        this.webView.runJavascript(value);
        return true;
    }

    /**
     * Index and value go to the page as quoted strings: A pressed on device 7 yields keyEvent('7',
     * '0', '1').
     */
    private final boolean sendKeyEvent(int id, int index, int value) {
        Logger.info("GamepadAdapter", String.format(Locale.US, "key %d: %s %d", id, getButtonName(index), value));
        // emit gamepad event.
        String js = String.format(Locale.US,
                "window.NCGJsBridge.gamepad.keyEvent('%d', '%d', '%d')", id, index, value);
        this.webView.runJavascript(js);
        return true;
    }

    /**
     * Locale.US keeps '.' as the decimal separator whatever the device locale; %f prints six
     * decimals, so 0.5 is sent as '0.500000'.
     */
    private final boolean sendAxisEvent(int id, float lx, float ly, float rx, float ry) {
        // emit gamepad event.
        Logger.info("GamepadAdapter", String.format(Locale.US, "ctrl %d: %f %f %f %f", id, lx, ly, rx, ry));
        // emit motion event
        String js = String.format(Locale.US,
                "window.NCGJsBridge.gamepad.motionEvent('%d', '%f', '%f', '%f', '%f')",
                id, lx, ly, rx, ry);
        this.webView.runJavascript(js);
        return true;
    }

    public static final boolean isSourceMatch(InputEvent e, int  source) {
        // True when the event's source shares at least one bit with the mask.
        return (e.getSource() & source) > 0;
    }

    /**
     * 获取手柄的状态
     */
    private final String getStateText(DeviceState deviceState) {
        // For log text only; an unknown state yields null, which String.format prints as "null".
        switch (deviceState.state) {
            case GAMEPAD_STATE_DISCONNECTED:
                return "disconnected";
            case GAMEPAD_STATE_NOT_SUPPORTED:
                return "connected, switch the mode and try again.";
            case GAMEPAD_STATE_NORMAL:
                return "connected";
        }
        return null;
    }
}
