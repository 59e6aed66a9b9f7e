/*
 * Gson models for the entries of a recommendation list. Each kind of row is a subclass of the base
 * and adds its own JSON fields, while the base holds the numeric recommendation_type. Game, Topics
 * and More are nested payloads, not rows: the games and topics lists hold them, and More describes
 * a row's "more" entry with a type code and a topic id.
 */
package com.netease.android.cloudgame.model;

import com.google.gson.annotations.SerializedName;
import com.netease.cloudgame.tv.support.BaseDataModel;

import java.util.List;

/**
 * getType only returns the type field, so subclasses share one type source.
 */
public class BaseRecommendItemModel extends BaseDataModel {

    public static class HotMobileGame extends BaseRecommendItemModel {
        @SerializedName("title")
        public String title;
        @SerializedName("star")
        public boolean star;
        @SerializedName("games")
        public List<Game> games;
    }

    public static class HotPCGame extends BaseRecommendItemModel {
        @SerializedName("title")
        public String title;
        @SerializedName("star")
        public boolean star;
        @SerializedName("games")
        public List<Game> games;
    }

    public static class AD extends BaseRecommendItemModel {
        @SerializedName("url")
        public String url;
    }

    public static class NormalGame extends BaseRecommendItemModel {
        @SerializedName("title")
        public String title;
        @SerializedName("games")
        public List<Game> games;
    }

    public static class NormalGameWithMore extends BaseRecommendItemModel {
        @SerializedName("title")
        public String title;
        @SerializedName("more")
        public More more;
        @SerializedName("games")
        public List<Game> games;
    }

    /**
     * Not a row subclass: it is an element of the games lists and carries no recommendation_type.
     */
    public static class Game {

        @SerializedName("logo")
        public String logo;
        @SerializedName("tags")
        public String[] tags;
        @SerializedName("tips")
        public String tips;
        @SerializedName("cover")
        public String cover;
        @SerializedName("summary")
        public String summary;
        @SerializedName("regions_online")
        public List<String> regions_online;
        @SerializedName("game_type")
        public String gameType;
        @SerializedName("game_code")
        public String gameCode;
        @SerializedName("name")
        public String name;
        /**
         * Both support flags stay false when the JSON leaves them out.
         */
        @SerializedName("support_remote_control")
        public boolean supportRemoteControl;
        @SerializedName("support_physical_gamepad")
        public boolean supportPhysicalGamepad;
    }

    public static class Recommendation extends BaseRecommendItemModel {
        @SerializedName("games")
        public List<Game> games;
    }

    public static class Topic extends BaseRecommendItemModel {
        @SerializedName("topics")
        public List<Topics> topics;
    }

    /**
     * Not a row subclass: it is an element of Topic's topics list.
     */
    public static class Topics {
        @SerializedName("name")
        public String name;
        @SerializedName("tags")
        public String[] tags;
        @SerializedName("topic_id")
        public String topicId;
        @SerializedName("name_en")
        public String nameEn;
        @SerializedName("game_type")
        public String gameType;
    }

    /**
     * Has no fields of its own and keeps only the inherited type.
     */
    public static class UnknownItem extends BaseRecommendItemModel {
    }

    public static class More {
        public static final int ALL_MOBILE = 1;
        public static final int ALL_PC = 2;
        public static final int TOPIC = 3;
        /**
         * Compared against ALL_MOBILE, ALL_PC and TOPIC; Gson leaves it 0 when the key is absent,
         * which matches none of them.
         */
        @SerializedName("type")
        public int type;
        @SerializedName("topic_id")
        public String topicId;
    }

    /**
     * Gson fills this from recommendation_type; getType returns it unchanged.
     */
    @SerializedName("recommendation_type")
    public int type;

    public int getType() {
        return type;
    }
}
