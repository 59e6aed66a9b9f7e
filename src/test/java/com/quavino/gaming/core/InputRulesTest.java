/*
 * Each test builds a PcInputView in its own Host activity, after registering an external input
 * device with the wanted sources in the InputManager shadow, then feeds the view key or touch
 * events and reads what reached the runtime. The runtime is one proxy shared by all tests. It
 * records every sendEvent and reportEvent call as a single space-joined string in sent, and hands
 * back the static device, state and pending values. Because sent, pending and InputScaler's fields
 * are static, endSessions destroys the hosts and restores those fields after every test, and
 * inputView clears sent once the view is set up, so a test sees only its own commands.
 */
package com.quavino.gaming.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.hardware.input.InputManager;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.InputDevice;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.netease.android.cloudgame.event.EventBusFactory;
import com.netease.cloudgame.tv.support.BooleanHolder;
import com.netease.cloudgame.tv.support.GameTypes;
import com.quavino.gaming.core.input.pc.InputScaler;
import com.quavino.gaming.hex.GameRuntime;
import com.quavino.gaming.hex.InputDeviceHub;
import com.quavino.gaming.hex.ResolutionHandler;
import com.quavino.gaming.hex.RuntimeFactory;
import com.quavino.gaming.hex.StreamConfig;

import org.junit.After;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.InputDeviceBuilder;
import org.robolectric.shadows.ShadowInputEvent;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import stubs.server.StandIn;
import stubs.server.StubServer;

/**
 * The rules the PC session's input mapping rests on, through its input view (PcInputView) on a session runtime
 * that records the commands it is given to send to the gateway.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land")
public class InputRulesTest {

    /**
     * Starts the stub server once for the class and points the app's API property at it, so
     * requests such as the key-mapping GET reach StubServer.
     */
    @ClassRule
    public static final StandIn standIn = new StandIn();

    /**
     * Copy-on-write, so toString and stream in the assertions walk a snapshot and never fail on a
     * concurrent modification while another send is being recorded.
     */
    static final List<String> sent = new CopyOnWriteArrayList<>();
    static final InputDeviceHub device = new InputDeviceHub();
    static final ResolutionHandler state = new ResolutionHandler.NeverCutOutResolutionHandler();
    /**
     * Null unless a test sets it; getPendingCommand answers with it, and endSessions sets it back
     * to null.
     */
    static StreamConfig pending;
    /**
     * Answers every GameRuntime call by method name alone, whatever the arguments; a method it
     * does not name gets false if it returns boolean and null otherwise.
     */
    static final GameRuntime runtime = (GameRuntime) Proxy.newProxyInstance(GameRuntime.class.getClassLoader(),
            new Class<?>[] {GameRuntime.class}, (proxy, method, args) -> {
                switch (method.getName()) {
                    case "sendEvent":
                    case "reportEvent":
                        // The first argument must be an object array; its items are joined with
                        // single spaces, so a call with 104, 65 and 6 is recorded as "104 65 6".
                        sent.add(TextUtils.join(" ", (Object[]) args[0]));
                        return null;
                    case "getDevice":
                        return device;
                    case "getGameState":
                        return state;
                    case "getPendingCommand":
                        return pending;
                    default:
                        return method.getReturnType() == boolean.class ? Boolean.FALSE : null;
                }
            });

    /** The activity a session runs in, handing its runtime to the views in it. */
    public static class Host extends Activity implements RuntimeFactory.RuntimeProvider {
        @Override
        public GameRuntime get() {
            return runtime;
        }
    }

    /**
     * Every activity inputView builds, kept so endSessions can destroy it after the test.
     */
    private final List<ActivityController<Host>> hosts = new ArrayList<>();

    @After
    public void endSessions() {
        for (ActivityController<Host> host : hosts) {
            host.destroy();
        }
        // These fields are static, so a value one test set would otherwise carry into the next;
        // these are the values every test expects to start from (sending on, no cursor value,
        // mouse on).
        pending = null;
        InputScaler.sendingPaused = false;
        InputScaler.formattedValue = null;
        InputScaler.mouseEnabled = true;
    }

    /**
     * The device is registered before the view exists, so InputDevice.getDevice in key finds it;
     * idling after setContentView runs the work the new view posts, and clearing sent afterwards
     * drops whatever that start-up sent.
     */
    private PcInputView inputView(int deviceId, int sources, int keyboardType) {
        ActivityController<Host> controller = Robolectric.buildActivity(Host.class).setup();
        hosts.add(controller);
        Host host = controller.get();
        shadowOf(host.getSystemService(InputManager.class)).addInputDevice(InputDeviceBuilder.newBuilder()
                .setId(deviceId).setName("device " + deviceId).setExternal(true).setSources(sources)
                .setKeyboardType(keyboardType).build());
        PcInputView view = new PcInputView(host, null);
        host.setContentView(view);
        shadowOf(Looper.getMainLooper()).idle();
        sent.clear();
        return view;
    }

    /** A key of the device as Android delivers it (the event knows its device). */
    private static KeyEvent key(int action, int code, int meta, int deviceId) {
        // The arguments are downTime 0, eventTime 0, the action, the key code, repeat 0, the meta
        // state, the device id and scan code 0; the meta bits are what the view turns into the
        // command's last field.
        KeyEvent event = new KeyEvent(0, 0, action, code, 0, meta, deviceId, 0);
        ((ShadowInputEvent) Shadow.extract(event)).setDevice(InputDevice.getDevice(deviceId));
        return event;
    }

    @Test
    public void keyboardKeysCarryTheirModifierBits() throws Exception {
        PcInputView view = inputView(7, InputDevice.SOURCE_KEYBOARD, InputDevice.KEYBOARD_TYPE_ALPHABETIC);

        // Shift with Ctrl goes down and up on A, then Alt with Caps Lock goes down on 1, all from
        // device 7, the alphabetic keyboard registered above.
        view.dispatchKeyEvent(key(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A, KeyEvent.META_SHIFT_ON | KeyEvent.META_CTRL_ON, 7));
        view.dispatchKeyEvent(key(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_A, KeyEvent.META_SHIFT_ON | KeyEvent.META_CTRL_ON, 7));
        view.dispatchKeyEvent(key(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_1, KeyEvent.META_ALT_ON | KeyEvent.META_CAPS_LOCK_ON, 7));
        // The commands may be recorded after dispatch returns, so the looper runs until three are
        // in (or about ten seconds pass).
        StandIn.idle(() -> sent.size() >= 3);

        // Down is sent as 104 and up as 105, A as 65 and 1 as 49; Shift with Ctrl must give a last
        // field of 6, and Alt with Caps Lock 17, whatever comes in between.
        assertTrue(sent.toString(), sent.get(0).startsWith("104 65 ") && sent.get(0).endsWith(" 6"));
        assertTrue(sent.toString(), sent.get(1).startsWith("105 65 ") && sent.get(1).endsWith(" 6"));
        assertTrue(sent.toString(), sent.get(2).startsWith("104 49 ") && sent.get(2).endsWith(" 17"));
    }

    @Test
    public void theDpadMovesTheLocalCursorWithinTheStream() throws Exception {
        PcInputView view = inputView(8, InputDevice.SOURCE_DPAD | InputDevice.SOURCE_KEYBOARD, InputDevice.KEYBOARD_TYPE_NON_ALPHABETIC);
        // Bounds cover the whole view from its top-left corner, so the cursor's range is the full
        // view.
        InputScaler.setViewBounds(0, 0, view.getWidth(), view.getHeight());
        // the game draws the cursor locally (its mapping's local_mouse) and the server sent the cursor image
        InputScaler.sendingPaused = true;
        InputScaler.formattedValue = "100 0 0 -";
        view.getInput().dispatchAction(11);

        // Sixty presses are enough to run the cursor into the right edge, where it stops moving,
        // so the last two move commands are the same.
        for (int i = 0; i < 60; i++) {
            view.dispatchKeyEvent(key(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT, 0, 8));
        }
        view.dispatchKeyEvent(key(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_RIGHT, 0, 8));
        // The key-up adds one last command, so the last move is second from the end; 102 1 with an
        // x of 65535 is the right edge, and matching the move before shows the cursor held there.
        String right = sent.get(sent.size() - 2);
        assertTrue(sent.toString(), right.startsWith("102 1 65535 "));
        assertEquals(right, sent.get(sent.size() - 3));

        for (int i = 0; i < 60; i++) {
            view.dispatchKeyEvent(key(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_UP, 0, 8));
        }
        // No key-up here, so the last command is the last move: x is still 65535 and y is now 0,
        // the top edge.
        String top = sent.get(sent.size() - 1);
        assertTrue(sent.toString(), top.startsWith("102 1 65535 0 "));
    }

    @Test
    public void aTouchOnACloudPcClicksOnlyWhileTheMouseIsOn() throws Exception {
        // Set before the view is built, so the pending command is already a cloud PC game when the
        // view asks the runtime for it.
        pending = new StreamConfig();
        pending.gameCode = GameTypes.CLOUD_PC;
        PcInputView view = inputView(10, InputDevice.SOURCE_TOUCHSCREEN, InputDevice.KEYBOARD_TYPE_NONE);
        // the server turned the mouse off ("101 0")
        InputScaler.mouseEnabled = false;
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 10, 10, 0));
        // Runs anything the tap posted before checking that no command starting with 100 or 101
        // was sent.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(sent.toString(), sent.stream().anyMatch(command -> command.startsWith("100 ") || command.startsWith("101 ")));
    }

    @Test
    public void aMappingThatDoesNotParseIsAskedOnceMoreAndLeavesTheCursorRemote() throws Exception {
        // The package signer and a logged-in user are set before the view is built, as a returning
        // user's app has them.
        StandIn.sign();
        StandIn.login();
        pending = new StreamConfig();
        pending.gameCode = "racer";
        inputView(9, InputDevice.SOURCE_KEYBOARD, InputDevice.KEYBOARD_TYPE_ALPHABETIC);
        InputScaler.sendingPaused = true;

        // A true BooleanHolder posted on the global bus is what sets off the GET for racer's key
        // mappings that the next lines count.
        EventBusFactory.GLOBAL.post(new BooleanHolder(true));
        String path = "/api/v2/users/@me/games/racer/key_mappings";
        assertTrue(StandIn.idle(() -> StubServer.requests("GET", path).size() >= 2));
        // Half a second of real time plus one more idle gives a third request the chance to
        // appear, so a count of exactly two shows the client asked once more and then stopped.
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, StubServer.requests("GET", path).size());
        // The pause set above has been lifted, so the cursor is left to the remote side.
        assertFalse(InputScaler.sendingPaused);
    }
}
