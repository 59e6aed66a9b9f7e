/*
 * Converts touch and stick coordinates into the numeric ranges sent to a GameRuntime, and holds
 * process-wide input state that other input classes read through static members. The screen size
 * is set once through setScreenSize and the view rectangle through setViewBounds. The absolute
 * converters map into the view rectangle, while the relative and formatted converters divide by
 * the screen size and multiply by scale. MouseReporter forwards mouse events, and ModifierState
 * tracks the shift and caps lock bits so that each key event it sends carries the current modifier
 * mask.
 */
package com.quavino.gaming.core.input.pc;

import android.os.Build;
import android.view.HapticFeedbackConstants;
import android.view.View;

import androidx.annotation.Nullable;

import com.quavino.gaming.hex.GameRuntime;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

public final class InputScaler {

    public static boolean hapticEnabled = true;

    public static long lastEventTime = 0;

    public static float scale = 1.0f;

    public static volatile boolean mouseEnabled = true;

    public static volatile boolean sendingPaused = false;

    public static volatile boolean cursorLocked = false;

    /**
     * Locale.US keeps the decimal separator a dot whatever the device locale; the pattern prints
     * at least one integer digit and exactly eight decimals, so 1 becomes "1.00000000".
     */
    private static final DecimalFormat decimalFormat = new DecimalFormat("#0.00000000", DecimalFormatSymbols.getInstance(Locale.US));

    @Nullable
    public static String formattedValue;

    private static MouseReporter mouseReporter = new MouseReporter();
    private static ModifierState modifierState = new ModifierState();
    private static int viewHeight;
    private static int viewOffsetX;
    private static int viewOffsetY;
    private static int viewWidth;
    private static int screenWidth;
    private static int screenHeight;

    /**
     * Clamps to [0, screenWidth]; before setScreenSize has stored a size the width is 0, so every
     * input ends up 0.
     */
    public static float clampX(float x) {
        if (x < 0) {
            return 0;
        } else {
            return Math.min(x, InputScaler.screenWidth);
        }

    }

    public static float clampY(float y) {
        if (y < 0) {
            return 0;
        } else {
            return Math.min(y, InputScaler.screenHeight);
        }

    }

    /**
     * Shifts x into view coordinates, clamps it to [0, viewWidth] and scales that span onto
     * 0..65535, truncating. Example: offset 100, width 1000 and x 600 give 500, then
     * 65535*500/1000 = 32767. With a zero width the clamp leaves 0, so the result is 0.
     */
    public static int toAbsoluteX(double x) {
        x -= viewOffsetX;
        x = Math.max(x, 0);
        x = Math.min(x, viewWidth);
        return (int) (viewWidth > 0 ? 65535 * x / viewWidth : x);
    }

    public static int toAbsoluteY(double y) {
        y -= viewOffsetY;
        y = Math.max(y, 0);
        y = Math.min(y, viewHeight);
        return (int) (viewHeight > 0 ? 65535 * y / viewHeight : y);
    }

    private static double identity(double out) {
        return out;
    }

    /**
     * Scales a delta by 3840*scale/screenWidth, truncates toward zero and clamps to [-254, 255].
     * Example: width 1920, scale 1 and x 10 give 20; x 200 gives 400, which is clamped to 255.
     * With no screen size set, the raw delta is only truncated and clamped.
     */
    public static int toRelativeX(double x) {
        if (screenWidth > 0) {
            x = x * 1920 * 2 * scale / screenWidth;
        }
        int i = (int) x;
        if (i > 255) {
            return 255;
        }
        return Math.max(i, -254);
    }

    public static int toRelativeY(double y) {
        if (screenHeight > 0) {
            y = y * 1280 * 2 * scale / screenHeight;
        }
        int i = (int) y;
        if (i > 255) {
            return 255;
        }
        return Math.max(i, -254);
    }


    /**
     * Same as toRelativeX with factor in place of the fixed 2, so factor 2 gives identical
     * results.
     */
    public static int toRelativeXScaled(double x, double factor) {
        if (screenWidth > 0) {
            x = x * 1920 * factor * scale / screenWidth;
        }
        int i = (int) (x);
        if (i > 255) {
            return 255;
        }
        return Math.max(i, -254);
    }

    public static int toRelativeYScaled(double y, double factor) {
        if (screenHeight > 0) {
            y = y * 1280 * factor * scale / screenHeight;
        }
        int i = (int) (y);
        if (i > 255) {
            return 255;
        }
        return Math.max(i, -254);
    }

    /**
     * Multiplies by 640*scale/screenWidth and formats with eight decimals. Example: width 1280,
     * scale 1 and x 2 give "1.00000000". Without a screen size the result is "0.00000000".
     */
    public static String formatRelativeX(double x) {
        if (screenWidth > 0) {
            x = x * 16 * 10 * 2 * 2 * scale / screenWidth;
        } else {
            x = 0;
        }
        return formatNumber(identity(x));
    }

    /**
     * Vertical counterpart using 360 in place of 640. Example: height 720, scale 1 and y 4 give
     * "2.00000000".
     */
    public static String formatRelativeY(double y) {
        if (screenHeight > 0) {
            y = y * 9 * 10 * 2 * 2 * scale / screenHeight;
        } else {
            y = 0;
        }
        return formatNumber(identity(y));
    }

    public static String formatNumber(double out) {
        return decimalFormat.format(out);
    }

    public static String formatFloat(float y) {
        return decimalFormat.format(y);
    }

    public static int getScreenHeight() {
        return screenHeight;
    }

    public static MouseReporter getMouseReporter() {
        return mouseReporter;
    }

    public static ModifierState getModifierState() {
        return modifierState;
    }

    public static int getScreenWidth() {
        return screenWidth;
    }

    /**
     * A null view or hapticEnabled false skips feedback. On API 27 and later KEYBOARD_PRESS is
     * used, and LONG_PRESS on older releases; FLAG_IGNORE_GLOBAL_SETTING makes the feedback play
     * even when the system haptic setting is off.
     */
    public static void performHaptic(View view) {
        if (view != null && hapticEnabled) {
            try {
                int feedbackConstant = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1 ? HapticFeedbackConstants.KEYBOARD_PRESS : HapticFeedbackConstants.LONG_PRESS;
                view.performHapticFeedback(feedbackConstant, HapticFeedbackConstants.FLAG_IGNORE_GLOBAL_SETTING);
            } catch (NullPointerException ignore) { }
        }
    }

    /**
     * Only the first landscape size (width >= height) is stored. Once screenWidth is positive,
     * later calls are ignored; a portrait call such as 1080x1920 is dropped while the fields are
     * still unset.
     */
    public static void setScreenSize(int width, int height) {
        if (screenWidth <= 0 && width >= height) {
            screenWidth = width;
            screenHeight = height;
        }
    }

    /**
     * Sets the rectangle that toAbsoluteX and toAbsoluteY map onto 0..65535; it can be replaced at
     * any time.
     */
    public static void setViewBounds(int offsetX, int offsetY, int width, int height) {
        viewOffsetX = offsetX;
        viewOffsetY = offsetY;
        viewWidth = width;
        viewHeight = height;
    }

    public static final class MouseReporter {
        /**
         * Appended as the last argument of every event this reporter sends; nothing here changes
         * it from 0.
         */
        private int buttonState = 0;

        public void sendMouseEvent(@Nullable GameRuntime sender, int type, int code, int x, int y) {
            if (sender != null) {
                sender.sendEvent(type, code, x, y, buttonState);
            }
        }

        public void sendMouseExtended(@Nullable GameRuntime sender, int type, int btn, int x, int y, int sub) {
            if (sender != null) {
                sender.sendEvent(type, btn, x, y, sub, buttonState);
            }
        }

        public void sendMouseExtendedAlt(@Nullable GameRuntime sender, int type, int axis, int x, int y, int extra) {
            if (sender != null) {
                sender.sendEvent(type, axis, x, y, extra, buttonState);
            }
        }

        /**
         * reportMove, reportButton and reportButtonDelayed only delegate to the three send methods
         * with the same arguments.
         */
        public void reportMove(@Nullable GameRuntime sender, int type, int code, int x, int y) {
            sendMouseEvent(sender, type, code, x, y);
        }

        public void reportButton(@Nullable GameRuntime sender, int type, int btn, int x, int y, int sub) {
            sendMouseExtended(sender, type, btn, x, y, sub);
        }

        public void reportButtonDelayed(@Nullable GameRuntime sender, int type, int btn, int x, int y, int sub) {
            sendMouseExtendedAlt(sender, type, btn, x, y, sub);
        }
    }

    // Modifier bits: 4 = shift, 0x10 = caps lock; events 104 = key down, 105 = key up
    public static final class ModifierState {
        /**
         * Bit mask shared by all key events sent through this instance; it records shift and caps
         * lock but never stores the metaState passed to pressKey.
         */
        private int modifiers = 0;

        public boolean isShiftDown() {
            return (modifiers & 4) == 4;
        }

        public void pressShift(GameRuntime sender) {
            modifiers |= 4;
            sender.sendEvent(104, 16, "shift", modifiers);
        }

        /**
         * Always sends a caps lock press and release with the bit cleared, then a shift release
         * only if shift is still recorded as down.
         */
        public void resetModifiers(GameRuntime sender) {
            setCapsLock(false, sender);
            if (isShiftDown()) {
                releaseShift(sender);
            }
        }

        /**
         * Clears bit 4 the same way as releaseShift, but the key-up goes through reportEvent
         * instead of sendEvent.
         */
        public void releaseShiftAsync(GameRuntime sender) {
            modifiers |= 4;
            modifiers = (modifiers ^ 4);
            sender.reportEvent(105, 16, "shift", modifiers);
        }

        public void releaseShift(GameRuntime sender) {
            // Setting and then XOR-ing bit 4 clears it whatever its previous value, e.g. 0x14
            // becomes 0x10, so caps lock survives.
            modifiers |= 4;
            modifiers = (modifiers ^ 4);
            sender.sendEvent(105, 16, "shift", modifiers);
        }

        /**
         * Sends shift down, then control down with metaState 6. Bit 4 is set in 6, so shift is not
         * released in between and the event mask is 6. It then sends control up and shift up
         * through reportEvent, leaving the mask without bit 4.
         */
        public void pressToolKey(GameRuntime sender) {
            pressShift(sender);
            pressKey(17, "control", 6, sender);
            sender.reportEvent(105, 17, "control", modifiers);
            releaseShiftAsync(sender);
        }

        /**
         * Brings the recorded shift state in line with bit 4 of metaState before the key-down,
         * sending a shift press or release if needed. Example: mask 0x10 and metaState 4 send
         * shift down with 0x14, then the key-down with 0x14.
         */
        public void pressKey(int keyCode, String text, int metaState, GameRuntime sender) {
            if ((metaState & 4) == 4) {
                if (!isShiftDown()) {
                    pressShift(sender);
                }
            } else {
                if (isShiftDown()) {
                    releaseShift(sender);
                }
            }
            sender.sendEvent(104, keyCode, text, modifiers | metaState);
        }

        /**
         * Sends only the key-up; a shift pressed by pressKey stays down until another call
         * releases it.
         */
        public void releaseKey(int keyCode, String text, GameRuntime sender) {
            sender.sendEvent(105, keyCode, text, modifiers);

        }

        /**
         * Clearing uses the same OR-then-XOR step as releaseShift; a CapsLock press and a release
         * are both sent, each carrying the new mask.
         */
        public void setCapsLock(boolean on, GameRuntime sender) {
            modifiers = on ? (modifiers | 0x10) :
                    ((modifiers | 0x10) ^ 0x10);
            sender.sendEvent(104, 20, "CapsLock", modifiers);
            sender.sendEvent(105, 20, "CapsLock", modifiers);
        }
    }
}
