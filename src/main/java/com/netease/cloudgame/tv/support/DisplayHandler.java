/*
 * Builds a full-size overlay inside a container view. When a key mapping config and an input
 * sender are available, it stacks three child layers (gamepad keys, remote-stick keys, mouse key)
 * filled with key views created through that sender. Key positions are percentages of the stored
 * screen size. A change of orientation posts a relayout that clears all three layers and rebuilds
 * them against the host's current size. attachOverlay must run first. Every other method
 * null-checks the fields it sets, and the show, hide and mode methods only switch layer
 * visibility.
 */
package com.netease.cloudgame.tv.support;

import android.graphics.Point;
import android.graphics.PointF;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.quavino.gaming.core.MobileInputHandlerImpl;

public class DisplayHandler {

    /**
     * Non-null from attachOverlay until removeOverlay; showOverlay and hideOverlay do nothing
     * while it is null.
     */
    @Nullable
    private FrameLayout overlayLayer = null;

    private KeyMappingConfig keyConfig;
    private Point screenSize;
    private FrameLayout keyLayer = null;
    private FrameLayout mouseKeyLayer = null;
    private FrameLayout remoteStickLayer = null;

    private View hostView;
    /**
     * Last orientation value seen by onDisplayModeChanged. It starts at 2, so an event carrying 2
     * before any other is ignored.
     */
    private int displayMode = 2;

    private void onLayoutChanged() {
        // Only re-lays out once both the host and the stored size are non-zero. The key layers
        // exist only if keyConfig and the sender were present in attachOverlay, so nothing is
        // done while they are missing.
        if (keyLayer != null && remoteStickLayer != null && mouseKeyLayer != null
                && hostView.getWidth() > 0 && hostView.getHeight() > 0 && screenSize.x > 0 && screenSize.y > 0) {
            // The stored size is replaced by the host's current size before rebuilding, so every
            // percentage position is recomputed against the new dimensions.
            screenSize = new Point(hostView.getWidth(), hostView.getHeight());
            Logger.info("DisplayHandler", "layout change, adjust key view position");
            keyLayer.removeAllViews();
            remoteStickLayer.removeAllViews();
            mouseKeyLayer.removeAllViews();
            // The true flag is passed on to getAreaKeyPoint, the only place addKeyViews uses it.
            addKeyViews(true);
        }
    }

    /**
     * Places key views through the sender found on hostView, and does nothing unless config, size,
     * host and sender are all present. Positions are percentages of screenSize: an item at x 25, y
     * 50 on a 1920x1080 size lands at (480, 540).
     */
    private void addKeyViews(boolean isLayoutChange) {
        if (keyConfig != null && screenSize != null && hostView != null) {
            InputChannel.Sender sender = MobileInputHandlerImpl.getInputDelegate(hostView);
            if (sender == null) {
                return;
            }
            if (keyConfig.getKeyMapping() != null) {
                for (String key : keyConfig.getKeyMapping().keySet()) {
                    Logger.info("DisplayHandler", "mapping key:" + key);
                    KeyMappingItem item = keyConfig.getKeyMapping().get(key);
                    // Only gamepad items whose cmd is exactly "Tap" are drawn on the key layer.
                    // This comparison is case-sensitive, unlike the one in the remote-stick loop
                    // below.
                    if (item == null || !"gamepad".equals(item.getType()) || !"Tap".equals(item.getCmd())) {
                        continue;
                    }
                    if (item.isShow()) {
                        float x = item.getX() * screenSize.x / 100f;
                        float y = item.getY() * screenSize.y / 100f;
                        View view = sender.addKeyView(new KeyViewSpec(KeyNames.toKeyCode(key), new PointF(x, y), keyLayer, "game_pad_key"));
                        Logger.infoWithArgs("DisplayHandler", "add key to screen", item.getType(), item.getCmd(), view);
                    } else {
                        Logger.info("DisplayHandler", "mapping key: " + key + "not show");
                    }
                }
            }

            // Area-move mode takes precedence: when it is enabled, the remote-stick mapping is not
            // drawn even if present.
            if (keyConfig.getAreaMoveEnable()) {
                if (keyConfig.getAreaMoveConfig() != null) {
                    for (Point point : keyConfig.getAreaMoveConfig().getAreaKeyPoint(screenSize, isLayoutChange)) {
                        View view = sender.addKeyView(new KeyViewSpec("", new PointF(point.x, point.y), remoteStickLayer, "remote_stick_area_move_key"));
                        Logger.info("DisplayHandler", "add remote stick key to screen");
                        // Each created view is handed back to the area-move config, keyed by the
                        // point it was placed at.
                        keyConfig.getAreaMoveConfig().setAreaKeyViewMap(point, view);
                    }
                }
            } else if (keyConfig.getRemoteStickKeyMapping() != null) {
                for (String key : keyConfig.getRemoteStickKeyMapping().keySet()) {
                    // This key is left out here and placed on the mouse layer from
                    // getLongTapKeyPoint below.
                    if ("button_ok_in_mouse".equals(key)) {
                        continue;
                    }
                    KeyMappingItem item = keyConfig.getRemoteStickKeyMapping().get(key);
                    if (item == null || (!"Tap".equalsIgnoreCase(item.getCmd()) && !"DoubleTap".equalsIgnoreCase(item.getCmd()))) {
                        continue;
                    }
                    Logger.info("DisplayHandler", "mapping key:" + key);
                    if (item.isShow()) {
                        float x = item.getX() * screenSize.x / 100f;
                        float y = item.getY() * screenSize.y / 100f;
                        View view = sender.addKeyView(new KeyViewSpec(KeyNames.toKeyCode(key), new PointF(x, y), remoteStickLayer,
                                "Tap".equalsIgnoreCase(item.getCmd()) ? "remote_stick_single_tap_key" : "remote_stick_double_tap_key"));
                        Logger.infoWithArgs("DisplayHandler", "add remote stick key to screen", item.getCmd(), view);
                    } else {
                        Logger.info("DisplayHandler", "mapping key: " + key + "not show");
                    }
                }
            }

            if (keyConfig.getLongTapKeyPoint() != null) {
                Logger.info("DisplayHandler", "add special mouse key");
                // The long-tap point is also in percent and is scaled the same way as the mapping
                // items.
                float x = keyConfig.getLongTapKeyPoint().x * screenSize.x / 100f;
                float y = keyConfig.getLongTapKeyPoint().y * screenSize.y / 100f;
                sender.addKeyView(new KeyViewSpec(KeyNames.toKeyCode("button_ok_in_mouse"), new PointF(x, y), mouseKeyLayer, "mouse_key"));
            }
        }
    }

    /**
     * Clears the overlay, detaches it and drops the reference. With a null container the overlay's
     * children are still removed, but the overlay stays attached to its parent. A second call does
     * nothing.
     */
    public void removeOverlay(FrameLayout container) {
        if (overlayLayer != null) {
            overlayLayer.removeAllViews();
            if (container != null) {
                container.removeView(overlayLayer);
            }
            overlayLayer = null;
        }
    }

    public void hideOverlay() {
        if (overlayLayer != null) {
            overlayLayer.setVisibility(View.GONE);
        }
    }

    /**
     * Hides the gamepad and remote-stick layers and shows the mouse-key layer unless hideMouseKey
     * is true. Layers that were never created are skipped.
     */
    public void updateKeyLayers(boolean hideMouseKey) {
        if (keyLayer != null) {
            keyLayer.setVisibility(View.INVISIBLE);
        }
        if (remoteStickLayer != null) {
            remoteStickLayer.setVisibility(View.INVISIBLE);
        }
        if (mouseKeyLayer != null) {
            mouseKeyLayer.setVisibility(hideMouseKey ? View.INVISIBLE : View.VISIBLE);
        }
    }

    public FrameLayout attachOverlay(@NonNull Point screenSize, @Nullable KeyMappingConfig keyConfig, FrameLayout container) {
        // These fields are set before the sender check, so they hold even when no key layers are
        // built.
        this.screenSize = screenSize;
        this.keyConfig = keyConfig;
        this.hostView = container;
        InputChannel.Sender sender = MobileInputHandlerImpl.getInputDelegate(container);
        overlayLayer = new FrameLayout(container.getContext());
        overlayLayer.setBackgroundResource(DisplayRes.overlayBackground);
        // -1 is MATCH_PARENT, so the overlay and each layer fill the container.
        container.addView(overlayLayer, new FrameLayout.LayoutParams(-1, -1));
        // Without a config or a sender, only the empty overlay is added and returned, and the key
        // layer fields are left as they were.
        if (keyConfig == null || sender == null) {
            return overlayLayer;
        }
        keyLayer = new FrameLayout(container.getContext());
        keyLayer.setBackgroundResource(DisplayRes.overlayBackground);
        overlayLayer.addView(keyLayer, new FrameLayout.LayoutParams(-1, -1));

        remoteStickLayer = new FrameLayout(container.getContext());
        remoteStickLayer.setBackgroundResource(DisplayRes.overlayBackground);
        overlayLayer.addView(remoteStickLayer, new FrameLayout.LayoutParams(-1, -1));

        // Added last, so the FrameLayout draws the mouse-key layer above the other two.
        mouseKeyLayer = new FrameLayout(container.getContext());
        mouseKeyLayer.setBackgroundResource(DisplayRes.overlayBackground);
        overlayLayer.addView(mouseKeyLayer, new FrameLayout.LayoutParams(-1, -1));
        addKeyViews(false);

        // All three layers start hidden once filled; updateKeyLayers or updateLayersForMode
        // decides what becomes visible.
        keyLayer.setVisibility(View.INVISIBLE);
        remoteStickLayer.setVisibility(View.INVISIBLE);
        mouseKeyLayer.setVisibility(View.INVISIBLE);
        return overlayLayer;
    }

    /**
     * Acts only after attachOverlay has run and when the orientation differs from the last one
     * seen. The relayout is posted to the host view's message queue instead of being run inline.
     */
    public void onDisplayModeChanged(OrientationHandler.OrientationEvent event) {
        if (hostView == null || screenSize == null || displayMode == event.orientation) {
            return;
        }
        this.displayMode = event.orientation;
        hostView.post(this::onLayoutChanged);
    }

    public void showOverlay() {
        if (overlayLayer != null) {
            overlayLayer.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Mode 1 shows the gamepad layer and hides the remote-stick layer, and mode 7 does the
     * reverse. Modes 20, 21 and 22 hide both, and any other value leaves both as they are. The
     * mouse-key layer is hidden in every mode.
     */
    public void updateLayersForMode(int displayMode) {
        if (keyLayer != null) {
            if (displayMode == 1) {
                keyLayer.setVisibility(View.VISIBLE);
            } else if (displayMode == 7 || displayMode == 20 || displayMode == 21 || displayMode == 22) {
                keyLayer.setVisibility(View.INVISIBLE);
            }
        }

        if (remoteStickLayer != null) {
            if (displayMode == 7) {
                remoteStickLayer.setVisibility(View.VISIBLE);
            } else if (displayMode == 1 || displayMode == 20 || displayMode == 21 || displayMode == 22) {
                remoteStickLayer.setVisibility(View.INVISIBLE);
            }
        }

        if (mouseKeyLayer != null) {
            mouseKeyLayer.setVisibility(View.INVISIBLE);
        }
    }
}
