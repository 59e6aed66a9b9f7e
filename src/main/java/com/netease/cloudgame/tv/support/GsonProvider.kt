/*
 * Builds one shared Gson instance that deserializes BaseRecommendItemModel polymorphically,
 * choosing the concrete subclass from each item's "recommendation_type" field.
 * createTypeAdapterFactory runs once, while the gson property is initialised.
 */
package com.netease.cloudgame.tv.support

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.TypeAdapterFactory
import com.netease.android.cloudgame.model.BaseRecommendItemModel
import com.netease.android.cloudgame.utils.RuntimeTypeAdapterFactory

object GsonProvider {
    private fun createTypeAdapterFactory(): TypeAdapterFactory {
        // Labels are numbers turned into strings, so an item whose recommendation_type is 3
        // becomes HotMobileGame, 7 becomes NormalGameWithMore, and -1 becomes UnknownItem.
        return RuntimeTypeAdapterFactory.of(BaseRecommendItemModel::class.java, "recommendation_type", true)
                .registerSubtype(BaseRecommendItemModel.Recommendation::class.java, 1.toString())
                .registerSubtype(BaseRecommendItemModel.Topic::class.java, 2.toString())
                .registerSubtype(BaseRecommendItemModel.HotMobileGame::class.java, 3.toString())
                .registerSubtype(BaseRecommendItemModel.AD::class.java, 4.toString())
                .registerSubtype(BaseRecommendItemModel.HotPCGame::class.java, 5.toString())
                .registerSubtype(BaseRecommendItemModel.NormalGame::class.java, 6.toString())
                .registerSubtype(BaseRecommendItemModel.NormalGameWithMore::class.java, 7.toString())
                .registerSubtype(BaseRecommendItemModel.UnknownItem::class.java, (-1).toString())
    }

    /**
     * The factory is registered before create(), so the built instance applies it to
     * BaseRecommendItemModel and its subclasses.
     */
    val gson: Gson = GsonBuilder().apply {
        registerTypeAdapterFactory(createTypeAdapterFactory())
    }.create()
}
