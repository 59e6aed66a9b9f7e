/*
 * Hosts an overlay with two full-size layers and switches input between a drag handler and a pad
 * handler by an integer control mode. onControl(22) builds the overlay on first use, shows it and
 * selects mode 2 or 1 from ctlEnabled; any other value hides the overlay and sets mode 0.
 * setControlMode shows the drag layer for mode 1 and the other layer for any other nonzero mode,
 * and makes the matching handler the one that receives keys. The target listener, toggle events
 * and applyConfig feed mode, ctlEnabled and the assist target back into this path, and each mode
 * change is reported with flag bits.
 */
package com.quavino.gaming.core.input.mobile.virtual.rs_next;

import android.graphics.Point;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.Keep;

import com.quavino.gaming.core.handler.MobileInputHandlerImpl;
import com.quavino.gaming.hex.GameSession;
import com.quavino.gaming.hex.Sessions;
import com.netease.android.cloudgame.event.EventCenter;
import com.netease.android.cloudgame.event.EventSubscribe;
import com.netease.cloudgame.tv.common.AssistEvent;
import com.netease.cloudgame.tv.common.AssistHelper;
import com.netease.cloudgame.tv.common.Checks;
import com.netease.cloudgame.tv.common.ControlHandler;
import com.netease.cloudgame.tv.common.DragDrawables;
import com.netease.cloudgame.tv.common.DragHandler;
import com.netease.cloudgame.tv.common.GameLog;
import com.netease.cloudgame.tv.common.InputConfig;
import com.netease.cloudgame.tv.common.LoadingEvent;
import com.netease.cloudgame.tv.common.OverlayLayout;
import com.netease.cloudgame.tv.common.PadHandler;
import com.netease.cloudgame.tv.common.RsDragConfigV3;
import com.netease.cloudgame.tv.common.SessionReference;
import com.quavino.gaming.core.input.mobile.virtual.rs_next.TargetListener;
import com.netease.cloudgame.tv.common.ToggleEvent;
import com.netease.cloudgame.tv.common.VirtualCmdSender;

public final class RsDragV3Handler implements ControlHandler {
    private final FrameLayout container;
    private final Point screenSize;
    private final VirtualCmdSender virtualCmdSender;
    /**
     * 0 means off; volatile so each write is visible to reads on other threads.
     */
    private volatile int mode;
    /**
     * True while the last target command was null or empty; it picks mode 2 over 1, and when false
     * it adds flag 16 to reports.
     */
    private volatile boolean ctlEnabled;
    private volatile boolean initialized;
    private PadHandler padHandler;
    private DragHandler dragHandler;
    private OverlayLayout overlayView;
    private FrameLayout dragLayer;
    private FrameLayout secondaryLayer;
    private ControlHandler activeHandler;
    /**
     * Latest config from applyConfig; initOverlay replays it into the new handlers and clears it,
     * so a config applied before the overlay exists is kept.
     */
    private InputConfig pendingConfig;
    private String target;
    /**
     * A null or empty command enables control, anything else disables it. In mode 1 or 2 the mode
     * follows: command "a" in mode 2 gives ctlEnabled false and mode 1, without the UI flag; other
     * nonzero modes only report again.
     */
    private TargetListener targetListener = new TargetListener() {
        @Override
        public void onTargetChanged(String cmd) {
            ctlEnabled = cmd == null || cmd.length() == 0;
            if (mode == 1 || mode == 2) {
                setControlMode(cmd == null || cmd.length() == 0 ? 2 : 1, false);
            } else if (mode != 0) {
                reportMode(mode, false);
            }
        }
    };

    public RsDragV3Handler(FrameLayout container, Point screenSize, VirtualCmdSender virtualCmdSender) {
        this.container = container;
        this.screenSize = screenSize;
        this.virtualCmdSender = virtualCmdSender;
        ctlEnabled = true;
    }

    /**
     * Toggle order: 1 → 4, 2 or 4 → 8, 8 → 2 when control is enabled else 1, anything else → 2;
     * with control enabled, toggling from 2 goes 2 → 8 → 2.
     */
    private int computeMode() {
        final int mode = switch (this.mode) {
            case 1 -> 4;
            case 2, 4 -> 8;
            case 8 -> ctlEnabled ? 2 : 1;
            default -> 2;
        };
        return mode;
    }

    private void initOverlay() {
        if (initialized) {
            return;
        }
        OverlayLayout view = new OverlayLayout(container.getContext());
        FrameLayout dragLayer = new FrameLayout(container.getContext());
        FrameLayout secondaryLayer = new FrameLayout(container.getContext());
        view.setBackgroundResource(DragDrawables.background);
        view.addView(dragLayer, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        view.addView(secondaryLayer, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        container.addView(view, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        overlayView = view;
        this.dragLayer = dragLayer;
        this.secondaryLayer = secondaryLayer;
        // Each handler gets its own Point copy of the screen size; only the drag handler is given
        // targetListener.
        dragHandler = new DragHandler(dragLayer, new Point(screenSize.x, screenSize.y), virtualCmdSender, targetListener);
        padHandler = new PadHandler(secondaryLayer, new Point(screenSize.x, screenSize.y), virtualCmdSender);
        var cfg = pendingConfig;
        if (cfg != null) {
            applyConfig(cfg);
        }
        pendingConfig = null;
        // initialized is set and the bus registered only once the handlers exist, so
        // setControlMode, including calls from bus events, finds them built.
        initialized = true;
        EventCenter.bus.register(this);
        GameLog.log("RsDragV3", "init");
    }

    private void startAssist() {
        // Needs a target and a live session from the context; any missing piece ends the call
        // after logging. Runs on each applyConfig and when loading ends.
        GameLog.logAll("RsDragV3", "starting assistance:", target == null ? " 'no target config'?" : target);
        if (target == null) {
            return;
        }
        SessionReference eventListener = Sessions.getSessionReference(container.getContext());
        if (eventListener == null) {
            return;
        }
        GameSession session = eventListener.get();
        if (session == null) {
            return;
        }
        AssistHelper.prepare(session);
        session.requestAssist(30, 2, target);
    }

    /**
     * Ignored before initOverlay and when the mode is unchanged, so nothing is reported twice. The
     * mode is reported first; mode 0 then only takes focus from the active handler and leaves
     * layer visibility to onControl. Mode 1 routes to dragHandler, any other mode to padHandler.
     */
    @Override
    public void setControlMode(int mode, boolean uiVisible) {
        GameLog.logAll("RsDragV3", "ctlMode", mode);
        if (!initialized) {
            return;
        }
        if (this.mode == mode) {
            return;
        }
        this.mode = mode;
        reportMode(mode, uiVisible);
        if (this.mode == 0) {
            ControlHandler handler = activeHandler;
            if (handler != null) {
                handler.onFocusLoss();
            }
            return;
        }
        final boolean showDrag = mode == 1;
        FrameLayout drag_layer = this.dragLayer;
        if (drag_layer != null) {
            drag_layer.setVisibility(showDrag ? View.VISIBLE : View.INVISIBLE);
        }
        FrameLayout pad_layer = this.secondaryLayer;
        if (pad_layer != null) {
            pad_layer.setVisibility(showDrag ? View.INVISIBLE : View.VISIBLE);
        }
        ControlHandler target = mode == 1 ? dragHandler : padHandler;
        // On a route change the old handler gets onFocusLoss before the new one becomes active;
        // the chosen handler is told the mode either way.
        if (!Checks.areEqual(target, activeHandler)) {
            //切换
            final ControlHandler handler = activeHandler;
            if (handler != null) {
                handler.onFocusLoss();
            }
            activeHandler = target;
        }
        if (target != null) {
            target.setControlMode(mode, uiVisible);
        }
    }

    /**
     * Reaches both handlers, not only the active one.
     */
    @Override
    public void onFocusLoss() {
        GameLog.log("RsDragV3", "focusLoss");
        var handler = this.padHandler;
        if (handler != null) {
            handler.onFocusLoss();
        }
        var drag_handler = this.dragHandler;
        if (drag_handler != null) {
            drag_handler.onFocusLoss();
        }
    }

    /**
     * Every key is reported as consumed, even with no active handler.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        final var handler = activeHandler;
        if (handler != null) {
            handler.dispatchKeyEvent(event);
        }
        return true;
    }

    /**
     * Before initOverlay the handlers are null and skipped, and pendingConfig carries the config
     * until they exist. A null config clears target, which stops startAssist.
     */
    public void applyConfig(InputConfig config) {
        pendingConfig = config;
        RsDragConfigV3 v3 = config == null ? null : config.getRsDragConfigV3();
        target = v3 == null ? null : v3.getTarget();
        GameLog.logAll("RsDragV3", "config", config, target);
        var drag_handler = this.dragHandler;
        if (drag_handler != null) {
            drag_handler.applyConfig(config);
        }
        var pad_handler = padHandler;
        if (pad_handler != null) {
            pad_handler.applyConfig(config);
        }
        startAssist();
    }

    /**
     * Mode changes made here carry the UI flag; if the chosen mode equals the current one,
     * setControlMode reports nothing.
     */
    public final void onControl(int ctl) {
        GameLog.logAll("RsDragV3", "ctl", ctl);
        if (ctl == 22) {
            initOverlay();
            var view = overlayView;
            if (view != null) {
                view.setVisibility(View.VISIBLE);
            }
            setControlMode(ctlEnabled ? 2 : 1, true);
        } else {
            var view = overlayView;
            if (view != null) {
                view.setVisibility(View.GONE);
            }
            setControlMode(0, true);
        }
    }

    /**
     * Both handlers lose focus before either is released. Mode 0 and initialized false let the
     * next onControl(22) build a new overlay and handlers; the bus registration from initOverlay
     * is undone here.
     */
    public void destroy() {
        GameLog.log("RsDragV3", "destroy");
        var handler = dragHandler;
        if (handler != null) {
            handler.onFocusLoss();
        }
        var padHandler = this.padHandler;
        if (padHandler != null) {
            padHandler.onFocusLoss();
        }
        var drag_handler = this.dragHandler;
        if (drag_handler != null) {
            drag_handler.release();
        }
        var pad_handler = this.padHandler;
        if (pad_handler != null) {
            pad_handler.release();
        }
        dragHandler = null;
        this.padHandler = null;
        activeHandler = null;
        mode = 0;
        var view = overlayView;
        if (view != null) {
            container.removeView(view);
        }
        initialized = false;
        EventCenter.bus.unregister(this);
    }

    /**
     * Example: mode 1 with control disabled and uiVisible true reports 1 | 16 | 32 = 49 under code
     * 3, through the delegate found for the overlay view; with no delegate nothing is sent.
     */
    public final void reportMode(int ctl, boolean uiVisible) {
        if (!ctlEnabled) {
            ctl |= 16;
        }
        if (uiVisible) {
            ctl |= 32;
        }
        var delegate = MobileInputHandlerImpl.delegateOf(overlayView);
        if (delegate != null) {
            delegate.report(3, ctl);
        }
    }

    /**
     * Does nothing before initOverlay or after destroy, when both handlers are null.
     */
    public void setDisplayMode(int mode) {
        var drag_handler = dragHandler;
        if (drag_handler != null) {
            drag_handler.setDisplayMode(mode);
        }
        var pad_handler = padHandler;
        if (pad_handler != null) {
            pad_handler.setDisplayMode(mode);
        }
    }

    @EventSubscribe("loading")
    @Keep
    public final void on(final LoadingEvent event) {
        if (!event.loading) {
            startAssist();
        }
    }

    /**
     * Ignored in mode 0; otherwise applies computeMode's next mode with the UI flag.
     */
    @EventSubscribe("on_toggle")
    @Keep
    public final void on(ToggleEvent event) {
        GameLog.logAll("RsDragV3", "on_toggle", activeHandler, event, mode);
        if (mode == 0) {
            return;
        }
        setControlMode(computeMode(), true);
    }

    /**
     * Only the drag handler receives assist results.
     */
    @EventSubscribe("on_assist")
    @Keep
    public final void on(AssistEvent event) {
        GameLog.logAll("RsDragV3", "assist", event.getData());
        var handler = dragHandler;
        if (handler != null) {
            handler.onAssist(event);
        }
    }
}
