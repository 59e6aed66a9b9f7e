/*
 * Manages a drag-assist overlay on top of a container, switching between a key layout and a touch
 * layout as an integer mode changes. Control code 22 builds the overlay lazily in initViews, shows
 * it and picks a starting mode, and any other code hides it and sets mode 0. Mode changes go to
 * the active sub-controller and to the input delegate, with flag bits for keyboard state and
 * activity. Config can arrive before the views exist and is kept in pendingConfig until initViews
 * applies it. After initViews the controller listens on the global event bus for toggle, assist
 * and loading events, and destroy unregisters it.
 */
package com.netease.cloudgame.tv.support;

import android.graphics.Point;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.quavino.gaming.core.MobileInputHandlerImpl;
import com.quavino.gaming.hex.GameRuntime;
import com.quavino.gaming.hex.RuntimeFactory;
import com.netease.android.cloudgame.event.EventBusFactory;
import com.netease.android.cloudgame.event.Subscribe;

import java.util.Objects;

import kotlin.jvm.internal.Intrinsics;

public final class OverlayAssistController implements InputModeListener {
    private static final String ASSIST_TAG = "RsDragV3";

    private final FrameLayout container;
    /**
     * Each sub-controller gets its own Point copied from this size.
     */
    private final Point screenSize;
    /**
     * 0 means off, 1 shows the key layout, and any other nonzero value shows the touch layout.
     */
    private volatile int mode;
    private final KeyPointerMapper cmdSender;
    private DragOverlayLayout overlayLayout;
    /**
     * views holding sub layouts
     */
    private FrameLayout keyLayout;
    private FrameLayout touchLayout;
    private volatile boolean initialized;
    /**
     * Taken from the config's drag scene; startAssist sends nothing while it is null.
     */
    private String targetName;

    /**
     * Controllers reacting to user input
     */
    private InputModeListener activeController;
    private KeyDragController keyController;
    private DragMouseController touchController;
    /**
     * True while the text listener last saw null or empty text; it picks 2 or 1 as the start mode
     * and adds the 0x10 flag in sendMode.
     */
    private volatile boolean keyboardEnabled;

    private TextInputListener inputListener;

    /**
     * Holds config set before initViews, which then applies it and clears it.
     */
    private AssistConfig pendingConfig;

    public OverlayAssistController(FrameLayout container, Point size, KeyPointerMapper bridge) {
        this.container = container;
        screenSize = size;
        cmdSender = bridge;
        keyboardEnabled = true;
        inputListener = new TextInputListener() {
            @Override
            public void accept(String text) {
                // In modes 1 and 2 the mode follows the text: empty gives 2, non-empty gives 1. In
                // any other nonzero mode only the flags are resent, because setMode returns early
                // when the mode is unchanged.
                keyboardEnabled = text == null || text.length() == 0;
                if (getMode() != 1 && getMode() != 2) {
                    if (getMode() != 0) {
                        sendMode(getMode(), false);
                    }
                } else {
                    boolean edit = text == null || text.length() == 0;
                    setMode(edit ? 2 : 1, false);
                }
            }
        };
    }

    /**
     * @return Current mode
     */
    private int getMode() {
        return mode;
    }

    /**
     * Finds the next mode for a toggle: 1 goes to 4, 2 or 4 goes to 8, and 8 goes to 1 when the
     * keyboard is disabled. Every other value, 8 with the keyboard enabled included, goes to 2.
     */
    private int resolveMode() {
        int current = getMode();
        int newMode;
        switch (current) {
            case 1:
                newMode = 4;
                break;
            case 2:
            case 4:
                newMode = 8;
                break;
            default:
                newMode = current == 8 && !keyboardEnabled ? 1 : 2;
                break;
        }
        return newMode;
    }

    private void initViews() {
        // The initialized flag keeps a second control code 22 from adding another overlay.
        if (initialized) {
            return;
        }
        DragOverlayLayout dragOverlayLayout = new DragOverlayLayout(container.getContext());
        FrameLayout kbLayout = new FrameLayout(container.getContext());
        FrameLayout touchLayout = new FrameLayout(container.getContext());
        dragOverlayLayout.setBackgroundResource(DrawableIds.assistOverlayBackground);
        dragOverlayLayout.addView(kbLayout, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        dragOverlayLayout.addView(touchLayout, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        container.addView(dragOverlayLayout, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        overlayLayout = dragOverlayLayout;
        this.keyLayout = kbLayout;
        this.touchLayout = touchLayout;
        keyController = new KeyDragController(kbLayout, new Point(screenSize.x, screenSize.y), cmdSender, inputListener);
        touchController = new DragMouseController(touchLayout, new Point(screenSize.x, screenSize.y), cmdSender);
        // Controllers exist only from here on, so config applied before this point reached no
        // controller and is replayed now.
        if (pendingConfig != null) {
            setConfig(pendingConfig);
        }
        pendingConfig = null;
        initialized = true;
        // Registration comes after setup so bus events never find null controllers.
        EventBusFactory.GLOBAL.register(this);
        Logger.print(ASSIST_TAG, "init");
    }

    private void startAssist() {
        Logger.info(ASSIST_TAG, "starting assistance:", (targetName != null ? targetName : " 'no target config'?"));
        if (targetName != null) {
            VideoSession session = RuntimeFactory.findProvider(container.getContext());
            if (session != null) {
                GameRuntime runtime = session.get();
                if (runtime != null) {
                    Intrinsics.checkNotNull(runtime);
                    // Uses the runtime provider reached through the container's context; nothing
                    // is sent when there is no provider or runtime.
                    runtime.sendEvent(30, 2, targetName);
                }
            }
        }
    }

    /**
     * Adds 0x10 when the keyboard is disabled and 0x20 when active, so mode 2 sent active with the
     * keyboard disabled becomes 0x32.
     */
    public final void sendMode(int mode, boolean active) {
        if (!keyboardEnabled) {
            mode = mode | 0x10;
        }
        if (active) {
            mode = mode | 0x20;
        }
        InputChannel.Sender sender = MobileInputHandlerImpl.getInputDelegate(overlayLayout);
        if (sender != null) {
            sender.onInputEvent(3, mode);
        }
    }

    @Override
    public void setMode(int mode, boolean active) {
        Logger.info(ASSIST_TAG, "ctlMode", mode);
        // Calls before initViews, including onControlCode's mode 0, are dropped without changing
        // the mode.
        if (!initialized) {
            return;
        }
        if (this.mode == mode) {
            return;
        }
        this.mode = mode;
        sendMode(mode, active);
        // Mode 0 only takes focus from the active controller and leaves it set, so a later mode
        // can reuse it without another focus loss.
        if (this.mode == 0) {
            InputModeListener controller = activeController;
            if (controller != null) {
                controller.onFocusLoss();
            }
            return;
        }

        boolean showKeys = mode == 1;
        if (keyLayout != null) {
            keyLayout.setVisibility(showKeys ? View.VISIBLE : View.INVISIBLE);
        }
        if (touchLayout != null) {
            touchLayout.setVisibility(showKeys ? View.INVISIBLE : View.VISIBLE);
        }
        // Focus loss goes to the old controller only when the choice really changes between the
        // key and touch controllers.
        InputModeListener controller = mode == 1 ? keyController : touchController;
        if (!Objects.equals(controller, activeController)) {
            InputModeListener old = activeController;
            if (old != null) {
                old.onFocusLoss();
            }
            activeController = controller;
        }

        if (controller != null) {
            controller.setMode(mode, active);
        }
    }

    @Override
    public void onFocusLoss() {
        Logger.print(ASSIST_TAG, "focusLoss");
        if (touchController != null) {
            touchController.onFocusLoss();
        }
        if (keyController != null) {
            keyController.onFocusLoss();
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        InputModeListener controller = activeController;
        if (controller != null) {
            // Returns true whether or not a controller exists, so the overlay always consumes the
            // key.
            controller.dispatchKeyEvent(event);
        }
        return true;
    }

    public void setConfig(AssistConfig config) {
        // Always stored, so a call before initViews still reaches the controllers later and keeps
        // the target name.
        pendingConfig = config;
        SceneConfig rsConfig = config != null ? config.getRsDragConfigV3() : null;
        targetName = rsConfig != null ? rsConfig.getTarget() : null;
        Logger.info(ASSIST_TAG, "config", config, targetName);
        if (keyController != null) {
            keyController.setConfig(config);
        }
        if (touchController != null) {
            touchController.applyConfig(config);
        }
        // Resends the target on every config change, and again when initViews replays pending
        // config.
        startAssist();
    }

    public final void onControlCode(int code) {
        Logger.info(ASSIST_TAG, "ctl", code);
        if (code == 22) {
            initViews();
            if (overlayLayout != null) {
                overlayLayout.setVisibility(View.VISIBLE);
            }
            // The starting mode follows keyboard state: 2 when enabled, 1 when disabled.
            setMode(keyboardEnabled ? 2 : 1, true);
        } else {
            if (overlayLayout != null) {
                overlayLayout.setVisibility(View.GONE);
            }
            setMode(0, true);
        }
    }

    public void destroy() {
        Logger.print(ASSIST_TAG, "destroy");
        // Controllers lose focus before release so neither is released while holding input.
        if (keyController != null) {
            keyController.onFocusLoss();
        }
        if (touchController != null) {
            touchController.onFocusLoss();
        }
        if (keyController != null) {
            keyController.release();
        }
        if (touchController != null) {
            touchController.release();
        }
        keyController = null;
        touchController = null;
        activeController = null;
        if (overlayLayout != null) {
            container.removeView(overlayLayout);
        }
        // Clearing this lets a later control code 22 run initViews again; the mode field is
        // reset too.
        mode = 0;
        initialized = false;
        EventBusFactory.GLOBAL.unregister(this);
    }

    public void setScale(int scale) {
        if (keyController != null) {
            keyController.setScale(scale);
        }
        if (touchController != null) {
            touchController.onConfigChanged(scale);
        }
    }

    @Subscribe("on_toggle")
    public final void on(ToggleEvent toggle) {
        // No cycling while the overlay is off.
        Logger.info(ASSIST_TAG, "on_toggle", activeController, toggle, getMode());
        if (getMode() == 0) {
            return;
        }
        setMode(resolveMode(), true);
    }

    @Subscribe("on_assist")
    public final void on(AssistEvent assist) {
        Logger.info(ASSIST_TAG, "assist", assist.getId(), assist.getAction(), assist.getData());
        if (keyController != null) {
            keyController.onAssist(assist);
        }
    }

    @Subscribe("loading")
    public final void on(BooleanHolder event) {
        // Restarts assistance only when the loading value is false.
        if (!event.value) {
            startAssist();
        }
    }
}
