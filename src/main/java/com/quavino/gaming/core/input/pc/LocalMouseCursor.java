/*
 * Draws a local mouse cursor as an ImageView added on top of a FrameLayout game view and tracks
 * its position in pixels. moveCursor adds deltas to clamped offsets that become the image's
 * margins. The picture and a small extra margin come from a space-separated payload in
 * InputScaler.formattedValue. The local cursor mode is stored in static InputScaler flags, which
 * are set from a per-game config that MappingManager loads once the first loading event arrives
 * after a session is bound. The event bus handlers only run after attachTo has registered the
 * instance.
 */
package com.quavino.gaming.core.input.pc;

import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.core.view.ViewCompat;

import com.bumptech.glide.Glide;
import com.quavino.gaming.hex.GameRuntime;
import com.quavino.gaming.hex.StreamSession;
import com.netease.android.cloudgame.event.EventBusFactory;
import com.netease.android.cloudgame.event.Subscribe;
import com.netease.cloudgame.tv.support.AppConfig;
import com.netease.cloudgame.tv.support.BooleanHolder;
import com.netease.cloudgame.tv.support.CommonExtKt;
import com.netease.cloudgame.tv.support.GameTypes;
import com.netease.cloudgame.tv.support.LocalMouseConfig;
import com.netease.cloudgame.tv.support.Logger;
import com.netease.cloudgame.tv.support.MappingManager;

import org.json.JSONObject;

public class LocalMouseCursor {
    /**
     * Starting position in pixels; moveCursor adds deltas to it and clamps, and getCursorX/Y add
     * the margin.
     */
    private float offsetX = CommonExtKt.dpToPx(221);
    private float offsetY = CommonExtKt.dpToPx(130);
    /**
     * Upper bound for marginX and marginY, and also the width and height of the cursor image.
     */
    private final int maxMargin = CommonExtKt.dpToPx(16);
    private float marginX = 0;
    private float marginY = 0;

    @Nullable
    private String lastPayload = null;
    @Nullable
    private String lastImageData = null;

    @Nullable
    private ImageView cursorImage;

    private volatile boolean visible = false;
    @Nullable
    private GameRuntime session = null;

    /**
     * One-shot guard: after the first qualifying loading event, later ones no longer request the
     * config.
     */
    private volatile boolean loadRequested = false;

    private void updateCursorImage() {
        final String formatted = InputScaler.formattedValue;
        // Nothing to do without a payload, or when it is the one handled last time.
        if (formatted == null || formatted == lastPayload) {
            return;
        }
        lastPayload = formatted;
        final String[] payload = formatted.split(" ");
        // Only a payload of at least four fields whose first field is "100" is used: field 3 holds
        // Base64 image data and field 1 scales the margin.
        if (payload.length >= 4 && "100".equals(payload[0])) {
            if (TextUtils.isEmpty(payload[3])) {
                return;
            }
            if (payload[3].equals(lastImageData)) {
                return;
            }
            lastImageData = payload[3];
            final byte[] imgData;
            try {
                imgData = Base64.decode(payload[3], Base64.DEFAULT);
            } catch (Exception e) {
                return;
            }
            if (cursorImage == null || cursorImage.getContext() == null) {
                return;
            }

            try {
                // Both margins come from field 1 divided by 32, times maxMargin; with maxMargin at
                // 48 px, "16" gives 24 px and "64" gives 96 px, which the clamp below cuts to 48
                // px. A parse failure is logged and the previous margins stay.
                marginX = (Float.parseFloat(payload[1]) / 32) * maxMargin;
                marginY = (Float.parseFloat(payload[1]) / 32) * maxMargin;
            } catch (Exception e) {
                Logger.warn(e);
            }
            marginX = Math.max(0, Math.min(maxMargin, marginX));
            marginY = Math.max(0, Math.min(maxMargin, marginY));
            Glide.with(cursorImage.getContext()).load(imgData).into(cursorImage);
        }
    }

    private static void applyLocalMouseState(LocalMouseConfig state) {
        if (state.isEmpty()) {
            return;
        }
        InputScaler.sendingPaused = state.isLocalMouse();
        InputScaler.cursorLocked = InputScaler.sendingPaused;
        Logger.info("LocalMouseHandler", "EnableLocalMouse:" + InputScaler.sendingPaused);
    }

    private void requestCursorImage(final String gameId, boolean retry) {
        // Cleared before loading, so local-mouse mode stays off for skipped games and until a
        // config arrives.
        InputScaler.sendingPaused = false;
        if (GameTypes.shouldSkip(gameId)) {
            return;
        }
        MappingManager.getInstance().load(gameId, "16:9",
            LocalMouseConfig.class, LocalMouseCursor::applyLocalMouseState,
            (code, message, json) -> onCursorLoaded(retry, gameId, code, message, json));
    }

    private void setCursorVisible(boolean vis) {
        // Only a change in state does anything; if the image is missing or detached, just the flag
        // is stored, and attachTo reads it when it creates the image.
        if (vis == visible) {
            return;
        }
        visible = vis;
        if (cursorImage != null && ViewCompat.isAttachedToWindow(cursorImage)) {
            cursorImage.setVisibility(visible ? View.VISIBLE : View.GONE);
            if (!visible) {
                return;
            }
            updateCursorImage();
        }
    }

    private void onCursorLoaded(boolean retry, String gameId, final int code,
                                final String message, final JSONObject json) {
        // reload
        if (retry) {
            // retry is passed as false here, so one request chain issues at most two loads.
            requestCursorImage(gameId, false);
        }
    }

    void bindSession(final GameRuntime runtime) {
        this.session = runtime;
    }

    public final void attachTo(final View nativeView) {
        // Attaches only once, and only to a FrameLayout; otherwise cursorImage stays null and
        // moveCursor does nothing.
        if (cursorImage != null) {
            return;
        }
        if (nativeView instanceof FrameLayout) {
            FrameLayout root = (FrameLayout) nativeView;
            root.setTag(this);
            cursorImage = new ImageView(root.getContext());
            cursorImage.setVisibility(visible ? View.VISIBLE : View.GONE);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(maxMargin, maxMargin);
            root.addView(cursorImage, params);
            // Registration happens only here, so the subscribe handlers below stay inactive until
            // a FrameLayout has been attached.
            EventBusFactory.GLOBAL.register(this);
        }
    }

    public final boolean isCursorActive() {
        return InputScaler.sendingPaused
            && cursorImage != null
            && ViewCompat.isAttachedToWindow(cursorImage)
            && !TextUtils.isEmpty(InputScaler.formattedValue);
    }

    public final void unregisterEvents() {
        EventBusFactory.GLOBAL.unregister(this);
    }

    public final float getCursorX() {
        return offsetX + marginX;
    }

    public final float getCursorY() {
        return offsetY + marginY;
    }

    public final void hideCursor(final GameRuntime runtime) {
        setCursorVisible(false);
        // hideCursor and moveCursor pair setMicEnabled(true) and setMicEnabled(false) on the given
        // runtime.
        if (runtime != null) {
            runtime.setMicEnabled(true);
        }
    }

    public final void moveCursor(final GameRuntime runtime, float dx, float dy) {
        if (cursorImage == null) {
            return;
        }

        if (runtime != null) {
            runtime.setMicEnabled(false);
        }

        final FrameLayout.LayoutParams params;
        params = (FrameLayout.LayoutParams) cursorImage.getLayoutParams();
        // Offsets change only when the image has layout params; margins are truncated to whole
        // pixels, so 12.7 becomes 12.
        if (params != null) {
            offsetX += dx;
            offsetY += dy;
            // clamp offset
            offsetX = InputScaler.clampX(offsetX);
            offsetY = InputScaler.clampY(offsetY);
            params.topMargin = (int) offsetY;
            params.leftMargin = (int) offsetX;
            cursorImage.setLayoutParams(params);
        }

        if (AppConfig.getInstance().debug) {
            Logger.verbose("LocalMouse", dx, dy);
        }

        setCursorVisible(true);
        updateCursorImage();
    }

    @Subscribe("mouse draw change")
    final void on(final StreamSession.StateChangeEvent event) {
        // Only an explicit TRUE hides the cursor; null or FALSE leaves it as it is.
        if (Boolean.TRUE.equals(event.enabled)) {
            // disable this mode
            setCursorVisible(false);
        }
    }

    @Subscribe("loading")
    public void on(final BooleanHolder loading) {
        // The holder's value is not read; any loading event counts once a session with a pending
        // command is bound.
        if (!loadRequested && session != null && session.getPendingCommand() != null) {
            loadRequested = true;
            requestCursorImage(session.getPendingCommand().gameCode, true);
        }
    }
}
