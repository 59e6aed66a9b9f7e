package com.netease.cloudgame.tv.support;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Point;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.FrameLayout;

import com.google.gson.Gson;
import com.netease.android.cloudgame.tv.R;
import com.quavino.gaming.core.GamingView;
import com.quavino.gaming.core.MobileInputView;
import com.quavino.gaming.core.input.mobile.virtual.VirtualStickHandler;
import com.quavino.gaming.hex.GameRuntime;
import com.quavino.gaming.hex.ResolutionHandler;
import com.quavino.gaming.hex.RuntimeFactory;
import com.quavino.gaming.hex.StreamConfig;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import stubs.server.StandIn;
import stubs.server.StubServer;

/**
 * The gamepad on a mobile game: on a mobile session's runtime (authenticated at the gateway stand-in), a gamepad
 * button that the game's key mapping names becomes a touch at its mapped point (down 1, up 3, with its pointer id),
 * and the left stick drives the "direction_move" touch around the mapping's origin (press 1, move 2, release 3).
 * The soft keyboard the cloud opens types into the game (text 5, delete 6, action 9).
 * Nothing in the program hands a key mapping to the session's gamepad handlers (GamePadInputHandler.applyConfig has
 * no caller), so the mapping's handlers are driven on the session's runtime with it directly; the gamepad's way in
 * through the mobile session's view, which needs no mapping, ends the test.
 */
@RunWith(RobolectricTestRunner.class)
public class GamepadMappingTest {

    @ClassRule
    public static final StandIn standIn = new StandIn();

    private static final Point SCREEN = new Point(1920, 1080);

    /** The game's key mapping as the key-mapping request answers it. */
    private static final String MAPPING = "{\"keyConfig\":{\"button_a\":{\"x\":50,\"y\":25,\"cmd\":\"Tap\"},"
            + "\"button_lt\":{\"x\":10,\"y\":10,\"cmd\":\"Tap\"},\"button_up\":{\"x\":30,\"y\":40,\"cmd\":\"Tap\"}},"
            + "\"posOriEnabled\":true,\"posOriConfig\":{\"posOriX\":20,\"posOriY\":50,\"moveLongTotal\":10,"
            + "\"posOriOffset\":{\"68\":{\"offsetX\":30,\"offsetY\":0}}}}";

    private static boolean sent(String command) {
        return StandIn.inputCommands().stream().anyMatch(m -> m.contains("\"cmd\":\"" + command + "\""));
    }

    /** A mobile game's runtime as a started session leaves it: its layout measured, its socket authenticated. */
    private static GameRuntime mobileSession() throws Exception {
        // the TV home's start takes up the stored session: the push service starts and the account goes into the app's config
        StandIn.home();
        assertTrue(StandIn.idle(() -> !AppConfig.getInstance().getAccount().getUid().isEmpty()));
        StubServer.clearRecords();
        GameRuntime runtime = RuntimeFactory.createRuntime();
        runtime.getGameState().onSizeChanged(SCREEN.x, SCREEN.y);
        GameConfig ticket = StandIn.ticket("sky", "mobile");
        assertTrue(runtime.dispatchCommand(StreamConfig.createFromTicket(ticket)));
        assertTrue(StandIn.idle(() -> StandIn.gatewayCount("auth") > 0));
        return runtime;
    }

    private static String touch(GameRuntime runtime, int action, float x, float y, int pointer) {
        ResolutionHandler.ResolutionCalculator size = runtime.getGameState().getSizeInfo();
        return action + " " + size.scaleWidth(x) + " " + size.scaleHeight(y) + " " + pointer;
    }

    private static MotionEvent axes(int[] axes, float[] values) {
        MotionEvent.PointerProperties pointer = new MotionEvent.PointerProperties();
        MotionEvent.PointerCoords coords = new MotionEvent.PointerCoords();
        for (int i = 0; i < axes.length; i++) {
            coords.setAxisValue(axes[i], values[i]);
        }
        long now = SystemClock.uptimeMillis();
        return MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 1, new MotionEvent.PointerProperties[] {pointer},
                new MotionEvent.PointerCoords[] {coords}, 0, 0, 1, 1, 0, 0, 0x01000010, 0);
    }

    @Test
    public void aMappedButtonAndTheLeftStickReachTheGatewayAsTouchesByTheMappingsRules() throws Exception {
        GameRuntime runtime = mobileSession();
        AssistConfig config = new Gson().fromJson(MAPPING, AssistConfig.class);
        KeyPointerMapper sender = new KeyPointerMapper(runtime);

        GamepadInputHandler buttons = new GamepadInputHandler(SCREEN, sender);
        buttons.setKeyMapping(config);
        assertTrue(buttons.onKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BUTTON_A)));
        assertTrue(buttons.onKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BUTTON_A)));
        // button_a at 50 %, 25 % of 1920x1080
        assertTrue(StandIn.inputCommands().toString(), StandIn.idle(() -> sent(touch(runtime, 1, 960, 270, 0)) && sent(touch(runtime, 3, 960, 270, 0))));

        GamePadMoveHandler stick = new GamePadMoveHandler(sender);
        stick.update(config.getDirectionEnable(), config.getDirectionConfig(), SCREEN);
        // origin 20 %, 50 % = (384, 540); reach 10 % of the height = 108 px; pushing right (D, 68) first presses 30 px right
        assertTrue(stick.handleLeftGamePad(1f, 0f));
        assertTrue(stick.handleLeftGamePad(0.5f, 0f));
        assertTrue(stick.handleLeftGamePad(0f, 0f));
        assertTrue(StandIn.inputCommands().toString(), StandIn.idle(() -> sent(touch(runtime, 1, 414, 540, 0))
                && sent(touch(runtime, 2, 438, 540, 0)) && sent(touch(runtime, 3, 438, 540, 0))));
        // a flick that returns to the centre before any move lets go where it pressed
        StubServer.clearRecords();
        assertTrue(stick.handleLeftGamePad(1f, 0f));
        assertTrue(stick.handleLeftGamePad(0f, 0f));
        assertTrue(StandIn.inputCommands().toString(), StandIn.idle(() -> sent(touch(runtime, 1, 414, 540, 0))
                && sent(touch(runtime, 3, 414, 540, 0))));

        // The mapping's rules: a key is pressed once however often its down repeats, and released only when pressed;
        // a key the mapping doesn't name sends nothing; a trigger counts past a quarter of its travel and acts on
        // change only; the hat releases the direction it held when it centres; the stick ignores a twentieth of its
        // travel, and a stick that is off sends nothing.
        StubServer.clearRecords();

        buttons.onKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BUTTON_A));
        buttons.onKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BUTTON_A));
        buttons.onKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BUTTON_A));
        assertTrue(buttons.onKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BUTTON_B)));
        buttons.onKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BUTTON_A));
        StandIn.idleTurns(5);
        assertEquals(StandIn.inputCommands().toString(), 2, StandIn.inputCommands().size());

        buttons.onMotionEvent(axes(new int[] {MotionEvent.AXIS_BRAKE}, new float[] {0.2f}));
        StandIn.idleTurns(5);
        assertEquals(StandIn.inputCommands().toString(), 2, StandIn.inputCommands().size());
        buttons.onMotionEvent(axes(new int[] {MotionEvent.AXIS_BRAKE}, new float[] {0.8f}));
        buttons.onMotionEvent(axes(new int[] {MotionEvent.AXIS_BRAKE}, new float[] {0.8f}));
        buttons.onMotionEvent(axes(new int[] {MotionEvent.AXIS_BRAKE}, new float[] {0f}));
        buttons.onMotionEvent(axes(new int[] {MotionEvent.AXIS_HAT_Y}, new float[] {-1f}));
        buttons.onMotionEvent(axes(new int[] {MotionEvent.AXIS_HAT_Y}, new float[] {0f}));
        assertTrue(StandIn.inputCommands().toString(), StandIn.idle(() -> sent(touch(runtime, 1, 192, 108, 0))
                && sent(touch(runtime, 3, 192, 108, 0)) && sent(touch(runtime, 1, 576, 432, 0)) && sent(touch(runtime, 3, 576, 432, 0))));
        assertEquals(StandIn.inputCommands().toString(), 6, StandIn.inputCommands().size());

        stick.update(config.getDirectionEnable(), config.getDirectionConfig(), SCREEN);
        assertFalse(stick.handleLeftGamePad(0.04f, -0.04f));
        stick.update(false, config.getDirectionConfig(), SCREEN);
        assertFalse(stick.handleLeftGamePad(1f, 0f));
        StandIn.idleTurns(5);
        assertEquals(StandIn.inputCommands().toString(), 6, StandIn.inputCommands().size());

        // Two remote keys the mapping double-taps: each taps its own point, also when the other was used first.
        VirtualStickHandler remote = new VirtualStickHandler(SCREEN, sender);
        remote.updateConfig(new Gson().fromJson("{\"remoteStickKeyConfig\":{\"button_x\":{\"x\":10,\"y\":20,\"cmd\":\"DoubleTap\"},"
                + "\"button_y\":{\"x\":70,\"y\":80,\"cmd\":\"DoubleTap\"}}}", AssistConfig.class));
        assertTrue(remote.handleKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BUTTON_X)));
        StandIn.idleTurns(3);
        assertTrue(remote.handleKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BUTTON_Y)));
        StandIn.idleTurns(3);
        // button_y at 70 %, 80 % of 1920x1080
        assertTrue(StandIn.inputCommands().toString(), StandIn.idle(() -> sent(touch(runtime, 1, 1344, 864, 0))
                && sent(touch(runtime, 3, 1344, 864, 0))));

        // The mobile game's soft keyboard: the cloud's "show keyboard" (GmsiHandler's command 1) opens it over the
        // stream; what the user types goes to the game as text (5), a deleted character as a delete (6 1), the IME's
        // action as 9; command 2 hides it.
        session = runtime;
        Host host = Robolectric.buildActivity(Host.class).setup().get();
        FrameLayout root = new FrameLayout(host);
        host.setContentView(root);
        SoftKeyboardView.SoftKeyboardHolder keyboard = new SoftKeyboardView.SoftKeyboardHolder();
        StubServer.clearRecords();
        keyboard.handleAction(1, "1", root);
        EditText field = root.findViewById(R.id.text_holder);
        assertEquals(View.VISIBLE, ((View) field.getParent()).getVisibility());
        field.append("hi");
        field.getText().delete(field.length() - 1, field.length());
        field.onEditorAction(EditorInfo.IME_ACTION_DONE);
        assertTrue(StandIn.inputCommands().toString(), StandIn.idle(() -> sent("5 hi") && sent("6 1") && sent("9")));
        keyboard.handleAction(2, "", root);
        assertEquals(View.GONE, ((View) field.getParent()).getVisibility());
        runtime.release();

        gamepadOnTheSessionsView();
    }

    /**
     * The gamepad on a mobile session as the program joins it: GamingView's MobileInputView hands its keys to the
     * GamePadController, whose GamePadInputHandler the session's input mode command sets up. In mouse mode (2, as
     * PlayInputHandler selects it) the gamepad's A holds the cursor down at the centre of the stream, the d-pad drags
     * it, and it stays inside the screen however far it is pushed; letting A go releases it where it stopped.
     */
    private static void gamepadOnTheSessionsView() throws Exception {
        GamingView view = StandIn.stream(GamingView::new, "sky", "mobile");
        MobileInputView input = view.findViewById(R.id.mobile_input_view);
        int width = input.getWidth();
        int height = input.getHeight();
        assertTrue(width + "x" + height, width > 0 && height > 0);

        view.getInput().setInputMode(2);
        StandIn.idleTurns(3);
        StubServer.clearRecords();
        assertTrue(input.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BUTTON_A)));
        for (int i = 0; i < 40; i++) {
            input.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT));
            input.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_DOWN));
        }
        assertTrue(input.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BUTTON_A)));
        GameRuntime runtime = view.get();
        assertTrue(StandIn.inputCommands().toString(), StandIn.idle(() -> sent(touch(runtime, 1, width / 2f, height / 2f, 0))
                && sent(touch(runtime, 2, width, height, 0)) && sent(touch(runtime, 3, width, height, 0))));

        // The overlay assist (input mode 22) shows its overlay over the view; the view taken off the window and put back
        // lets go of its gamepad, and the next 22 shows one overlay, not a second over the old one.
        view.getInput().setInputMode(22);
        StandIn.idleTurns(3);
        assertEquals(1, overlays(input));
        ViewGroup parent = (ViewGroup) input.getParent();
        int index = parent.indexOfChild(input);
        parent.removeView(input);
        parent.addView(input, index);
        view.getInput().setInputMode(22);
        StandIn.idleTurns(3);
        assertEquals(1, overlays(input));
    }

    private static int overlays(ViewGroup view) {
        int count = 0;
        for (int i = 0; i < view.getChildCount(); i++) {
            if (view.getChildAt(i) instanceof DragOverlayLayout) {
                count++;
            }
        }
        return count;
    }

    private static GameRuntime session;

    /**
     * Two keyboard listeners of one screen, released one after the other (as two soft keyboard views leave it): the
     * one left still hears the keyboard open, and once it is released too it hears the keyboard close no more.
     */
    @Test
    public void aReleasedKeyboardListenerHearsNoMore() {
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        List<String> heard = new ArrayList<>();
        KeyboardUtils.KeyboardListener first = (visible, height) -> heard.add("first " + visible);
        KeyboardUtils.KeyboardListener second = (visible, height) -> heard.add("second " + visible);
        KeyboardUtils.setEventListener(screen, first);
        KeyboardUtils.setEventListener(screen, second);
        KeyboardUtils.releaseEventListener(screen, first);
        // The keyboard opens: the window's visible frame ends far above the bottom of its decor view.
        View decor = screen.getWindow().getDecorView();
        int width = decor.getWidth();
        int height = decor.getHeight();
        decor.layout(0, 0, width, height * 3);
        decor.getViewTreeObserver().dispatchOnGlobalLayout();
        assertEquals(List.of("second true"), heard);
        KeyboardUtils.releaseEventListener(screen, second);
        decor.layout(0, 0, width, height);
        decor.getViewTreeObserver().dispatchOnGlobalLayout();
        StandIn.idleTurns(2);
        assertEquals(List.of("second true"), heard);
    }

    /** The activity a session runs in, handing its runtime to the views in it. */
    public static class Host extends Activity implements RuntimeFactory.RuntimeProvider {
        @Override
        public GameRuntime get() {
            return session;
        }
    }
}
