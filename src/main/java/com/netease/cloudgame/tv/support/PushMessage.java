/*
 * Turns one JSON text from the push channel into a typed message. from parses the text, reads op,
 * id and the optional data object, and passes them to parseByOp. That switch picks the message
 * class and fills it through the class's fromJson or static parse; from then stamps op and id on
 * the result. Every failure path, from bad JSON to an op with no case, ends in null, so callers
 * must check the result.
 */
package com.netease.cloudgame.tv.support;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

import com.quavino.inner.core.push.data.BasePushData;

/**
 * Base class for pushed messages; "op" selects the subclass, and rawJson keeps the source JSON.
 */
public abstract class PushMessage implements Serializable {

    /**
     * from sets messageId and operation only after parseByOp returns, so fromJson of the classes
     * built here with new still sees them as null.
     */
    public String messageId;
    public String operation;
    /**
     * The base fromJson writes this from the object it was given: the whole root for most ops, but
     * only the data object for playing_popup_time.
     */
    public String rawJson;
    /**
     * The server's result code, message and extra data that a message carries; an error sets
     * them, and a playing game copies them over when it parses.
     */
    public int code;
    public String msg;
    public String extra;

    /**
     * Returns null for an empty or unknown op; most types parse the full root, and a few use only
     * the "data" object.
     */
    private static PushMessage parseByOp(String op, JSONObject root, JSONObject dataJson) {
        // Guards the switch, which would throw on a null string; an empty op has no case anyway.
        if (TextUtils.isEmpty(op)) {
            return null;
        }
        switch (op) {
            case "result":
                return BasePushData.parseResult(root);
            case "error":
                return new ErrorMessage().fromJson(root);
            case "queue_status":
                return new QueueStatusMessage().fromJson(root);
            case "queue_canceled":
                return new QueueCanceledMessage().fromJson(root);
            // Adds "current" to the data as epoch seconds, e.g. 1700000123456 ms gives 1700000123.
            // A missing data object returns null.
            case "queue_success": {
                if (dataJson != null) {
                    try {
                        // put replaces any "current" the server sent. It also changes dataJson,
                        // which is the same object held inside root.
                        dataJson.put("current", System.currentTimeMillis() / 1000);
                    } catch (JSONException e) {
                        // A failed put is only logged, and parsing goes on with the data
                        // unchanged.
                        Logger.error("Response", e);
                    }
                    // Parses from the text of the data object alone, with "current" included,
                    // rather than from the root.
                    return QueueSuccessMessage.parse(dataJson.toString());
                }
                break;
            }
            case "games_playing_status":
                return new GamesPlayingStatusMessage().fromJson(root);
            case "order_paid":
                return new OrderPaidMessage().fromJson(root);
            case "ticket_destroyed":
                return new TicketDestroyedMessage().fromJson(root);
            case "message":
                return new ChatMessage().fromJson(root);
            case "exit_play_id":
                return new KickMessage().fromJson(root);
            case "upload_log":
                return new UploadLogMessage().fromJson(root);
            case "playing_popup_time":
                // optJSONObject may return null here, and it is passed to fromJson as is.
                return new UrlInfo().fromJson(dataJson);
            case "friend_open_live_room":
                return new FriendOpenLiveRoomMessage().fromJson(root);
            case "block_op":
                return new BlockOpMessage().fromJson(root);
            case "private_chat_switch":
                return new PrivateChatSwitchMessage().fromJson(root);
            case "user_group_chat_switch":
                return new UserGroupChatSwitchMessage().fromJson(root);
            case "push_user_single_config":
                return new ConfigChangeMessage().fromJson(root);
            case "level_changed":
                return new LevelChangedMessage().fromJson(root);
            case "input_action":
                return new InputActionMessage().fromJson(root);
            case "game_free":
                return new GameFreeMessage().fromJson(root);
            case "cancellation_by_other_endpoint":
                return new CancellationMessage().fromJson(root);
            case "drm_time_out_notify":
                return new DrmTimeOutMessage().fromJson(root);
            case "user_follow":
                return new UserFollowMessage().fromJson(root);
            case "pc_free_time_last_week_expired":
                return new PcFreeTimeExpiredMessage().fromJson(root);
            case "toast":
                return new ToastMessage().fromJson(root);
            case "top_toast":
                return new PlatformConfig().fromJson(root);
            case "user_is_support_1080":
                return new UserSupport1080Message().fromJson(root);
            case "bitrate_control_enabled":
                return new EmptyDisplayHandler().fromJson(root);
            case "gamepad_in":
                return new GamepadInMessage().fromJson(root);
            // Both op names map to the same message type.
            case "gamepads_out":
            case "gamepads_out2":
                return new GamepadsOutMessage().fromJson(root);
            case "tv_login_success":
                return new DataResponse().fromJson(root);
            default:
                return null;
        }
        // Only the queue_success case with a null dataJson reaches this line; every other case
        // returns inside the switch.
        return null;
    }

    /**
     * Returns null for malformed JSON or an unhandled op; "id" and "op" become "" when absent.
     */
    @Nullable
    public static PushMessage from(String json) {
        JSONObject root;
        JSONObject dataJson;
        try {
            // Both steps share one try: malformed or non-object text throws JSONException here,
            // while optJSONObject returns null instead of throwing when data is absent or not an
            // object.
            root = new JSONObject(json);
            dataJson = root.optJSONObject("data");
        } catch (JSONException e) {
            return null;
        }

        // An absent op becomes "" and ends at parseByOp's first check, so {"id":"7"} returns null.
        String op = root.optString("op");
        String messageId = root.optString("id");
        PushMessage handler = parseByOp(op, root, dataJson);
        // operation and messageId are set after parsing, so overwriting them inside fromJson has
        // no lasting effect.
        if (handler != null) {
            handler.operation = op;
            handler.messageId = messageId;
        }
        return handler;
    }

    /**
     * Subclasses call this first so rawJson is always filled.
     */
    public PushMessage fromJson(@NonNull JSONObject json) {
        // Stores the text rather than the JSONObject, and returns this so parseByOp can build and
        // return a message in one expression.
        rawJson = json.toString();
        return this;
    }
}
