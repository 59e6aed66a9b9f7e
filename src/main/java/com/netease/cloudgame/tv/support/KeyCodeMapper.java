/*
 * Static, stateless helpers that turn Android key data into another scheme: toKeyCode gives
 * numeric codes, ASCII for letters and digits, getKeyLabel gives text names, toKeyIndex gives
 * small button indices, and getModifiers gives a bit mask of meta states. Keys with no entry fall
 * through to the caller's unicode value, the char, or the Android code itself, so they are passed
 * on rather than dropped.
 */
package com.netease.cloudgame.tv.support;

import android.view.InputEvent;
import android.view.KeyEvent;

public final class KeyCodeMapper {
    /**
     * Ignores its argument and returns 0.
     */
    static int unusedCode(int keyCode) {
        return 0;
    }

    /**
     * F1 to F12 are computed from the offset from KEYCODE_F1, e.g. KEYCODE_F5 gives "F" + (4 + 1)
     * = "F5"; anything without a case falls to the given char.
     */
    static String getKeyLabel(int androidCode, char unicodeChar) {
        if (androidCode >= KeyEvent.KEYCODE_F1 && androidCode <= KeyEvent.KEYCODE_F12) {
            return "F" + (androidCode - KeyEvent.KEYCODE_F1 + 1);
        }
        // Arrow, Shift and Alt labels fold left and right variants into one name, so the label
        // cannot tell which side was pressed.
        switch (androidCode) {
            case KeyEvent.KEYCODE_ESCAPE:
                return "Escape";
            case KeyEvent.KEYCODE_FORWARD_DEL:
                return "Del";
            case KeyEvent.KEYCODE_DEL:
                return "Backspace";
            case KeyEvent.KEYCODE_MOVE_HOME:
                return "Home";
            case KeyEvent.KEYCODE_CAPS_LOCK:
                return "CapsLock";
            case KeyEvent.KEYCODE_PAGE_UP:
                return "PageUp";
            case KeyEvent.KEYCODE_PAGE_DOWN:
                return "PageDown";
            case KeyEvent.KEYCODE_MOVE_END:
                return "End";
            case KeyEvent.KEYCODE_DPAD_UP:
                return "ArrowUp";
            case KeyEvent.KEYCODE_DPAD_DOWN:
                return "ArrowDown";
            case KeyEvent.KEYCODE_DPAD_LEFT:
                return "ArrowLeft";
            case KeyEvent.KEYCODE_DPAD_RIGHT:
                return "ArrowRight";
            case KeyEvent.KEYCODE_SHIFT_LEFT:
            case KeyEvent.KEYCODE_SHIFT_RIGHT:
                return "Shift";
            case KeyEvent.KEYCODE_ALT_LEFT:
            case KeyEvent.KEYCODE_ALT_RIGHT:
                return "Alt";
            case KeyEvent.KEYCODE_SEMICOLON:
                return ";";
            case KeyEvent.KEYCODE_MINUS:
                return "-";
            case KeyEvent.KEYCODE_EQUALS:
                return "=";
            case KeyEvent.KEYCODE_BACKSLASH:
                return "\\";
            case KeyEvent.KEYCODE_SLASH:
                return "/";
            case KeyEvent.KEYCODE_TAB:
                return "Tab";
            case KeyEvent.KEYCODE_SPACE:
                return "/ ";
            case KeyEvent.KEYCODE_ENTER:
            case KeyEvent.KEYCODE_DPAD_CENTER:
                return "Enter";
            case KeyEvent.KEYCODE_COMMA:
                return ",";
            case KeyEvent.KEYCODE_PERIOD:
                return ".";
            // Numpad operators reuse the labels of their main-keyboard twins, so "/" or "-" alone
            // does not show which key was pressed, while numpad Enter gives lowercase "enter" and
            // Enter or DPAD_CENTER give "Enter".
            case KeyEvent.KEYCODE_NUMPAD_DIVIDE:
                return "/";
            case KeyEvent.KEYCODE_NUMPAD_MULTIPLY:
                return "*";
            case KeyEvent.KEYCODE_NUMPAD_SUBTRACT:
                return "-";
            case KeyEvent.KEYCODE_NUMPAD_ADD:
                return "+";
            case KeyEvent.KEYCODE_NUMPAD_DOT:
                return ".";
            case KeyEvent.KEYCODE_NUM_LOCK:
                return "numlock";
            case KeyEvent.KEYCODE_NUMPAD_ENTER:
                return "enter";
            default:
                // String.valueOf yields a one-character string, so this path never returns an
                // empty label, even for char 0.
                return String.valueOf(unicodeChar);
        }
    }

    /**
     * Maps selected Android codes to small indices. Several inputs share an index, for example
     * BUTTON_X and BUTTON_4 both give 2, so the mapping cannot be reversed.
     */
    static int toKeyIndex(int androidCode) {
        // Face buttons collapse onto the numbered ones: A and BUTTON_3 give 0, B and BUTTON_2 give
        // 1, Y and BUTTON_1 give 3, while L1 and BUTTON_5 give 4 and R1 and BUTTON_6 give 5.
        switch (androidCode) {
            case KeyEvent.KEYCODE_BUTTON_X:
                return 2;
            case KeyEvent.KEYCODE_BUTTON_1:
                return 3;
            case KeyEvent.KEYCODE_BUTTON_2:
                return 1;
            case KeyEvent.KEYCODE_BUTTON_3:
                return 0;
            case KeyEvent.KEYCODE_BUTTON_4:
                return 2;
            case KeyEvent.KEYCODE_BUTTON_5:
            case KeyEvent.KEYCODE_BUTTON_L1:
                return 4;
            case KeyEvent.KEYCODE_BUTTON_6:
                return 5;
            case KeyEvent.KEYCODE_BUTTON_R1:
                return 5;
            case KeyEvent.KEYCODE_BUTTON_Y:
                return 3;
            case KeyEvent.KEYCODE_BUTTON_L2:
                return 6;
            case KeyEvent.KEYCODE_BUTTON_R2:
                return 7;
            case KeyEvent.KEYCODE_BUTTON_9:
                return 8;
            case KeyEvent.KEYCODE_BUTTON_B:
                return 1;
            case KeyEvent.KEYCODE_BUTTON_10:
                return 9;
            case KeyEvent.KEYCODE_BUTTON_A:
                return 0;
            case KeyEvent.KEYCODE_BUTTON_SELECT:
                return 8;
            case KeyEvent.KEYCODE_BUTTON_START:
                return 9;
            // Stick clicks take 10 (left) and 11 (right), and the D-pad takes 12 to 15 in up,
            // down, left, right order.
            case KeyEvent.KEYCODE_BUTTON_THUMBR:
                return 11;
            case KeyEvent.KEYCODE_BUTTON_THUMBL:
                return 10;
            case KeyEvent.KEYCODE_DPAD_RIGHT:
                return 15;
            case KeyEvent.KEYCODE_DPAD_LEFT:
                return 14;
            case KeyEvent.KEYCODE_DPAD_DOWN:
                return 13;
            case KeyEvent.KEYCODE_DPAD_UP:
                return 12;
            // Back shares index 8 with BUTTON_SELECT and BUTTON_9.
            case KeyEvent.KEYCODE_BACK:
                return 8;
        }
        // Unmapped codes pass through unchanged, so a small raw code can equal an index; KEYCODE_0
        // is 7, the same value BUTTON_R2 maps to.
        return androidCode; // 默认硬件键和系统一致
    }

    /**
     * Ranges are checked before the switch: letters map by offset from KEYCODE_A, e.g. KEYCODE_C
     * gives 2 + 65 = 67 ('C'); top-row and numpad digits both land on 48 to 57, so numpad 5 and 5
     * both give 53; F1 to F12 give 112 to 123.
     */
    public static int toKeyCode(int androidCode, int unicode) {
        if (androidCode >= KeyEvent.KEYCODE_A && androidCode <= KeyEvent.KEYCODE_Z) {
            return (androidCode - KeyEvent.KEYCODE_A) + 65; // A - Z
        } else if (androidCode >= KeyEvent.KEYCODE_0 && androidCode <= KeyEvent.KEYCODE_9) {
            return androidCode - KeyEvent.KEYCODE_0 + 48; // 0 - 9
        } else if (androidCode >= KeyEvent.KEYCODE_NUMPAD_0 && androidCode <= KeyEvent.KEYCODE_NUMPAD_9) {
            return (androidCode - KeyEvent.KEYCODE_NUMPAD_0) + 48; // NUMPAD 0 - 9
        } else if (androidCode >= KeyEvent.KEYCODE_F1 && androidCode <= KeyEvent.KEYCODE_F12) {
            return androidCode - KeyEvent.KEYCODE_F1 + 112; // F1 - F12
        }
        switch (androidCode) {

            case KeyEvent.KEYCODE_CAPS_LOCK: // CapsLock
                return 20;

            case KeyEvent.KEYCODE_PAGE_UP: // PageUp
                return 33;
            case KeyEvent.KEYCODE_PAGE_DOWN: // PageDown
                return 34;
            case KeyEvent.KEYCODE_MOVE_END: // End Key
                return 35;
            case KeyEvent.KEYCODE_MOVE_HOME: // Home Key
                return 36;
            case KeyEvent.KEYCODE_DPAD_LEFT: //Arrow left
                return 37;
            case KeyEvent.KEYCODE_DPAD_UP: //Arrow up
                return 38;
            case KeyEvent.KEYCODE_DPAD_RIGHT: //Arrow right
                return 39;
            case KeyEvent.KEYCODE_DPAD_DOWN: //Arrow down
                return 40;
            case KeyEvent.KEYCODE_DPAD_CENTER:
                return 13;
            case KeyEvent.KEYCODE_FORWARD_DEL: // Del
                return 46;
            case KeyEvent.KEYCODE_WINDOW:
                return 91;

            case KeyEvent.KEYCODE_COMMA:// ,
                return 188;
            case KeyEvent.KEYCODE_PERIOD:// .
                return 190;
            case KeyEvent.KEYCODE_SEMICOLON: // ;
                return 186;
            case KeyEvent.KEYCODE_SLASH: // /
                return 191;
            case KeyEvent.KEYCODE_BACKSLASH: // '\'
                return 220;
            case KeyEvent.KEYCODE_EQUALS: // =
                return 187;
            case KeyEvent.KEYCODE_LEFT_BRACKET: // KEYCODE_LEFT_BRACKET
                return 219;

            case KeyEvent.KEYCODE_MINUS: // -
                return 189;
            case KeyEvent.KEYCODE_APOSTROPHE: // '
                return 222;
            case KeyEvent.KEYCODE_RIGHT_BRACKET: // KEYCODE_RIGHT_BRACKET
                return 221;
            case KeyEvent.KEYCODE_GRAVE: //`
                return 192;

            case KeyEvent.KEYCODE_DEL: //Backspace
                return 8;

            case KeyEvent.KEYCODE_NUM_LOCK: //numlock
                return 144;

            // Numpad operators get codes apart from their main-keyboard twins, e.g. numpad minus
            // 109 against 189, but numpad Enter returns 13 like Enter and DPAD_CENTER; each
            // grouped code returns from the inner switch.
            case KeyEvent.KEYCODE_NUMPAD_DIVIDE:
            case KeyEvent.KEYCODE_NUMPAD_MULTIPLY:
            case KeyEvent.KEYCODE_NUMPAD_SUBTRACT:
            case KeyEvent.KEYCODE_NUMPAD_ADD:
            case KeyEvent.KEYCODE_NUMPAD_DOT:
            case KeyEvent.KEYCODE_NUMPAD_ENTER: {
                switch (androidCode) {
                    case KeyEvent.KEYCODE_NUMPAD_DIVIDE:
                        return 111; // NUMPAD_DIVIDE
                    case KeyEvent.KEYCODE_NUMPAD_MULTIPLY:
                        return 106; // NUMPAD_MULTIPLY
                    case KeyEvent.KEYCODE_NUMPAD_SUBTRACT:
                        return 109; // NUMPAD_SUBTRACT
                    case KeyEvent.KEYCODE_NUMPAD_ADD:
                        return 107; // NUMPAD_ADD
                    case KeyEvent.KEYCODE_NUMPAD_DOT:
                        return 110; // NUMPAD_DECIMAL
                    case KeyEvent.KEYCODE_NUMPAD_ENTER:
                        return 13;
                }
                break;
            }
            case KeyEvent.KEYCODE_TAB:
                return 9;
            case KeyEvent.KEYCODE_SPACE:
                return 32;
            case KeyEvent.KEYCODE_ENTER:
                return 13;
            case KeyEvent.KEYCODE_ESCAPE:
                return 27;
            // Left and right Shift both give 16 and left and right Alt both give 18, so the side
            // is lost; Ctrl keys have no case and fall to the unicode value.
            case KeyEvent.KEYCODE_SHIFT_LEFT:
            case KeyEvent.KEYCODE_SHIFT_RIGHT:
                return 16;
            case KeyEvent.KEYCODE_ALT_LEFT:
            case KeyEvent.KEYCODE_ALT_RIGHT:
                return 18;
        }
        // Keys with no range or case yield the unicode argument unchanged, so the result for such
        // keys depends on what the caller passes.
        return unicode;
    }

    public static void onInputEvent(final InputEvent event, String tag) {
    }

    /**
     * Packs Android meta flags into a small mask: Alt 1, Ctrl 2, Shift 4, NumLock 8, CapsLock 16,
     * ScrollLock 32; other meta bits are dropped. E.g. Shift with CapsLock on gives 4 | 16 = 20.
     */
    public static int getModifiers(int metaState) {
        int modifiers = 0;
        if ((metaState & KeyEvent.META_ALT_ON) != 0) {
            modifiers |= 1;
        }
        if ((metaState & KeyEvent.META_CTRL_ON) != 0) {
            modifiers |= 2;
        }
        if ((metaState & KeyEvent.META_SHIFT_ON) != 0) {
            modifiers |= 4;
        }
        if ((metaState & KeyEvent.META_NUM_LOCK_ON) != 0) {
            modifiers |= 8;
        }
        if ((metaState & KeyEvent.META_CAPS_LOCK_ON) != 0) {
            modifiers |= 0x10;
        }
        if ((metaState & KeyEvent.META_SCROLL_LOCK_ON) != 0) {
            modifiers |= 0x20;
        }
        return modifiers;
    }
}
