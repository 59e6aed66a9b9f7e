/*
 * Tracks which external input devices are connected to the TV (gamepads, mice, D-pad remotes,
 * alphabetic keyboards) and classifies individual key and motion events by the device that
 * produced them. register() loads the name filters, builds an initial DeviceState and installs an
 * InputDeviceListener. Each add, change or remove callback rebuilds the aggregate state, posts it
 * on the global event bus when it differs, and then lets DeviceRegistry update its map of attached
 * gamepads, which posts DeviceChangeEvent objects. The registry also writes
 * currentState.hasGamepad in place, so the two share that state. unregister() removes the listener
 * again.
 */
package com.quavino.gaming.hex;

import android.annotation.SuppressLint;
import android.content.Context;
import android.hardware.input.InputManager;
import android.os.Build;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.InputDevice;
import android.view.KeyEvent;
import android.view.MotionEvent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import com.netease.android.cloudgame.event.EventBusFactory;
import com.netease.cloudgame.tv.support.ConfigStore;
import com.netease.cloudgame.tv.support.Logger;
import com.netease.cloudgame.tv.support.NApiHelper;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@SuppressLint("ObsoleteSdkInt")
public final class InputDeviceHub {
    /**
     * Never null: updateState swaps in an empty DeviceState instead of null, and DeviceRegistry
     * overwrites its hasGamepad flag in place.
     */
    @NonNull
    private InputDeviceHub.DeviceState currentState = new DeviceState();
    private InputManager inputManager = null;
    private InputManager.InputDeviceListener deviceListener = null;
    private final InputDeviceHub.DeviceRegistry registry = new DeviceRegistry();
    /**
     * Static, so the last description pushed to the executor is shared by every hub instance, and
     * an unchanged description is reported only once per process.
     */
    private static String lastDeviceInfo = null;
    private int activeDeviceId = -1;

    /**
     * Cache for the reflective lookup; once reflectionFailed is set, isExternalDevice returns null
     * on every later call without retrying.
     */
    private static boolean reflectionFailed = false;
    private static Field mIsExternalField = null;

    // Before API 29 InputDevice.isExternal() is hidden, so the field is read reflectively
    @SuppressLint("SoonBlockedPrivateApi")
    @Nullable
    private static Boolean isExternalDevice(InputDevice device) {
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P) {
            return device.isExternal();
        }
        if (reflectionFailed) {
            return null;
        }
        if (mIsExternalField == null) {
            try {
                mIsExternalField = InputDevice.class.getDeclaredField("mIsExternal");
                mIsExternalField.setAccessible(true);
            } catch (Throwable e) {
                mIsExternalField = null;
                reflectionFailed = true;
                Logger.warn(e);
            }
        }
        if (mIsExternalField != null) {
            try {
                Object extern = mIsExternalField.get(device);
                // Any value that is not a Boolean counts as external, so only a Boolean false
                // yields false.
                return !(extern instanceof Boolean) || ((Boolean) extern);
            } catch (Throwable e) {
                reflectionFailed = true;
                Logger.warn(e);
            }
        }
        return null;
    }

    /**
     * Pushes the description under "input_device" and logs it only when it differs from the
     * previous one. The state is returned either way, including null when no device ids exist.
     */
    public static DeviceState refreshDeviceState() {
        InputDeviceHub.DeviceState state = InputDeviceHub.buildDeviceState();
        if (state != null && state.description != null && !state.description.equals(lastDeviceInfo)) {
            lastDeviceInfo = state.description;
            NApiHelper.getExecutor().setValue("input_device", lastDeviceInfo);
            Logger.info("DeviceHub", state.description);
        }
        return state;
    }

    /**
     * Null counts as not external. On API 16 to 28 virtual devices are rejected before reflection
     * is tried, and an unreadable reflective result (null) also counts as not external.
     */
    public static boolean isExternalInput(@Nullable InputDevice device) {
        if (device == null) {
            return false;
        }
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P) {
            return device.isExternal();
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN && device.isVirtual()) {
            return false;
        }
        Boolean isExternal = isExternalDevice(device);
        return isExternal != null && isExternal;
    }

    /**
     * Returns null when there are no device ids. Otherwise each fetchable device appends one
     * record such as "name:X,type:gpms,sources:0x...,...|\n". An external device may set several
     * flags at once, while ignored and non-external devices set none.
     */
    @Nullable
    public static DeviceState buildDeviceState() {
        int[] ids = InputDevice.getDeviceIds();
        if (ids == null || ids.length == 0) return null;
        DeviceState state = new DeviceState();
        StringBuilder desc = new StringBuilder();
        for (int id : ids) {
            InputDevice device = getInputDeviceSafe(id);
            if (device == null) continue;
            StringBuilder tmp = new StringBuilder();
            tmp.append("name:").append(device.getName()).append(",type:");
            // The name filter runs first. isIgnored treats an empty or null name as ignored, so
            // unnamed devices never set a flag.
            if (DeviceFilter.getInstance().isIgnored(device.getName())) {
                tmp.append("virtual_ignore");
            } else if (isExternalInput(device)) {
                if (isGamepad(device)) {
                    state.hasGamepad = true;
                    tmp.append("gp");
                }
                if (isMouse(device)) {
                    state.hasMouse = true;
                    tmp.append("ms");
                }
                if (isDpadDevice(device)) {
                    state.hasRemoteStick = true;
                    tmp.append("rs");
                }
                if (isKeyboard(device)) {
                    state.hasKeyboard = true;
                    tmp.append("kb");
                }
            } else {
                tmp.append("virtual");
            }
            tmp.append(",sources:0x").append(Integer.toHexString(device.getSources()))
                    .append(",keyboardType:").append(device.getKeyboardType());

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                tmp.append(",vendor:").append(device.getVendorId())
                        .append(",product:").append(device.getProductId());
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                tmp.append(",virtual:").append(device.isVirtual());
            }
            // Logs the raw reflective result (true, false or null) as it stands, separately from
            // the type decision made above.
            tmp.append(",external:").append(isExternalDevice(device))
                    .append(",desc:").append(device.getDescriptor())
                    .append("|\n");
            Logger.logFields("HardwareEvent", device.getName(), tmp.toString());
            desc.append(tmp);
        }
        state.description = desc.toString();
        return state;
    }

    /**
     * The codes are KeyEvent.KEYCODE_DPAD_UP (19), DOWN (20), LEFT (21), RIGHT (22), DPAD_CENTER
     * (23) and ENTER (66). isDpadKey below accepts only the four directions.
     */
    public static boolean isNavigationKey(KeyEvent keyEvent) {
        if (null == keyEvent) return false;
        final int keyCode = keyEvent.getKeyCode();
        return (19 == keyCode || 20 == keyCode) ||
                (21 == keyCode || 22 == keyCode) ||
                (23 == keyCode || 66 == keyCode);
    }

    public static boolean isDpadKey(KeyEvent keyEvent) {
        if (null == keyEvent) return false;
        final int keyCode = keyEvent.getKeyCode();
        return (19 == keyCode || 20 == keyCode) ||
                (21 == keyCode || 22 == keyCode);
    }

    public static boolean isMenuKey(KeyEvent keyEvent) {
        // The null check on getDevice() must come before isRemoteKey, which dereferences the
        // device without checking it.
        return keyEvent != null && keyEvent.getDevice() != null && keyEvent.getKeyCode() == KeyEvent.KEYCODE_MENU && isVidaaTv() && isRemoteKey(keyEvent);
    }

    public static boolean isBackKey(KeyEvent keyEvent) {
        return keyEvent != null && keyEvent.getDevice() != null && keyEvent.getKeyCode() == KeyEvent.KEYCODE_BACK && isRemoteKey(keyEvent);
    }

    /**
     * The event itself must be non-null; a null device only makes isMouse return false.
     */
    public static boolean isMouseEvent(MotionEvent motionEvent) {
        return isMouse(motionEvent.getDevice());
    }

    public static boolean isJoystickMotion(@NonNull MotionEvent event) {
        if (isGamepad(event.getDevice())) {
            return true;
        }
        // This is exact equality, so only a device whose sources are keyboard plus D-pad and
        // nothing else qualifies, and only its ACTION_MOVE events count.
        if ((event.getDevice() == null ? 0 : event.getDevice().getSources()) == (InputDevice.SOURCE_KEYBOARD | InputDevice.SOURCE_DPAD)) {
            return event.getActionMasked() == MotionEvent.ACTION_MOVE;
        }
        return false;
    }

    /**
     * Runtime exceptions from the framework lookup are logged and turned into null, and every
     * caller treats null as "no such device".
     */
    @Nullable
    public static InputDevice getInputDeviceSafe(int deviceId) {
        try {
            return InputDevice.getDevice(deviceId);
        } catch (RuntimeException exception) {
            Logger.warn(exception);
        }
        return null;
    }

    /**
     * Returns true at the first id whose device passes isExternalKeyboard. A null id array gives
     * false.
     */
    static boolean hasGamepadConnected() {
        int[] ids = InputDevice.getDeviceIds();
        if (ids == null) return false;
        for (int id : ids) {
            if (isExternalKeyboard(getInputDeviceSafe(id))) {
                return true;
            }
        }
        return false;
    }

    public static boolean isVidaaTv() {
        return "VIDAA_TV".equals(Build.MODEL);
    }

    /**
     * The caller must supply an event with a non-null device. On API 26+ a virtual device whose
     * event source carries the relative-mouse bits returns true for one specific Build.MODEL.
     * Every other case falls through to whether the device is an external mouse.
     */
    public static boolean isRemoteKey(KeyEvent keyEvent) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && keyEvent.getDevice().isVirtual()) {
            final int sources = keyEvent.getSource();
            if ((sources & InputDevice.SOURCE_MOUSE_RELATIVE) == InputDevice.SOURCE_MOUSE_RELATIVE) {
                if ("PEDM00".equals(Build.MODEL)) {
                    return true;
                }
            }
        }
        return isMouse(keyEvent.getDevice());
    }

    /**
     * Same source and keyboard-type test as isKeyboard, plus the external check. buildDeviceState
     * reaches isKeyboard only after its own external check.
     */
    public static boolean isExternalKeyboard(@Nullable InputDevice device) {
        return device != null && isExternalInput(device) &&
                (device.getSources() & InputDevice.SOURCE_KEYBOARD) != 0 &&
                device.getKeyboardType() == InputDevice.KEYBOARD_TYPE_ALPHABETIC;
    }

    public static boolean isKeyboard(@Nullable InputDevice device) {
        return device != null &&
                (device.getSources() & InputDevice.SOURCE_KEYBOARD) != 0 &&
                device.getKeyboardType() == InputDevice.KEYBOARD_TYPE_ALPHABETIC;
    }

    /**
     * Requires an external device. The masked value is compared with the whole constant, so every
     * bit of SOURCE_MOUSE (or SOURCE_MOUSE_RELATIVE on API 26+) must be present, not just any
     * overlap.
     */
    public static boolean isMouse(@Nullable InputDevice device) {
        if (device == null) return false;
        if (!isExternalInput(device)) return false;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            return (device.getSources() & InputDevice.SOURCE_MOUSE) == InputDevice.SOURCE_MOUSE ||
                    (device.getSources() & InputDevice.SOURCE_MOUSE_RELATIVE) == InputDevice.SOURCE_MOUSE_RELATIVE;
        }
        return (device.getSources() & InputDevice.SOURCE_MOUSE) == InputDevice.SOURCE_MOUSE;
    }

    /**
     * Rejects filtered names first, then requires both the joystick and the gamepad source bits.
     * For example, a device reporting only SOURCE_GAMEPAD buttons returns false. No external check
     * is made here.
     */
    public static boolean isGamepad(@Nullable InputDevice device) {
        if (device == null) return false;
        final String name = device.getName();
        if (DeviceFilter.getInstance().isNotGamepad(name)) {
            return false;
        }
        int src = device.getSources();
        return (src & InputDevice.SOURCE_JOYSTICK) == InputDevice.SOURCE_JOYSTICK
                && (src & InputDevice.SOURCE_GAMEPAD) == InputDevice.SOURCE_GAMEPAD;
    }

    public static boolean isDpadDevice(@Nullable InputDevice device) {
        if (device == null) return false;
        return (device.getSources() & InputDevice.SOURCE_DPAD) == InputDevice.SOURCE_DPAD;
    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    private InputManager.InputDeviceListener createDeviceListener() {
        return new android.hardware.input.InputManager.InputDeviceListener() {
            @Override
            public void onInputDeviceAdded(int deviceId) {
                updateState(refreshDeviceState());
                registry.onDeviceAdded(deviceId);
            }

            @Override
            public void onInputDeviceChanged(int deviceId) {
                updateState(refreshDeviceState());
                registry.syncDevices();
            }

            @Override
            public void onInputDeviceRemoved(int deviceId) {
                updateState(refreshDeviceState());
                registry.onDeviceRemoved(deviceId);
            }
        };
    }

    /**
     * DeviceState.equals compares only the gamepad, keyboard and mouse flags, so a change confined
     * to the remote-stick flag or the description posts nothing. A null newState matches a current
     * state with no devices; otherwise it is replaced by an empty state and posted.
     */
    private void updateState(@Nullable DeviceState newState) {
        if (!currentState.equals(newState)) {
            currentState = newState != null ? newState : new DeviceState();
            EventBusFactory.GLOBAL.post(currentState);
        }
    }

    /**
     * The filter lists are reloaded before the state is built, so classification uses the latest
     * config. The listener-null guard keeps repeated calls from registering twice. A null handler
     * means callbacks arrive on the calling thread's looper. Without a context, only the initial
     * state is computed.
     */
    public final void register(@Nullable final Context context) {
        DeviceFilter.getInstance().loadLists();
        updateState(refreshDeviceState());
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN && context != null && deviceListener == null) {
            inputManager = (android.hardware.input.InputManager) context.getSystemService(android.content.Context.INPUT_SERVICE);
            deviceListener = createDeviceListener();
            inputManager.registerInputDeviceListener(deviceListener, null);
        }
    }

    /**
     * The device that sent the latest input event, -1 before any.
     */
    public final void setActiveDeviceId(int deviceId) {
        activeDeviceId = deviceId;
    }

    /**
     * inputManager is kept, so a later register call creates and registers a fresh listener.
     */
    public final void unregister() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN && inputManager != null && deviceListener != null) {
            inputManager.unregisterInputDeviceListener(deviceListener);
            deviceListener = null;
        }
    }

    public static final class AttachedDevice {
        AttachedDevice(int deviceId, int source, String productName) {
        }
    }

    /**
     * On a miss it tries to attach the device now, which posts an attach event when it succeeds.
     * The result is null when the device cannot be fetched or is not a gamepad.
     */
    @Nullable
    public final AttachedDevice getAttachedDevice(int deviceId) {
        AttachedDevice device = registry.findDevice(deviceId);
        if (device == null && registry.onDeviceAdded(deviceId)) {
            return registry.findDevice(deviceId);
        }
        return device;
    }

    public static final class DeviceChangeEvent {
        private DeviceChangeEvent(int deviceId, boolean attached, DeviceState state) {
        }
    }

    public static final class DeviceState {
        public boolean hasGamepad = false;
        public boolean hasKeyboard = false;
        public boolean hasMouse = false;
        public boolean hasRemoteStick = false;
        public String description = "";

        public boolean isNoDevice() {
            return !hasGamepad && !hasKeyboard && !hasMouse && !hasRemoteStick;
        }

        @Override
        public boolean equals(@Nullable Object obj) {
            // A null argument equals an empty state; this lets updateState skip posting when there
            // are no devices and buildDeviceState returned null.
            if (obj == null && isNoDevice()) {
                return true;
            }
            if (obj == null) return false;
            if (!(obj instanceof DeviceState)) return false;
            DeviceState another = (DeviceState) obj;
            // hasRemoteStick and description do not take part in equality.
            return hasGamepad == another.hasGamepad &&
                    hasKeyboard == another.hasKeyboard &&
                    hasMouse == another.hasMouse;
        }

        @Override
        @NonNull
        public String toString() {
            return "keyboard:" + hasKeyboard
                    + ",gamepad:" + hasGamepad
                    + ",mouse:" + hasMouse
                    + ",remoteStick:" + hasRemoteStick;
        }
    }

    /**
     * Maps device id to attached gamepad. Only ids that pass isGamepad are stored, and after every
     * update it sets the outer currentState.hasGamepad to whether the map is non-empty.
     */
    private final class DeviceRegistry {
        SparseArray<InputDeviceHub.AttachedDevice> attachedDevices = new SparseArray<>(3);

        /**
         * Adds the device to the given array only if it can be fetched, is a gamepad, and its id
         * is not already present. A duplicate id is logged and rejected with false.
         */
        private boolean tryAttach(int deviceId, SparseArray<InputDeviceHub.AttachedDevice> devices) {
            final InputDevice device = InputDeviceHub.getInputDeviceSafe(deviceId);
            if (device == null) return false;
            if (isGamepad(device)) {
                if (devices.get(deviceId) != null) {
                    Logger.logf("DeviceHub", "device %d already attach,ignore this devices", deviceId);
                    return false;
                }
                AttachedDevice newAttachedDevice = new AttachedDevice(deviceId, device.getSources(), device.getName());
                devices.put(deviceId, newAttachedDevice);
                return true;
            }
            return false;
        }

        /**
         * Rebuilds the gamepad set from every current device id, then diffs it against the stored
         * set. Ids that are gone get detach events and new ids get attach events. For example,
         * stored {5} and current {5,7} post a single attach for 7.
         */
        void syncDevices() {
            final int[] ids = InputDevice.getDeviceIds();
            final SparseArray<InputDeviceHub.AttachedDevice> newAttachedDevices = new SparseArray<>();
            for (int id : ids) {
                tryAttach(id, newAttachedDevices);
            }
            // The flag is written before any event is posted, so every event carries the updated
            // value.
            currentState.hasGamepad = newAttachedDevices.size() > 0;
            if (attachedDevices.size() > 0) {
                for (int i = 0; i < attachedDevices.size(); ++i) {
                    final int id = attachedDevices.keyAt(i);
                    if (newAttachedDevices.get(id) == null) {
                        attachedDevices.remove(id);
                        EventBusFactory.GLOBAL.post(new DeviceChangeEvent(id, false, currentState));
                    }
                }
            }
            for (int i = 0; i < newAttachedDevices.size(); ++i) {
                final int id = newAttachedDevices.keyAt(i);
                if (attachedDevices.get(id) == null) {
                    attachedDevices.put(id, newAttachedDevices.get(id));
                    EventBusFactory.GLOBAL.post(new DeviceChangeEvent(id, true, currentState));
                }
            }
        }

        /**
         * Ids that are not registered are ignored, and no event is posted for them.
         */
        void onDeviceRemoved(int deviceId) {
            InputDeviceHub.AttachedDevice removed = attachedDevices.get(deviceId);
            if (null == removed) return;
            attachedDevices.remove(deviceId);
            currentState.hasGamepad = attachedDevices.size() > 0;
            EventBusFactory.GLOBAL.post(new DeviceChangeEvent(deviceId, false, currentState));
        }

        @Nullable
        InputDeviceHub.AttachedDevice findDevice(int deviceId) {
            return attachedDevices.get(deviceId);
        }

        /**
         * Returns false without posting when the device is not a gamepad, cannot be fetched or is
         * already registered.
         */
        boolean onDeviceAdded(int deviceId) {
            if (!tryAttach(deviceId, attachedDevices)) return false;
            currentState.hasGamepad = attachedDevices.size() > 0;
            EventBusFactory.GLOBAL.post(new DeviceChangeEvent(deviceId, true, currentState));
            return true;
        }
    }

    /**
     * Process-wide singleton of configurable name lists. The lists are loaded at construction and
     * again on each register call.
     */
    private static class DeviceFilter {
        private static final DeviceFilter instance = new DeviceFilter();
        private final List<String> ignoreList = new ArrayList<>();
        private final List<String> notGamepadList = new ArrayList<>();

        private DeviceFilter() {
            loadLists();
        }

        public static DeviceFilter getInstance() {
            return instance;
        }

        // Reads a comma separated device name list (ASCII or full-width comma) from remote config
        private void loadList(String key, List<String> list) {
            String val = ConfigStore.getString("input_device_tv", key);
            // A missing or empty config value leaves the previous list untouched instead of
            // clearing it.
            if (val == null || val.isEmpty()) return;
            list.clear();
            // Entries are not trimmed, so "A, B" stores " B", which then matches only a device
            // name with that leading space. Names are compared whole and case-insensitively.
            String[] arr = val.split("[,\uff0c]");
            if (arr.length > 0) {
                Collections.addAll(list, arr);
            }
        }

        private boolean containsIgnoreCase(List<String> list, @NonNull String val) {
            for (String item : list) {
                if (val.equalsIgnoreCase(item)) return true;
            }
            return false;
        }

        public void loadLists() {
            loadList("ignore", ignoreList);
            loadList("not_gamepad", notGamepadList);
        }

        public boolean isIgnored(String deviceName) {
            if (TextUtils.isEmpty(deviceName)) return true;
            if (ignoreList.isEmpty()) return false;
            return containsIgnoreCase(ignoreList, deviceName);
        }

        /**
         * Empty names, one fixed name and any name containing "eventserver" are always rejected,
         * before the configurable list is consulted.
         */
        public boolean isNotGamepad(String deviceName) {
            if (TextUtils.isEmpty(deviceName)) return true;
            if ("uinput-fpc".equals(deviceName)) return true;
            if (deviceName.contains("eventserver")) return true;
            if (notGamepadList.isEmpty()) return false;
            return containsIgnoreCase(notGamepadList, deviceName);
        }
    }
}
