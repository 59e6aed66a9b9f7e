/*
 * Starts a PC stream through StandIn.stream, registers keyboard, gamepad and mouse devices with
 * Robolectric's InputManager shadow, and dispatches events into the PcGamingView. Each check polls
 * StandIn.inputCommands for a "cmd" value that begins with the expected command number and first
 * argument. The from helper attaches an InputDevice to an event through its shadow, so the view
 * can tell keyboard, gamepad and mouse apart by the event's device. Device ids 7, 8 and 9 match
 * the deviceId given to each event.
 */
package com.quavino.gaming.core;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.hardware.input.InputManager;
import android.os.SystemClock;
import android.view.InputDevice;
import android.view.InputEvent;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.netease.cloudgame.tv.support.AppConfig;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.InputDeviceBuilder;
import org.robolectric.shadows.ShadowInputEvent;

import stubs.server.StandIn;
import stubs.server.StubServer;

/**
 * On a running PC session (its runtime authenticated at the gateway stand-in), a keyboard key, a touch, a
 * gamepad stick and a mouse wheel become the protocol's input commands at the gateway: keys 104/105, touch as the
 * mouse (move 102, button 100/101), the stick as mouse moves (102), the wheel 103.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land")
public class GameInputTest {

    @ClassRule
    public static final StandIn standIn = new StandIn();

    /**
     * setDevice on the shadow ties the event to the built device; the deviceId passed to the
     * event's constructor alone does not do this.
     */
    private static <T extends InputEvent> T from(T event, InputDevice device) {
        ((ShadowInputEvent) Shadow.extract(event)).setDevice(device);
        return event;
    }

    /**
     * Matches the start of the cmd value, so "104 65 " means command 104 with 65 as first argument
     * and anything after it. The trailing space keeps "104 65" from also matching "104 650".
     */
    private static boolean sent(String command) {
        return StandIn.inputCommands().stream().anyMatch(m -> m.contains("\"cmd\":\"" + command));
    }

    @Test
    public void aKeyATouchAndAStickReachTheGatewayAsInputCommands() throws Exception {
        // the TV home's start takes up the stored session: the push service starts and the account goes into the app's config
        StandIn.home();
        // Waits for a non-empty uid, so the stream below starts with an account in AppConfig.
        assertTrue(StandIn.idle(() -> !AppConfig.getInstance().getAccount().getUid().isEmpty()));
        // StandIn.stream builds the view with the given constructor and runs fortress as a pc
        // game.
        PcGamingView session = StandIn.stream(PcGamingView::new, "fortress", "pc");
        Activity activity = (Activity) session.getContext();

        InputManager inputManager = activity.getSystemService(InputManager.class);
        // An external device with alphabetic keyboard type and keyboard source.
        InputDevice keyboard = InputDeviceBuilder.newBuilder().setId(7).setName("keyboard").setExternal(true)
                .setSources(InputDevice.SOURCE_KEYBOARD).setKeyboardType(InputDevice.KEYBOARD_TYPE_ALPHABETIC).build();
        // The gamepad reports both gamepad and joystick sources, so stick motion from it is a
        // joystick event.
        InputDevice gamepad = InputDeviceBuilder.newBuilder().setId(8).setName("gamepad").setExternal(true)
                .setSources(InputDevice.SOURCE_GAMEPAD | InputDevice.SOURCE_JOYSTICK).build();
        shadowOf(inputManager).addInputDevice(keyboard);
        shadowOf(inputManager).addInputDevice(gamepad);

        // deviceId 7 matches the keyboard above. KEYCODE_A is expected as 65 in both the down
        // (104) and up (105) commands.
        session.dispatchKeyEvent(from(new KeyEvent(0, 0, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A, 0, 0, 7, 0), keyboard));
        session.dispatchKeyEvent(from(new KeyEvent(0, 0, KeyEvent.ACTION_UP, KeyEvent.KEYCODE_A, 0, 0, 7, 0), keyboard));
        assertTrue(StandIn.inputCommands().toString(), StandIn.idle(() -> sent("104 65 ") && sent("105 65 ")));

        long now = SystemClock.uptimeMillis();
        // A down and an up 50 ms apart at one point: a move (102) and then buttons 100 and 101,
        // each with first argument 0.
        session.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 480, 270, 0));
        session.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 480, 270, 0));
        assertTrue(StandIn.inputCommands().toString(), StandIn.idle(() -> sent("102 1 ") && sent("100 0 ") && sent("101 0 ")));

        session.getInput().dispatchAction(11);
        MotionEvent.PointerProperties pointer = new MotionEvent.PointerProperties();
        pointer.id = 0;
        MotionEvent.PointerCoords stick = new MotionEvent.PointerCoords();
        // Full deflection on X and none on Y; the expected move command has 0 as its first
        // argument.
        stick.setAxisValue(MotionEvent.AXIS_X, 1f);
        stick.setAxisValue(MotionEvent.AXIS_Y, 0f);
        // deviceId 8 and source JOYSTICK send this generic motion along the gamepad's path.
        session.dispatchGenericMotionEvent(from(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_MOVE, 1,
                new MotionEvent.PointerProperties[] {pointer}, new MotionEvent.PointerCoords[] {stick}, 0, 0, 1, 1, 8, 0,
                InputDevice.SOURCE_JOYSTICK, 0), gamepad));
        assertTrue(StandIn.inputCommands().toString(), StandIn.idle(() -> sent("102 0 ")));

        // The mouse is registered only now, after the keyboard, touch and stick checks.
        InputDevice mouse = InputDeviceBuilder.newBuilder().setId(9).setName("mouse").setExternal(true)
                .setSources(InputDevice.SOURCE_MOUSE).build();
        shadowOf(inputManager).addInputDevice(mouse);
        MotionEvent.PointerCoords wheel = new MotionEvent.PointerCoords();
        // A vertical scroll of -1, expected at the gateway as command 103 with first argument 1.
        wheel.setAxisValue(MotionEvent.AXIS_VSCROLL, -1f);
        session.dispatchGenericMotionEvent(from(MotionEvent.obtain(now, now + 150, MotionEvent.ACTION_SCROLL, 1,
                new MotionEvent.PointerProperties[] {pointer}, new MotionEvent.PointerCoords[] {wheel}, 0, 0, 1, 1, 9, 0,
                InputDevice.SOURCE_MOUSE, 0), mouse));
        assertTrue(StandIn.inputCommands().toString(), StandIn.idle(() -> sent("103 1 ")));
    }
}
