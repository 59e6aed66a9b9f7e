/*
 * Declares API calls as bodiless annotated methods. Each method's annotation gives the path and
 * HTTP method. Its parameter annotations say which arguments fill the path's %s slots and which
 * become named parameters. They also mark which argument gives the class the answer is parsed into
 * and which are the callbacks. Several calls share a method name, three request and two register,
 * and differ only by parameter list, so a new overload needs a distinct list. Both totp calls use
 * one path and differ only by method name.
 */
package com.netease.cloudgame.tv.support;

/**
 * The API requests of the push state, the log upload and the play runtime, as a service interface:
 * ServiceClient (through TaskExecutor.resolve) turns each call into an HTTP request on the API
 * server. The result type comes before the callbacks, so that callbacks written as lambdas still
 * get the answer parsed into it; a request without one is parsed as ApiResult.
 */
public interface MappingManager {

    /**
     * Returns whatever TaskExecutor.resolve builds for this interface; calls on that object, not
     * on the interface itself, issue the requests.
     */
    static MappingManager getInstance() {
        return TaskExecutor.resolve(MappingManager.class);
    }

    /**
     * The account's playing games, queue and ticket.
     */
    @ApiRequest(url = "/api/v2/users/@me/playing-status")
    <T> void request(@ParamMarker Class<T> type, @HandlerParam ApiCallback<T> callback, @HandlerParam ErrorCallback error);

    /**
     * Asks the server to pull this user's logs; it answers with an upload request on the push
     * connection.
     */
    @ApiRequest(url = "/api/v2/upload_log", method = "POST")
    void register(@HandlerParam ErrorCallback error);

    /**
     * A game's details.
     */
    @ApiRequest(url = "/api/v2/games/%s")
    <T> void request(@PathParam String gameCode, @ParamMarker Class<T> type, @HandlerParam ApiCallback<T> callback, @HandlerParam ErrorCallback error);

    /**
     * The one-time code that the game's input asks for, for a mobile game.
     */
    @ApiRequest(url = "/api/v2/users/@me/totp")
    <T> void register(@ParamMarker Class<T> type, @HandlerParam ApiCallback<T> callback, @HandlerParam ErrorCallback error);

    /**
     * The same one-time code, for a PC game.
     */
    @ApiRequest(url = "/api/v2/users/@me/totp")
    <T> void subscribe(@ParamMarker Class<T> type, @HandlerParam ApiCallback<T> callback, @HandlerParam ErrorCallback error);

    /**
     * The user's key mappings of a game for a screen ratio such as "16:9".
     */
    @ApiRequest(url = "/api/v2/users/@me/games/%s/key_mappings")
    <T> void load(@PathParam String gameCode, @NamedParam("ratio") String ratio, @ParamMarker Class<T> type, @HandlerParam ApiCallback<T> callback, @HandlerParam ErrorCallback error);

    /**
     * Sends the stream's early offer; the answer carries the server's SDP and the token that the
     * gateway auth then presents.
     */
    @ApiRequest(url = "/api/v2/quick-answers", method = "POST")
    <T> void request(@NamedParam("sdp") String sdp, @NamedParam("device_id") String deviceId, @NamedParam("quality") String quality, @ParamMarker Class<T> type, @HandlerParam ApiCallback<T> callback, @HandlerParam ErrorCallback error);
}
