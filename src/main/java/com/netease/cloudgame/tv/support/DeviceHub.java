/*
 * Finds the input devices Android reports, sorts them into gamepad, mouse, D-pad remote and
 * alphabetic keyboard (or unknown when virtual), and posts the results on the global event bus.
 * start() builds a DeviceInfo snapshot and posts it if it differs from the current one. It then
 * resyncs the gamepad tracker and, on API 16 and up, registers an InputManager listener whose
 * callbacks repeat the snapshot and then update the tracker. The snapshot and the tracker share
 * the info field, and the tracker overwrites info.gamepad from its own set of attached gamepads,
 * so its result is the one left in place.
 */
package com.netease.cloudgame.tv.support;

import android.content.Context;
import android.hardware.input.InputManager;
import android.os.Build;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.InputDevice;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import com.netease.android.cloudgame.event.EventBusFactory;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

public final class DeviceHub {
    /**
     * Latest snapshot. updateInfo swaps a null result for an empty DeviceInfo so this stays
     * non-null, and DeviceTracker changes its gamepad flag in place without a new post.
     */
    @NonNull
    private DeviceInfo info;

    /**
     * Reflective handle cached across all instances. It stays null when the field is absent, so
     * the lookup is tried again on every call.
     */
    private static Field isExternalField;
    /**
     * When true, refreshDeviceInfo logs each device description that differs from the last one
     * logged.
     */
    private boolean reportEnabled;
    private InputManager inputManager;
    /**
     * Non-null once start has registered it, which stops repeated start calls from registering a
     * second listener.
     */
    private InputManager.InputDeviceListener deviceListener;
    private final DeviceTracker tracker;

    /**
     * Static, so the "changed" test in refreshDeviceInfo is shared by every DeviceHub instance.
     */
    private static String lastInfo;
    
    public DeviceHub(boolean reportEnabled) {
        this.info = new DeviceInfo();
        this.inputManager = null;
        this.deviceListener = null;
        tracker = new DeviceTracker();
        this.reportEnabled = reportEnabled;
    }

    // Reads the hidden mIsExternal flag; a device counts as external unless the flag says otherwise.
    private static boolean isExternalDevice(InputDevice device) {
        boolean isExternal = true;
        if (isExternalField == null) {
            try {
                Field mIsExternal = InputDevice.class.getDeclaredField("mIsExternal");
                isExternalField = mIsExternal;
                mIsExternal.setAccessible(true);
            } catch (NoSuchFieldException ignored) {
                isExternalField = null;
            }
        }
        // A read failure or a non-Boolean value leaves the default true, so the device falls
        // through to the other virtual checks.
        if (isExternalField != null) {
            try {
                Object ext = isExternalField.get(device);
                if (ext instanceof Boolean) {
                    isExternal = (boolean) ext;
                }
            } catch (Exception ignored) {
                // ignore
            }
        }
        return isExternal;
    }



    /**
     * Each callback rebuilds the whole snapshot first and updates the tracker second, so the
     * tracker's gamepad flag is the one left in info.
     */
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    private InputManager.InputDeviceListener createDeviceListener() {
        return new InputManager.InputDeviceListener() {
            @Override
            public void onInputDeviceAdded(int deviceId) {
                updateInfo(refreshDeviceInfo());
                // Only gamepads are attached, so other device types produce no DeviceChangeEvent.
                tracker.onAdded(deviceId);
            }

            @Override
            public void onInputDeviceChanged(int deviceId) {
                updateInfo(refreshDeviceInfo());
                // A changed device may have gained or lost gamepad sources, so the whole attached
                // set is rebuilt rather than just this id.
                tracker.resync();
            }

            @Override
            public void onInputDeviceRemoved(int deviceId) {
                updateInfo(refreshDeviceInfo());
                tracker.onRemoved(deviceId);
            }
        };
    }

    @Nullable
    public static InputDevice getDevice(int id) {
        try {
            return InputDevice.getDevice(id);
        } catch (RuntimeException e) {
            Logger.logThrowable(e);
        }
        return null;
    }


    public static boolean isGamepad(@Nullable InputDevice device) {
        if (device == null) {
            return false;
        }
        // Names containing eventserver, or exactly equal to uinput-fpc, are rejected before the
        // source bits are checked.
        if(device.getName().contains("eventserver")){
            return false;
        }
        if ("uinput-fpc".equals(device.getName())) {
            return false;
        }
        int sources = device.getSources();
        // Both masks must match in full. For example, sources 0x01000411 hold SOURCE_GAMEPAD 0x401
        // and SOURCE_JOYSTICK 0x01000010 and pass, while a pad reporting only 0x401 fails.
        return ((sources & InputDevice.SOURCE_GAMEPAD) == InputDevice.SOURCE_GAMEPAD
                && (sources & InputDevice.SOURCE_JOYSTICK) == InputDevice.SOURCE_JOYSTICK);
    }

    /**
     * A device counts as virtual when it is not external, when the platform marks it virtual on
     * API 16 and up, or when its lowercased name contains one of the listed fragments. The first
     * match wins.
     */
    private static boolean isVirtualDevice(@NonNull InputDevice device) {
        if (!isExternalDevice(device)) {
            return true;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN
                && device.isVirtual()) {
            return true;
        }
        if (!TextUtils.isEmpty(device.getName())) {
            String name = device.getName().toLowerCase();
            String[] dict = {
                    "virtual",
                    "rk29",
                    "ff6800",
                    "eventserver",
            };
            for (String s : dict) {
                if (name.contains(s)) {
                    return true;
                }
            }
        }
        return false;
    }

    public static boolean isKeyboard(@Nullable InputDevice device) {
        if (device == null) {
            return false;
        }
        int sources = device.getSources();
        // Any keyboard source bit is enough, but the keyboard type must be alphabetic.
        return ((sources & InputDevice.SOURCE_KEYBOARD) != 0
                && device.getKeyboardType() == InputDevice.KEYBOARD_TYPE_ALPHABETIC);
    }

    public static boolean isMouse(@Nullable InputDevice device) {
        if (device == null) {
            return false;
        }
        // Virtual pointers never count as mice, even when their sources include the mouse bits.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN && device.isVirtual()) {
            return false;
        }
        int sources = device.getSources();
        return ((sources & InputDevice.SOURCE_MOUSE) == InputDevice.SOURCE_MOUSE);
    }

    public static boolean isRemoteStick(@Nullable InputDevice device) {
        if (device == null) {
            return false;
        }
        int sources = device.getSources();
        // Needs the full SOURCE_DPAD mask; a gamepad that also reports it counts as both a gamepad
        // and a remote.
        return ((sources & InputDevice.SOURCE_DPAD) == InputDevice.SOURCE_DPAD);
    }

    @Nullable
    public static DeviceInfo collectDeviceInfo() {
        // Returns null when no device ids are listed. Otherwise the result can still have every
        // flag false.
        int[] ids = InputDevice.getDeviceIds();
        if (ids != null && ids.length != 0) {
            DeviceInfo deviceInfo = new DeviceInfo();
            StringBuilder buffer = new StringBuilder();
            for (int id : ids) {
                InputDevice device = DeviceHub.getDevice(id);
                if (device != null) {
                    buffer.append("name:");
                    buffer.append(device.getName());
                    buffer.append(",type:");
                    // A virtual device is tagged uk and sets no flags. The other tests are not
                    // exclusive, so one device can add several tags, as in gprs.
                    if (isVirtualDevice(device)) {
                        buffer.append("uk");
                    } else {
                        if (isGamepad(device)) {
                            deviceInfo.gamepad = true;
                            buffer.append("gp");
                        }
                        if (isMouse(device)) {
                            deviceInfo.mouse = true;
                            buffer.append("ms");
                        }
                        if (isRemoteStick(device)) {
                            deviceInfo.remote = true;
                            buffer.append("rs");
                        }
                        if (isKeyboard(device)) {
                            deviceInfo.keyboard = true;
                            buffer.append("kb");
                        }
                    }
                    buffer.append(",sources:0x");
                    buffer.append(Integer.toHexString(device.getSources()));
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        buffer.append(",virtual:");
                        buffer.append(device.isVirtual());
                    }
                    // Each device ends with a pipe and a newline, so a gamepad line reads like
                    // name:Pad,type:gp,sources:0x1000411,virtual:false|.
                    buffer.append("|\n");
                }
            }
            deviceInfo.description = buffer.toString();
            return deviceInfo;
        }
        return null;
    }

    /**
     * One-shot callback shared by all instances. The next updateInfo call hands it the raw,
     * possibly null, result and clears it, whether or not the info changed.
     */
    @Nullable
    private static InfoCallback pendingCallback;
    
    private void updateInfo(@Nullable DeviceInfo i) {
        // A change in remote or description alone neither replaces info nor posts, and a null
        // result counts as equal to an empty info. Example: current {gamepad=true} with null
        // passed in is not equal, so info becomes an empty DeviceInfo and is posted.
        if (!info.equals(i)) {
            info = i != null ? i : new DeviceInfo();
            EventBusFactory.GLOBAL.post(info);
        }
        if (pendingCallback != null) {
            pendingCallback.onInfo(i);
            pendingCallback = null;
        }
    }
    
    public DeviceInfo refreshDeviceInfo() {
        DeviceInfo deviceInfo = collectDeviceInfo();
        if(reportEnabled && deviceInfo != null){
            // Only a description that differs from the last logged one is logged, so repeated
            // refreshes with the same devices stay quiet.
            if (deviceInfo.description != null && !deviceInfo.description.equals(lastInfo)){
                lastInfo = deviceInfo.description;
                Map<String, String> map = new HashMap<>();
                map.put("info", lastInfo);
                Logger.logMessage("DeviceHub",deviceInfo.description);
            }
        }
        return deviceInfo;
    }

    public final void syncTracker() {
        tracker.resync();
    }

    /**
     * The snapshot runs first, the tracker resync then overwrites info.gamepad, and only after
     * that is the listener registered. A null context skips registration but still runs both
     * updates. Passing a null Handler delivers the callbacks on the calling thread's looper.
     */
    public final void start(@Nullable Context context) {
        updateInfo(refreshDeviceInfo());
        syncTracker();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN && context != null) {
            if (deviceListener == null) {
                inputManager = (InputManager) context.getSystemService(Context.INPUT_SERVICE);
                deviceListener = createDeviceListener();
                inputManager.registerInputDeviceListener(deviceListener, null);
            }
        }
    }

    public interface InfoCallback {
        void onInfo(@Nullable DeviceHub.DeviceInfo info);
    }

    /**
     * Posted by the tracker for each attach and detach. Its constructor keeps none of its
     * arguments, so subscribers receive only the event type.
     */
    public static final class DeviceChangeEvent {
        private DeviceChangeEvent(int deviceId, boolean added, DeviceInfo info) {

        }
    }

    /**
     * The tracker stores one per attached id as a non-null marker; it keeps none of its arguments.
     */
    public static final class AttachedDevice {
        AttachedDevice(int deviceId, int sources, String name) {

        }
    }

    public static final class DeviceInfo {
        public boolean gamepad = false;
        public boolean keyboard = false;
        public boolean mouse = false;
        public boolean remote = false;
        public String description = "";

        /**
         * Ignores description, so an info that has only device text is still empty.
         */
        public boolean isEmpty() {
            return !gamepad && !keyboard && !mouse && !remote;
        }

        /**
         * Two infos match when gamepad, keyboard and mouse agree; remote and description are not
         * compared.
         */
        @Override
        public boolean equals(@Nullable Object obj) {
            // null and empty info is equals
            if (obj == null && isEmpty()) {
                return true;
            }
            if (obj == null) {
                return false;
            }
            if (!(obj instanceof DeviceInfo)) {
                return false;
            }
            DeviceInfo another = (DeviceInfo) obj;
            return gamepad == another.gamepad
                    && keyboard == another.keyboard
                    && mouse == another.mouse;
        }
    }

    /**
     * An inner class, so its writes to info.gamepad reach the enclosing hub's current snapshot.
     */
    private final class DeviceTracker {
        SparseArray<AttachedDevice> attached;

        DeviceTracker() {
            attached = new SparseArray<>(3);
        }

        /**
         * Adds id to into only when the device exists, is a gamepad and is not already there, and
         * returns whether it was added.
         */
        private boolean tryAttach(int id,
                                  SparseArray<DeviceHub.AttachedDevice> into
        ) {
            InputDevice d = getDevice(id);
            if (d == null) {
                return false;
            }
            if (!isGamepad(d)) {
                return false;
            }
            if (into.get(id) != null) {
                Logger.logFormat("DeviceHub", "device %d already attach,ignore this devices", id);
                return false;
            }
            into.put(id, new AttachedDevice(id, d.getSources(), d.getName()));
            return true;
        }

        void onRemoved(int id) {
            AttachedDevice old = attached.get(id);
            if (old == null) {
                return;
            }
            attached.remove(id);
            // The flag follows the remaining attached count, so removing the last gamepad clears
            // it.
            info.gamepad = attached.size() > 0;
            DeviceChangeEvent event = new DeviceChangeEvent(id, false, info);
            EventBusFactory.GLOBAL.post(event);
        }

        /**
         * Returns false for non-gamepads and duplicates, and in that case posts nothing.
         */
        boolean onAdded(int id) {
            if (!tryAttach(id, attached)) {
                return false;
            }
            info.gamepad = attached.size() > 0;
            DeviceChangeEvent event = new DeviceChangeEvent(id, true, info);
            EventBusFactory.GLOBAL.post(event);
            return true;
        }

        void resync() {
            int[] ids = InputDevice.getDeviceIds();
            // A fresh set built from the current device list; comparing it with attached shows
            // which devices left and which arrived.
            SparseArray<AttachedDevice> next = new SparseArray<>();
            for (int id : ids) {
                tryAttach(id, next);
            }
            // Set before any event is posted, so subscribers that read info see the new gamepad
            // state.
            info.gamepad = next.size() > 0;
            // Send remove event
            if (attached.size() > 0) {
                // iterate backwards so removing an entry does not skip the next one
                for (int i = attached.size() - 1; i >= 0; i--) {
                    int id = attached.keyAt(i);
                    if (next.get(id) == null) {
                        attached.remove(id);
                        DeviceChangeEvent event = new DeviceChangeEvent(id, false, info);
                        EventBusFactory.GLOBAL.post(event);
                    }
                }
            }
            // Send add event
            for (int i = 0; i < next.size(); i++) {
                int id = next.keyAt(i);
                // Ids already attached keep their old entry and produce no event.
                if (attached.get(id) == null) {
                    attached.put(id, next.get(id));
                    DeviceChangeEvent event = new DeviceChangeEvent(id, true, info);
                    EventBusFactory.GLOBAL.post(event);
                }
            }
        }
    }
}
