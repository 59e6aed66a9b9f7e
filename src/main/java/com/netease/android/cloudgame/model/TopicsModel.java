/*
 * Holds a topics reply mapped by Gson: a total count and a list of categories, each read from the
 * named JSON keys.
 */
package com.netease.android.cloudgame.model;

import com.google.gson.annotations.SerializedName;
import com.netease.cloudgame.tv.support.BaseDataModel;

import java.util.List;

public class TopicsModel extends BaseDataModel {
    @SerializedName("total")
    public int total;

    @SerializedName("topics")
    public List<Category> categoryList;

    public static class Category extends BaseDataModel {
        @SerializedName("tags")
        public String[] tags;
        @SerializedName("topic_id")
        public String topicsId;
        @SerializedName("name")
        public String name;
        @SerializedName("game_type")
        public String gameType;
        /**
         * These two fields have no SerializedName, so Gson matches them by field name. When those
         * keys are absent, the fields stay false and null.
         */
        public boolean isSelected;
        public String title;
    }
}
