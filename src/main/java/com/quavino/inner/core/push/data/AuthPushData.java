/*
 * Reads the extra fields of an auth push from the data object that BasePushData.fromJson has
 * already stored. Only the first element of games_playing is used. Each of playingGame,
 * queueStatus and ticket stays null when its key is absent or is not an object.
 */
package com.quavino.inner.core.push.data;

import com.netease.cloudgame.tv.support.GameLaunchInfo;
import com.netease.cloudgame.tv.support.GameSession;
import com.netease.cloudgame.tv.support.QueueStatus;

import org.json.JSONArray;
import org.json.JSONObject;

public class AuthPushData extends BasePushData {

    // auth 中  games_playing 投送队列信息
    public GameSession playingGame  = null;
    // auth 中  队列信息
    public QueueStatus queueStatus = null;
    // auth 中 ticket
    public GameLaunchInfo ticket = null;

    @Override
    protected void parseJsonData() {

        JSONArray playingGames = data.optJSONArray("games_playing");
        // An empty array is treated like a missing one.
        if (playingGames != null && playingGames.length() > 0) {
            JSONObject obj = playingGames.optJSONObject(0);
            if (obj != null) {
                playingGame = new GameSession().fromJson(obj);
            }
        }
        JSONObject dataQueueStatus = data.optJSONObject("queue_status");
        if (dataQueueStatus != null) {
            queueStatus = new QueueStatus().fromJson(dataQueueStatus);
        }
        JSONObject dataTicket = data.optJSONObject("ticket");
        if (dataTicket != null) {
            ticket = new GameLaunchInfo().fromJson(dataTicket);
        }
        JSONObject dataTicketTips = data.optJSONObject("ticket_tips");
        if (dataTicketTips != null) {
            GameLaunchInfo ticketTips = new GameLaunchInfo().fromJson(dataTicketTips);
        }
    }
}
