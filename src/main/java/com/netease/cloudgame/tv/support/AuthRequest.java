/*
 * Builds the "auth" command and serializes it as JSON holding the user id, token and platform type
 * under "data". The no-argument constructor reads every value from AppConfig. The other takes url,
 * user id and token from the caller and reads only the platform from AppConfig. equals compares
 * requests by user id, token and url.
 */
package com.netease.cloudgame.tv.support;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import org.json.JSONException;
import org.json.JSONObject;

public class AuthRequest extends BaseCommand {
    private final String token;
    private final String userId;
    private final int platform;
    public final String url;

    public AuthRequest() {
        super("auth");
        url = AppConfig.getInstance().getConfig().channelId;
        token = AppConfig.getInstance().getModules().token;
        userId = AppConfig.getInstance().getModules().userId;
        platform = AppConfig.getInstance().getConfig().platformType;
    }

    /**
     * The same command for the account and push URL given (the push service's own account).
     */
    public AuthRequest(String url, String userId, String token) {
        super("auth");
        this.url = url;
        this.token = token;
        this.userId = userId;
        platform = AppConfig.getInstance().getConfig().platformType;
    }

    /**
     * Returns false whenever this request's user id, token or url is empty, so two requests
     * without credentials never match; platform is not compared.
     */
    public boolean equals(@NonNull AuthRequest o) {
        if (TextUtils.isEmpty(userId) || TextUtils.isEmpty(token) || TextUtils.isEmpty(url)) {
            return false;
        }
        if (!userId.equals(o.userId)) {
            return false;
        }
        if (!token.equals(o.token)) {
            return false;
        }
        if (!url.equals(o.url)) {
            return false;
        }
        return true;
    }

    public String getUrl() {
        return url;
    }

    @NonNull
    @Override
    public String toString() {
        // The url is not written; only id, op and a data object with user_id, token and platform
        // appear, and a JSONException leaves whatever had been put so far.
        JSONObject obj = new JSONObject();
        JSONObject data = new JSONObject();
        try {
            obj.put("id", id);
            obj.put("op", op);
            data.put("user_id", userId);
            data.put("token", token);
            data.put("platform", platform);
            obj.put("data", data);
        } catch (JSONException ignored) {
        }
        return obj.toString();
    }
}
