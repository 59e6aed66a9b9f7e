/*
 * Moves an on-screen cursor view with the D-pad. In drag mode it also turns that motion into a
 * held-button drag sent through the KeyPointerMapper. Key events enter at dispatchKeyEvent:
 * confirm keys press or release the virtual button, and direction keys update a current and a
 * previous D-pad state. updateCursorPosition turns those states into a clamped step, and
 * moveMouseView applies it to both the remote pointer and the view margins. setMode toggles drag
 * mode and lazily creates the cursor view, and onConfigChanged re-reads the layout size and
 * recentres the cursor.
 */
package com.netease.cloudgame.tv.support;

import android.graphics.Point;
import android.graphics.PointF;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;

import com.quavino.gaming.core.MobileInputHandlerImpl;

/**
 * 方向键模拟鼠标光标移动与拖拽的控制器
 */
public final class DragMouseController implements InputModeListener {
    private static final String TAG = "RsDragV3";

    private final FrameLayout layout;
    /**
     * Held by reference and overwritten in place by onConfigChanged, so the clamp bounds follow
     * the measured layout size.
     */
    private final Point screenSize;
    private final KeyPointerMapper virtualCmdSender;

    /**
     * -1 until the first onConfigChanged, so the first mode passed in is always handled.
     */
    private int displayMode = -1;

    private View mouseView;
    private boolean dragMode;
    private final int moveStep = CommonExtKt.dpToPx(6);  // 每次步进的距离
    private PointF cursorPos; // 光标位置
    /**
     * dpadState holds which directions are down now. dpadPrevState holds each direction's value
     * from before its latest key event, which tells a fresh press from an auto-repeat.
     */
    private final DpadState dpadState = new DpadState();
    private final DpadState dpadPrevState = new DpadState();
    private boolean mouseHeld;  // 按住鼠标键拖拽
    private MouseSensitivity sensitivity = new MouseSensitivity();


    public DragMouseController(FrameLayout layout, Point screenSize, KeyPointerMapper virtualCmdSender) {
        this.layout = layout;
        this.screenSize = screenSize;
        this.virtualCmdSender = virtualCmdSender;

        cursorPos = new PointF(screenSize.x / 2f, screenSize.y / 2f);

    }

    /**
     * Limits x to 0..(width minus the minimum export width), never below 0. For example, a width
     * of 1920 and a minimum of 20 keep x within 0..1900.
     */
    private float clampX(float xx) {
        float x = xx;
        int maxX = Math.max(0, screenSize.x - sensitivity.getMinMouseExportWidth());
        if (x < 0) x = 0;
        else if (x > maxX) x = maxX;
        return x;
    }

    private float clampY(float yy) {
        float y = yy;

        int maxY = Math.max(0, screenSize.y - sensitivity.getMinMouseExportHeight());

        if (y < 0) y = 0;
        else if (y > maxY) y = maxY;

        return y;

    }

    /**
     * Each held direction moves by moveStep times a rate. A repeat (previous state also down) uses
     * the keep rate, default 3, and a fresh press uses the once rate, default 3.5. If moveStep
     * were 18 px, a first UP press would move 63 px and each repeat 54 px, before clamping.
     */
    private PointF updateCursorPosition() {

        Float keep = sensitivity.getDpadKeep();
        float keepRate = (keep != null) ? keep : 3f;
        Float once = sensitivity.getDpad();
        float rate = (once != null) ? once : 3.5f;
        // 步长 x 倍率（用户倍率）
        // 上下左右方向键位置偏移
        if (dpadState.isUp()) cursorPos.y -= dpadPrevState.isUp() ? (moveStep * keepRate) : (moveStep * rate);
        // Every held direction moves, not only the key that fired, so diagonals combine. An
        // ACTION_UP has already cleared its own state, so a release adds no step.
        if (dpadState.isDown()) cursorPos.y += dpadPrevState.isDown() ? (moveStep * keepRate) : (moveStep * rate);
        if (dpadState.isLeft()) cursorPos.x -= dpadPrevState.isLeft() ? (moveStep * keepRate) : (moveStep * rate);
        if (dpadState.isRight()) cursorPos.x += dpadPrevState.isRight() ? (moveStep * keepRate) : (moveStep * rate);

        cursorPos.x = clampX(cursorPos.x);
        cursorPos.y = clampY(cursorPos.y);
        if (ServiceLocator.getInstance().debug) {
            Logger.info(TAG, "x:" + cursorPos.x + ",y:" + cursorPos.y
                    + ",left" + dpadPrevState.isLeft() + ",keep" + keepRate + ",once:" + rate);
        }
        return cursorPos;

    }

    /**
     * In drag mode the button is pressed once before the first move, so the remote side sees
     * press-then-move. The view update is skipped without a cursor view or FrameLayout params,
     * because positioning relies on left and top margins.
     */
    private void moveMouseView(PointF pos) {
        if (dragMode) {
            if (!mouseHeld) setMouseHeld(true);
            virtualCmdSender.moveKey("mouse_move", pos.x, pos.y);
        }

        ViewGroup.LayoutParams lpt = (mouseView != null) ? mouseView.getLayoutParams() : null;
        FrameLayout.LayoutParams lpf = lpt instanceof FrameLayout.LayoutParams ? (FrameLayout.LayoutParams) lpt : null;
        if (lpf == null) return;
        lpf.leftMargin = (int) (pos.x);
        lpf.topMargin = (int) (pos.y);
        View mouseView = this.mouseView;
        if (mouseView != null) {
            mouseView.setLayoutParams(lpf);
        }
    }

    /**
     * Copies the old value into dpadPrevState before storing the new one, so a first ACTION_DOWN
     * leaves prev false and an auto-repeat leaves it true. Other key codes change nothing.
     */
    private void updateKeyState(int keyCode, boolean isDown) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_DPAD_LEFT:
                dpadPrevState.setLeft(dpadState.isLeft());
                dpadState.setLeft(isDown);
                break;
            case KeyEvent.KEYCODE_DPAD_RIGHT:
                dpadPrevState.setRight(dpadState.isRight());
                dpadState.setRight(isDown);
                break;
            case KeyEvent.KEYCODE_DPAD_UP:
                dpadPrevState.setUp(dpadState.isUp());
                dpadState.setUp(isDown);
                break;
            case KeyEvent.KEYCODE_DPAD_DOWN:
                dpadPrevState.setDown(dpadState.isDown());
                dpadState.setDown(isDown);
                break;
            default:
                break;
        }
    }

    /**
     * Releases a held button and clears both states, so the next press counts as fresh rather than
     * as a repeat.
     */
    private void resetDrag() {

        if (mouseHeld) setMouseHeld(false);
        dpadState.reset();
        dpadPrevState.reset();
    }

    private void setMouseHeld(boolean press) {
        mouseHeld = press;
        if (mouseHeld) virtualCmdSender.pressKey("mouse_move", cursorPos.x, cursorPos.y);
        else virtualCmdSender.releaseKey("mouse_move", cursorPos.x, cursorPos.y);
    }

    /**
     * Any centre or Enter event is consumed. In drag mode nothing else happens, because the button
     * follows movement there. Otherwise ACTION_DOWN presses once, ignoring repeats, and ACTION_UP
     * releases.
     */
    private boolean handleConfirmKey(KeyEvent event) {
        int keyCode = event.getKeyCode();
        if (KeyEvent.KEYCODE_DPAD_CENTER != keyCode && KeyEvent.KEYCODE_ENTER != keyCode) {
            return false;
        }
        if (dragMode) return true;
        if (KeyEvent.ACTION_UP == event.getAction()) {
            setMouseHeld(false);
        } else {
            if (!mouseHeld) setMouseHeld(true);
            mouseHeld = true;
        }
        return true;
    }

    /**
     * Unsupported keys return false so other handlers see them. Confirm keys are handled before
     * updateKeyState and never touch the D-pad states. Any other supported key recomputes and
     * moves the cursor.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (ServiceLocator.getInstance().debug) {
            Logger.info(TAG, "keyCode: " + event.getKeyCode() + ", action: " + event.getAction());
        }
        if (!KeyNames.isSupportedKey(event.getKeyCode(), true)) {
            return false;
        }
        if (handleConfirmKey(event)) {
            return true;
        }

        boolean isDown = event.getAction() == KeyEvent.ACTION_DOWN;

        updateKeyState(event.getKeyCode(), isDown);

        PointF pos = updateCursorPosition();
        moveMouseView(pos);

        return true;
    }

    /**
     * Mode 8 selects drag mode, and any other value leaves it. The cursor view is ensured before
     * the same-mode check, so it exists even when nothing changes. Leaving drag mode releases a
     * held button.
     */
    @Override
    public void setMode(int mode, boolean controllerMapMode) {
        boolean newDrag = (mode == 8); // 8: 拖拽模式
        Logger.info(TAG, "select mode:" + mode + " ,isDrag:" + newDrag);
        ensureMouseView();
        if (dragMode == newDrag) {
            Logger.info(TAG, "same mode, skipping this");
            return;
        }
        dragMode = newDrag;
        if (!dragMode) {
            resetDrag();
        }

    }

    /**
     * Built once from the layout's input delegate. Without a delegate the view stays null, and the
     * next call tries again.
     */
    public void ensureMouseView() {
        if (mouseView != null) return;
        InputChannel.Sender s = MobileInputHandlerImpl.getInputDelegate(layout);
        @Nullable View v = (s != null) ? s.createCursorView(cursorPos, layout) : null;
        mouseView = v;
        Logger.info(TAG, "mouseView: " + mouseView + " " + screenSize.x + "x" + screenSize.y);
    }

    @Override
    public void onFocusLoss() {
        resetDrag();
    }

    public void release() {
        onFocusLoss();
        layout.removeAllViews();
    }

    /**
     * Repeated modes are ignored. The size check is posted so it reads the width and height after
     * layout. An unchanged size does nothing; otherwise the cursor is recentred within the clamp
     * bounds and redrawn.
     */
    public void onConfigChanged(int mode) {
        if (displayMode == mode) {
            return;
        }
        displayMode = mode;
        layout.post(new Runnable() {

            @Override
            public void run() {
                if (screenSize.x == layout.getWidth() && screenSize.y == layout.getHeight()) {
                    Logger.info(TAG, "onConfigurationChanged,same layout ignore this." + screenSize.x + "x" + screenSize.y);
                    return;
                }
                screenSize.x = layout.getWidth();
                screenSize.y = layout.getHeight();

                cursorPos.x = clampX(screenSize.x / 2f);
                cursorPos.y = clampY(screenSize.y / 2f);
                moveMouseView(cursorPos);
            }

        });
    }

    public void applyConfig(AssistConfig c) {
        if (c != null) {
            MouseSensitivity s = c.getApkMouseSensitivity();
            if (s != null && s.isValid()) {
                sensitivity = s;
                Logger.info(TAG, "applied: " + s);
            }
        }
        if (c != null)c.isEnableDragMode();
        if (c != null)c.getLongTapKeyPoint();
    }
}
