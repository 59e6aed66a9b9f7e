/*
 * Turns space-separated command strings from the cloud side into local actions. syncInput parses
 * the leading number, then picks a target by id: the soft keyboard holder (1, 2), orientation (8),
 * the assistant bus event or the business handler (9), URL opening (12), the keyboard helper (17,
 * 19), a raw bus post (21) and the state tracker (10, 11, 13, 14). The business handler is made
 * once in the constructor when the config switch allows it. The keyboard holder is made lazily.
 * Both stay nullable, so every method that reaches them checks for null first. onDetach releases
 * the helpers and resets the tracker.
 */
package com.netease.cloudgame.tv.support;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;
import androidx.core.view.ViewCompat;

import com.quavino.gaming.hex.BusinessHandler;
import com.netease.cloudgame.tv.support.SoftKeyboardView.SoftKeyboardHolder;
import com.quavino.gaming.hex.GameRuntime;
import com.quavino.gaming.hex.RtcClientResolver;
import com.netease.android.cloudgame.event.EventBusFactory;

/**
 * Routes numbered text commands from the cloud side to local input helpers. Commands are ignored
 * while the layout is detached from a window.
 */
public final class GmsiHandler {

    /**
     * Receives id 9 payloads that carry no assistant marker, and the gateway-connected signal.
     */
    @Nullable
    private BusinessHandler inputHandler = null;
    /**
     * Fed by ids 1 and 2, with the third token as the message.
     */
    @Nullable
    private SoftKeyboardHolder imageHandler = null;
    /**
     * Gets ids 10, 11, 13 and 14 and the stream pause and frame flags from setStreamState; reset
     * in onDetach.
     */
    private final StateTracker stateTracker = new StateTracker();
    /**
     * Handles id 8 orientation requests and the loading flag.
     */
    private final OrientationHandler cursorController = new OrientationHandler();
    /**
     * Handles ids 17 and 19; released in onDetach.
     */
    private final KeyboardHelper keyboardHelper = new KeyboardHelper();

    public GmsiHandler(final View view, final GameRuntime runtime) {
        // When the business switch is off, inputHandler stays null, so every caller below must
        // null-check it.
        if (ServiceLocator.getInstance().getConfig().enableBusiness) {
            this.inputHandler = new BusinessHandler(view, runtime);
        } else {
            Logger.info("GeneralMobileServerInputHandler", "ENABLE_BUSINESS is false");
        }
    }

    /**
     * Returns -1 for any command that is not a plain non-negative int. An empty first field passes
     * isDigitsOnly but fails parseInt, and so does an overflowing one such as "99999999999".
     */
    private int parseCommandId(String[] fields) {
        // For "12 foo" the first field is "12" and the id is 12. For "abc" the digit test fails
        // and -1 comes back without a log line.
        if (fields.length >= 1 && TextUtils.isDigitsOnly(fields[0])) {
            int id;
            try {
                id = Integer.parseInt(fields[0]);
            } catch (NumberFormatException e) {
                Logger.errorAll("unknown command", fields[0], e);
                return -1;
            }
            return id;
        }
        return -1;
    }

    /**
     * Drops the payload when the business switch left inputHandler null.
     */
    private void sendInput(View view, String payload) {
        BusinessHandler handler = this.inputHandler;
        if (handler != null) {
            handler.sendBusiness(payload);
        }
    }

    private void handleCloudCommand(FrameLayout layout, int cmdId, String message) throws IllegalAccessException, InstantiationException {
        // A delegate is attached only while the tracker is active. The command is dispatched
        // either way.
        if (this.stateTracker.isActive()) {
            // resolve may throw IllegalAccessException or InstantiationException; both propagate
            // through syncInput to its caller.
            GameDelegate delegate = RtcClientResolver.resolve(layout.getContext());
            if (delegate != null) {
                this.stateTracker.attach(layout, delegate);
            }
        }
        // The message is the third token of the command.
        this.stateTracker.dispatch(cmdId, message);
    }

    private void handleUploadImage(FrameLayout layout, boolean mode) {
        Logger.debugAll("GeneralMobileServerInputHandler", "handleUploadImage", mode);
    }

    /**
     * Returns false only for an empty url. If no activity can open the link, the url goes to the
     * clipboard and true is still returned.
     */
    public static boolean openUrl(Context ctx, String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        try {
            // An implicit VIEW intent limited to browsable activities. Clearing component and
            // selector leaves it to resolve by action, data and category. NEW_TASK lets it start
            // from a context that is not an activity.
            Intent browse = new Intent("android.intent.action.VIEW");
            browse.setData(Uri.parse(url));
            browse.addCategory(Intent.CATEGORY_BROWSABLE);
            browse.setComponent(null);
            browse.setSelector(null);
            browse.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            ctx.startActivity(browse);
            return true;
        } catch (Exception e) {
            // No activity could open the link, so it is copied to the clipboard instead
            String label = "";
            // If the clipboard service is missing, the url is neither opened nor copied.
            ClipboardManager clipboard = (ClipboardManager) ctx.getSystemService("clipboard");
            ClipData clip = ClipData.newPlainText(label, url);
            if (clipboard != null) {
                clipboard.setPrimaryClip(clip);
            }
            return true;
        }
    }

    /**
     * Looks for ",asst," anywhere in arg and parses the text after it, which is six characters
     * long. Returns true whenever the marker is found, even if parsing yields null, so such
     * commands never reach the business handler.
     */
    private boolean handleAssistantCommand(View view, String arg, String full) {
        // For arg "x,asst,go", startIndex is 1 and asstBody is substring(7), which is "go".
        int startIndex = arg.indexOf(",asst,");
        if (startIndex < 0) {
            return false;
        }
        String asstBody = arg.substring(startIndex + 6);
        ScriptCommand command = ScriptCommand.parse(asstBody);
        if (command != null) {
            EventBusFactory.GLOBAL.post(command);
        }
        return true;
    }

    /**
     * Safe to call before any command has arrived, because null helpers are skipped.
     */
    public final void onDetach() {
        // Releases the holder but keeps the reference, so the next id 1 or 2 command reuses it
        // instead of making a new one.
        SoftKeyboardHolder holder = this.imageHandler;
        if (holder != null) {
            holder.release();
        }
        BusinessHandler handler = this.inputHandler;
        if (handler != null) {
            handler.start();
        }
        this.stateTracker.reset();
        this.keyboardHelper.release();
    }

    public void setLoading(View view, boolean visible) {
        this.cursorController.setLoading(view, visible);
    }

    /**
     * The holder is created lazily on the first id 1 or 2 command. Until then, dispatchKeyEvent
     * and isReady return false.
     */
    public void dispatchToHandler(FrameLayout layout, String message, int cmdId) {
        if (this.imageHandler == null) {
            this.imageHandler = new SoftKeyboardHolder();
        }
        SoftKeyboardHolder holder = this.imageHandler;
        if (holder != null) {
            holder.handleAction(cmdId, message, layout);
        }
    }

    public final void syncInput(@Nullable String cmd, FrameLayout layout) throws IllegalAccessException, InstantiationException{
        Logger.info("GeneralMobileServerInputHandler", "handleCmd, cmd = " + cmd);

        // Logging happens before this check, so even null and empty commands are logged.
        if (cmd == null || TextUtils.isEmpty(cmd)) {
            return;
        }
        if (!ViewCompat.isAttachedToWindow(layout)) {
            return;
        } else {
            // Splits on single spaces, so sub and third hold one token each. A URL or text
            // containing a space is cut at the first space, and doubled spaces give empty tokens.
            String[] parts = cmd.split(" ");
            // For "19 hello 500": id is 19, sub is "hello" and third is "500". The keyboard helper
            // then gets "hello" and the long made from "500".
            int id = this.parseCommandId(parts);
            String sub = parts.length >= 2 ? parts[1] : "";
            String third = parts.length >= 3 ? parts[2] : "";
            // The nested ifs act as a dispatch on id, and exactly one branch runs per command.
            if (id != 1 && id != 2) {
                if (id != 8) {
                    if (id != 9) {
                        if (id != 12) {
                            if (id != 16) {
                                if (id != 17) {
                                    if (id != 19) {
                                        if (id != 21) {
                                            // Ids 10, 11, 13 and 14 go to the state tracker. Any
                                            // other id, including -1, is dropped.
                                            switch (id) {
                                                case 10:
                                                case 11:
                                                case 13:
                                                case 14:
                                                    this.handleCloudCommand(layout, id, third);
                                                    break;
                                            }
                                        } else {
                                            // Takes everything after the first three characters,
                                            // which assumes a two-digit id and one space. For
                                            // example, "21 a b" posts "a b" with its spaces kept.
                                            EventBusFactory.GLOBAL.post(new StringWrapper(cmd.length() >= 3 ? cmd.substring(3) : ""));
                                        }
                                    } else {
                                        // third becomes a long through toLongOrZero before
                                        // reaching the keyboard helper together with sub.
                                        this.keyboardHelper.handleDelayed(layout, sub, CommonExtKt.toLongOrZero(third));
                                    }
                                } else {
                                    this.keyboardHelper.handleSetText(layout, sub);
                                }
                            } else {
                                this.handleUploadImage(layout, false);
                            }
                        } else {
                            // The result of openUrl is ignored; the clipboard fallback happens
                            // inside it.
                            openUrl(layout.getContext(), sub);
                        }
                    } else if (this.handleAssistantCommand(layout, sub, cmd)) {
                        return;
                    } else {
                        this.sendInput(layout, sub);
                    }
                } else {
                    // sub, the second token, is passed as the requested orientation.
                    this.cursorController.requestOrientation(layout, sub);
                }
            } else {
                // Only here does the third token, rather than sub, go to the holder.
                this.dispatchToHandler(layout, third, id);
            }
        }
    }

    public void setStreamState(boolean paused, boolean hasFrame) {
        this.stateTracker.update(paused, hasFrame);
    }

    public final boolean consumeKey(KeyEvent event) {
        SoftKeyboardHolder holder = this.imageHandler;
        // False while no holder exists, so the key counts as not consumed.
        return holder != null && holder.dispatchKey(event);
    }

    @Nullable
    public BusinessHandler getBusiness() {
        return this.inputHandler;
    }

    public boolean isImeShowing() {
        SoftKeyboardHolder holder = this.imageHandler;
        // False until the first id 1 or 2 command creates the holder.
        return holder != null && holder.isKeyboardShown();
    }

    public final void onGatewayConnected() {
        BusinessHandler handler = this.inputHandler;
        if (handler != null) {
            // Does nothing when the business switch left the handler null.
            handler.onGatewayConnected();
        }
    }
}
