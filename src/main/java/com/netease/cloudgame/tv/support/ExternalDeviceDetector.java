/*
 * Tracks which kinds of external input devices are attached and reports them to a web view and to
 * analytics. refreshDevices classifies every device ID as ignored, gamepad, keyboard, mouse or
 * remote stick, and ORs one bit per recognised kind into a state value. It compares both a text
 * report and that state with the last ones seen. A changed report is logged and sent as an
 * input_device_tv event, and a changed state is posted to the WebViewEx as external_dev_changed.
 * start runs a two-second main-thread poll of refreshDevices, and stop cancels it and forgets the
 * last state.
 */
package com.netease.cloudgame.tv.support;

import android.content.Context;
import android.hardware.input.InputManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.InputDevice;
import android.view.MotionEvent;

import androidx.annotation.NonNull;

import com.netease.android.cloudgame.event.Subscribe;
import com.netease.android.cloudgame.utils.DeviceUtils;
import com.netease.android.cloudgame.web.WebViewEx;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public class ExternalDeviceDetector {
    private WebViewEx webView;
    private Context context;
    private boolean running = false;
    /**
     * One bit per device kind, combined into the reported state. For example, a gamepad plus a
     * remote stick gives 4 | 8 = 12, and no recognised device gives 0.
     */
    private int mouseFlag = 1;
    private int keyboardFlag = 1 << 1;
    private int gamepadFlag = 1 << 2;
    private int remoteStickFlag = 1 << 3;

    /**
     * Static, so it is shared by all instances. resetLastReport clears it so the next refresh
     * re-sends the report even if devices are unchanged.
     */
    private static String lastReport;
    /**
     * -1 means no state has been sent yet. Every refresh yields 0 or more, so the first refresh
     * after construction or stop always notifies.
     */
    private int lastDeviceState = -1;

    /**
     * Matched as substrings of the lowercased device name in isIgnored.
     */
    private final static List<String> IGNORED_NAME_KEYWORDS = Arrays.asList("virtual", "rk29", "ff6800", "eventserver");

    /**
     * Static reflective handle on a private InputDevice flag, set up in the constructor. While it
     * is null, isExternal treats every device as external.
     */
    private static Field externalFlagField;//兼容小于 9 的版本

    /**
     * 重置上次上报的设备信息
     */
    public static void resetLastReport() {
        lastReport = null;
    }

    /**
     * A non-Boolean value, an access failure or a missing field all count as external. A device is
     * rejected here only when the flag reads false.
     */
    public static boolean isExternal(InputDevice device) {
        if (externalFlagField != null)
            try {
                Object o = externalFlagField.get(device);
                return o instanceof Boolean ? (boolean) o : true;
            } catch (IllegalAccessException e) {
                Logger.error("HSExternalDev", e);
            }
        return true;
    }

    /**
     * Names containing eventserver, and names matched by the not_gamepad list, are excluded first.
     * The device must then carry both the full gamepad and the full joystick source masks.
     */
    public static boolean isGamepad(InputDevice device) {
        if (device == null) {
            return false;
        }
        if (device.getName().contains("eventserver")) {
            return false;
        }
        // 配置为非手柄的设备名忽略掉
        if (DeviceFilter.getInstance().isNotGamepad(device.getName())) {
            return false;
        }

        int sources = device.getSources();
        return ((sources & InputDevice.SOURCE_GAMEPAD) == InputDevice.SOURCE_GAMEPAD) && ((sources & InputDevice.SOURCE_JOYSTICK) == InputDevice.SOURCE_JOYSTICK);
    }

    /**
     * 具备左右扳机轴，或者油门/刹车轴
     */
    public static final boolean hasStickAxes(InputDevice d) {
        // 左右扳机：LTRIGGER/RTRIGGER
        boolean triggers = d.getMotionRange(MotionEvent.AXIS_LTRIGGER) != null && d.getMotionRange(MotionEvent.AXIS_RTRIGGER) != null;
        if (triggers) {
            return true;
        }
        // 油门/刹车：GAS/BRAKE
        boolean gasBrake = d.getMotionRange(MotionEvent.AXIS_GAS) != null & d.getMotionRange(MotionEvent.AXIS_BRAKE) != null;
        return gasBrake;
    }

    /**
     * Needs any keyboard source bit plus the alphabetic keyboard type. Devices with a
     * non-alphabetic keyboard fall through to the mouse and remote stick checks.
     */
    private boolean isKeyboard(InputDevice device) {
        if (device == null) {
            return false;
        }
        int sources = device.getSources();
        return ((sources & InputDevice.SOURCE_KEYBOARD) != 0x0) && device.getKeyboardType() == InputDevice.KEYBOARD_TYPE_ALPHABETIC;
    }

    /**
     * Full mouse bits with no keyboard or joystick bits, so combined devices do not count as a
     * mouse.
     */
    public static boolean isMouse(InputDevice device) {
        if (device == null) {
            return false;
        }
        int sources = device.getSources();
        return ((sources & InputDevice.SOURCE_MOUSE) == InputDevice.SOURCE_MOUSE) && ((sources & (InputDevice.SOURCE_KEYBOARD | InputDevice.SOURCE_JOYSTICK)) == 0x0);
    }

    /**
     * True for the full D-pad or full keyboard mask. refreshDevices tests it last, so it only
     * marks devices not already taken as gamepad, keyboard or mouse.
     */
    public static boolean isRemoteStick(InputDevice device) {
        if (device == null) {
            return false;
        }

        int sources = device.getSources();

        return ((sources & InputDevice.SOURCE_DPAD) == InputDevice.SOURCE_DPAD)
                ||
                ((sources & InputDevice.SOURCE_KEYBOARD) == InputDevice.SOURCE_KEYBOARD);
    }

    /**
     * Only ever throws; its return type lets describeDevice pass it as a callback.
     */
    private static UnitValue throwOddParams() {
        throw new IllegalArgumentException("params.length should be even");
    }

    private void notifyDeviceChanged() {
        webView.postMessage("external_dev_changed", String.valueOf(lastDeviceState));
    }

    private void notifyDeviceChangedAsync() {
        webView.postMessage("external_dev_changed", String.valueOf(lastDeviceState));
    }

    /**
     * A device is skipped when it is null, not external, virtual on API 16+, named with an ignored
     * keyword, or in the remote ignore list. The single keyword exception is a mobile device named
     * exactly phone_virtual_gamepad. On API 19+ it must also carry one fixed vendor and product ID
     * pair.
     */
    public static boolean isIgnored(InputDevice device) {
        if (device == null) {
            return true;
        }
        if (!isExternal(device)) {
            return true;
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN && device.isVirtual()) {
            return true;
        }
        String deviceName = device.getName().toLowerCase();
        for (String keyword : IGNORED_NAME_KEYWORDS) {
            if (deviceName.contains(keyword)) {
                boolean isWhiteDevice = false;
                if (DeviceUtils.isMobileDevice() && "phone_virtual_gamepad".equalsIgnoreCase(deviceName)) {
                    isWhiteDevice = true;

                    if (isWhiteDevice && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                        int vendorId = device.getVendorId();
                        int productId = device.getProductId();
                        if (46517 == vendorId && 23387 == productId) {
                            isWhiteDevice = true;
                        } else {
                            isWhiteDevice = false;
                        }
                    }

                }
                if (!isWhiteDevice) {
                    return true;
                }
            }
        }
        if (DeviceFilter.getInstance().isIgnoredName(device.getName()))
            return true;

        return false;
    }

    /**
     * Main-looper handler, so polling and the web notifications it posts run on the UI thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Re-posts itself every 2000 ms while running is true. Clearing running or removing the
     * callbacks ends the loop.
     */
    private Runnable pollTask = new Runnable() {
        @Override
        public void run() {
            if (!running) return;

            refreshDevices();

            // 每 2 秒执行一次
            handler.postDelayed(this, 2000);
        }
    };

    /**
     * The checks run in a fixed order, so each device adds at most one bit. Gamepad, which also
     * needs stick axes, beats keyboard, keyboard beats mouse, and mouse beats remote stick. A
     * device matching none is reported as unknown and adds no bit. Report and state are
     * deduplicated separately, so a rename alone changes the analytics event without notifying the
     * page.
     */
    private void refreshDevices() {
        int[] deviceIds = InputDevice.getDeviceIds();
        StringBuilder report = new StringBuilder();
        int detectState = 0;
        // A null ID array yields an empty report and state 0.
        if (deviceIds != null)
            for (int id : deviceIds) {
                InputDevice device = InputDevice.getDevice(id);
                String deviceType = "unknown";
                if (isIgnored(device)) {
                    deviceType = "ignore";
                } else if (isGamepad(device) && hasStickAxes(device)) {
                    detectState |= gamepadFlag;
                    deviceType = "gamepad";
                } else if (isKeyboard(device)) {
                    detectState |= keyboardFlag;
                    deviceType = "keyboard";
                } else if (isMouse(device)) {
                    detectState |= mouseFlag;
                    deviceType = "mouse";
                } else if (isRemoteStick(device)) {
                    detectState |= remoteStickFlag;
                    deviceType = "remotestick";
                }
                report.append(describeDevice(device, "type", deviceType)).append("\n");
            }
        String reportStr = report.toString();
        if (!reportStr.equals(lastReport)) {
            Logger.info("HSExternalDev", reportStr);
            lastReport = reportStr;
            HashMap<String, Object> reportData = new HashMap<>();
            reportData.put("state", detectState);
            reportData.put("info", reportStr);
            BehaviorReporter.reportEventWithParams("input_device_tv", reportData);
        }

        if (detectState != lastDeviceState) {
            Logger.info("HSExternalDev", String.format("external device update from %d to %d", lastDeviceState, detectState));
            lastDeviceState = detectState;
            if (lastDeviceState >= 0) {
                // Posted instead of called directly, so the web view is notified after this
                // refresh returns.
                handler.post(() -> {
                    notifyDeviceChangedAsync();
                });
            }
        }
    }

    /**
     * Emits params as key/value pairs before the device fields, pipe-separated, e.g.
     * type=gamepad|id=5|name=Pad|virtual=false|source=gamepad,joystick,0x1000411|. With an odd
     * count, the unpaired last entry is dropped and throwOddParams is handed to
     * CGApp.INSTANCE.postCallback. A null device gives ???.
     */
    public String describeDevice(InputDevice device, String... params) {
        if (device == null) {
            return "???";
        }
        StringBuilder builder = new StringBuilder();
        if (params != null && params.length > 0) {
            if (params.length % 2 != 0) CGApp.INSTANCE.postCallback(ExternalDeviceDetector::throwOddParams);
            for (int i = 0; i < params.length / 2; i++) {
                builder.append(params[i * 2]).append("=").append(params[i * 2 + 1]).append("|");
            }
        }
        return builder.append("id=").append(device.getId()).append("|")
                .append("name=").append(device.getName()).append("|")
                .append("virtual=").append(device.isVirtual()).append("|")
                .append("source=").append(describeSources(device.getSources())).append("|")
                .toString();
    }

    /**
     * A kind is listed only when every bit of its source constant is set, and the raw hex follows.
     * For example, 0x1000411 gives gamepad,joystick,0x1000411, since the keyboard and mouse masks
     * are incomplete.
     */
    public String describeSources(int sources) {
        StringBuilder sourcesStr = new StringBuilder();
        if ((sources & InputDevice.SOURCE_GAMEPAD) == InputDevice.SOURCE_GAMEPAD) {
            sourcesStr.append("gamepad,");
        }
        if ((sources & InputDevice.SOURCE_JOYSTICK) == InputDevice.SOURCE_JOYSTICK) {
            sourcesStr.append("joystick,");
        }
        if ((sources & InputDevice.SOURCE_KEYBOARD) == InputDevice.SOURCE_KEYBOARD) {
            sourcesStr.append("keyboard,");
        }
        if ((sources & InputDevice.SOURCE_MOUSE) == InputDevice.SOURCE_MOUSE) {
            sourcesStr.append("mouse,");
        }
        return sourcesStr.append("0x").append(Integer.toHexString(sources)).toString();
    }

    /**
     * Singleton holding two name lists from the remote input_device_tv config. It loads on
     * creation and reloads on each start.
     */
    private static class DeviceFilter {
        private static final DeviceFilter INSTANCE = new DeviceFilter();
        private final List<String> ignoreList = new ArrayList<>();
        private final List<String> notGamepadList = new ArrayList<>();

        private DeviceFilter() {
            reload();
        }

        public static DeviceFilter getInstance() {
            return INSTANCE;
        }

        public void reload() {
            loadList("ignore", ignoreList);
            loadList("not_gamepad", notGamepadList);
        }

        /**
         * Splits on ASCII or full-width commas without trimming, so a space after a comma stays in
         * the entry. A missing or empty value leaves the old list untouched instead of clearing
         * it.
         */
        private void loadList(String key, List<String> list) {
            String value = Monitor.INSTANCE.getString("input_device_tv", key);
            if (value == null || value.isEmpty()) return;

            list.clear(); // 每次加载前清空
            String[] split = value.split("[,，]");
            if (split.length > 0) {
                Collections.addAll(list, split);
            }
        }

        /**
         * A null or empty name counts as ignored. Otherwise the whole name must equal an entry,
         * ignoring case; containing it is not enough.
         */
        public boolean isIgnoredName(String name) {
            if (TextUtils.isEmpty(name)) return true;
            if (ignoreList.isEmpty()) return false;
            return containsIgnoreCase(ignoreList, name);
        }

        /**
         * Same matching against the not_gamepad list. An empty name is never treated as a gamepad.
         */
        public boolean isNotGamepad(String name) {
            if (TextUtils.isEmpty(name)) return true;
            if (notGamepadList.isEmpty()) return false;
            return containsIgnoreCase(notGamepadList, name);
        }

        private boolean containsIgnoreCase(List<String> list, @NonNull String target) {
            for (String str : list) {
                if (target.equalsIgnoreCase(str)) return true;
            }
            return false;
        }
    }

    /**
     * Rebuilt by start; stop unregisters it from InputManager when present.
     */
    InputManager.InputDeviceListener deviceListener;

    /**
     * Sets the static reflective field on API 9+, leaving it null if the field is absent. On API
     * 16+ it also prepares a listener whose callbacks log the device and run refreshDevices.
     */
    public ExternalDeviceDetector(WebViewEx webView) {
        this.webView = webView;
        this.context = webView.getContext();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
            try {
                externalFlagField = InputDevice.class.getDeclaredField("mIsExternal");
                externalFlagField.setAccessible(true);
            } catch (NoSuchFieldException e) {
                externalFlagField = null;
                Logger.error("HSExternalDev", e);
            }
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            deviceListener = new InputManager.InputDeviceListener() {
                @Override
                public void onInputDeviceAdded(int deviceId) {
                    Logger.info("HSExternalDev", "onInputDeviceAdded " + describeDevice(InputDevice.getDevice(deviceId)));
                    refreshDevices();
                }

                @Override
                public void onInputDeviceChanged(int deviceId) {
                    Logger.info("HSExternalDev", "onInputDeviceChanged " + describeDevice(InputDevice.getDevice(deviceId)));
                    refreshDevices();
                }

                @Override
                public void onInputDeviceRemoved(int deviceId) {
                    Logger.info("HSExternalDev", "onInputDeviceRemoved " + describeDevice(InputDevice.getDevice(deviceId)));
                    refreshDevices();
                }
            };
        }

    }

    /**
     * Calls start on each web_msg_start_external_detect event.
     */
    @Subscribe("web_msg_start_external_detect")
    public void onStartDetect(EmptyMarker emptyMarker) {
        start();
    }

    /**
     * A call while already running does not restart. It re-posts the last state, if there is one,
     * so a repeated request still gets the current value. A fresh start reloads the filters,
     * builds a new listener and posts the first poll at once.
     */
    public synchronized void start() {
        if (running) {
            if (lastDeviceState >= 0) {
                handler.post(() -> {
                    notifyDeviceChanged();
                });
            }
            return;
        }

        DeviceFilter.getInstance().reload();
        // Create the device change listener
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            deviceListener = new InputManager.InputDeviceListener() {
                @Override
                public void onInputDeviceAdded(int deviceId) {
                    Logger.info("HSExternalDev", "onInputDeviceAdded " + describeDevice(InputDevice.getDevice(deviceId)));
                    refreshDevices();
                }

                @Override
                public void onInputDeviceChanged(int deviceId) {
                    Logger.info("HSExternalDev", "onInputDeviceChanged " + describeDevice(InputDevice.getDevice(deviceId)));
                    refreshDevices();
                }

                @Override
                public void onInputDeviceRemoved(int deviceId) {
                    Logger.info("HSExternalDev", "onInputDeviceRemoved " + describeDevice(InputDevice.getDevice(deviceId)));
                    refreshDevices();
                }
            };
        }
        running = true;
        handler.post(pollTask);
    }


    /**
     * Resetting lastDeviceState to -1 makes the first refresh after the next start notify again,
     * even if devices are unchanged.
     */
    public synchronized void stop() {
        handler.removeCallbacks(pollTask);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN && deviceListener != null) {
            InputManager inputManager = (InputManager) context.getSystemService(Context.INPUT_SERVICE);
            inputManager.unregisterInputDeviceListener(deviceListener);
        }
        lastDeviceState = -1;
        running = false;
    }

}
