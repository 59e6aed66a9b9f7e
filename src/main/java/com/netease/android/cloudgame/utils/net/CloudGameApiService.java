/*
 * Declares the Retrofit interface for the backend HTTP endpoints: login and logout, user info,
 * game lists and details, recommendations, topics, play history, media servers, recharge items,
 * orders and exiting a game. Retrofit generates the implementation. Each method returns a Call
 * that sends nothing until it is executed or enqueued, and the response body is converted into the
 * named model type. Paths that start with a slash resolve against the root of the base URL's host,
 * while the others resolve relative to the base URL's path.
 */
package com.netease.android.cloudgame.utils.net;

import com.netease.android.cloudgame.model.BaseRecommendItemModel;
import com.netease.android.cloudgame.model.GameDetailModel;
import com.netease.android.cloudgame.model.GameItemModel;
import com.netease.android.cloudgame.model.GamesPlayingModel;
import com.netease.android.cloudgame.model.HistoryModel;
import com.netease.android.cloudgame.model.LoginCaptchaModel;
import com.netease.android.cloudgame.model.LoginQRCodeModel;
import com.netease.android.cloudgame.model.LoginTokenModel;
import com.netease.android.cloudgame.model.MediaServerModel;
import com.netease.android.cloudgame.model.Model;
import com.netease.android.cloudgame.model.TopicsModel;
import com.netease.android.cloudgame.model.UserInfoModel;
import com.netease.android.cloudgame.model.VipHistoryItemModel;
import com.netease.android.cloudgame.model.VipItemModel;

import java.util.HashMap;
import java.util.List;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface CloudGameApiService {

    /*
     * 登录
     */
    @POST("api/v1/tokens")
    Call<LoginTokenModel> postToken(@Body HashMap<String, Object> body);

    /*
     * 登出
     */
    @DELETE("api/v2/tokens/@current")
    Call<Model> logout();

    /*
     * 获得用户信息
     */
    @GET("api/v2/users/@me")
    Call<UserInfoModel> getMyInfo();


    /*
     * 检验是否注册
     */
    @GET("api/v1/phones-registered/{ctcode}-{phone}")
    Call<Model> phonesRegistered(@Path("ctcode") String ctcode, @Path("phone") String phone);

    /*
     * 获取短信验证码
     */
    @POST("api/v1/phone-captchas/{ctcode}-{phone}")
    Call<LoginCaptchaModel> postCaptcha(@Path("ctcode") String ctcode, @Path("phone") String phone);

    /*
    * 获取游戏列表
     */
    @GET("api/v1/games")
    Call<List<GameItemModel>> getGames(@Query("game_type") String type, @Query("tags") String tags, @Query("only_main") boolean showAll);

    /*
    * 获取v2游戏列表
     */
    @GET("api/v2/games")
    Call<List<GameItemModel>> getGamesV2(@Query("game_type") String type, @Query("tags") String tags, @Query("only_main") boolean showAll);

    /*
    * 获取游戏详情
     */
    @GET("/api/v2/games/{game}")
    Call<GameDetailModel> getGameDetail(@Path("game") String game);



    /*
     * 上传用户行为数据到服务器
     */
    @POST("api/v1/behaviors")
    Call<Model> userBehaviorReport(@Body HashMap<String, Object> body);


    /*
     * 获取推荐游戏
     */
    @GET("api/v1/recommendations/@current")
    Call<List<BaseRecommendItemModel>> getRecommend();


    /*
     * 获取专题列表
     */
    @GET("api/v1/topics")
    Call<TopicsModel> getTopics(@Query("game_type") String type);

    /*
     * 获取登录二维码
     */
    @POST("/api/v2/login-qrcodes")
    Call<LoginQRCodeModel> getLoginQRCode();



    /*
    * 获取游戏历史记录
     */
    @GET("api/v2/users/@me/game-playing-histories")
    Call<HistoryModel> getGamePlayingHistory();

    /*
     * 获取正在进行的游戏
     */
    @GET("api/v2/users/@me/games-playing")
    Call<List<GamesPlayingModel>> getGamePlaying();


    /*
     * 获取媒体服务器列表
     *
     */
    @GET("api/v2/media-servers")
    Call<List<MediaServerModel>> mediaServers(@Query("game_code") String game_code);

    /*
     * 获取vip列表
     *
     */
    @GET("api/v2/recharges")
    Call<List<VipItemModel>> getVipItems(@Query("from") String from);

    /*
     * 获取订单列表
     *
     */
    @GET("api/v2/orders")
    Call<List<VipHistoryItemModel>> getVipHistory(@Query("count") int count, @Query("after") String after);

    /*
     * 退出游戏
     *
     */
    @DELETE("api/v2/users/@me/games-playing/{game_code}")
    Call<Model> exitGame(@Path("game_code") String game_code);

}
