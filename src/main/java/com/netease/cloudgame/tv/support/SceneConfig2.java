/*
 * Gson data model holding scene and condition strings, a list of accuracy values and a list of
 * image URLs, each exposed through a plain getter and setter.
 */
package com.netease.cloudgame.tv.support;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public final class SceneConfig2 extends BaseDataModel {
  /**
   * Fields stay null when the JSON lacks a key, since Gson leaves unmatched fields at their
   * defaults.
   */
  @SerializedName("accuracy")
  private List<Float> accuracy;
  @SerializedName("condition")
  private String condition;
  /**
   * The JSON key imageUrl is singular but holds a list.
   */
  @SerializedName("imageUrl")
  private List<String> imageUrls;
  @SerializedName("scene")
  private String scene;

  public final List<Float> getAccuracy() {
    return this.accuracy;
  }

  public final String getCondition() {
    return this.condition;
  }

  public final List<String> getImageUrl() {
    return this.imageUrls;
  }

  public final String getScene() {
    return this.scene;
  }

  public final void setAccuracy(List<Float> list) {
    this.accuracy = list;
  }

  public final void setCondition(String str) {
    this.condition = str;
  }

  public final void setImageUrl(List<String> list) {
    this.imageUrls = list;
  }

  public final void setScene(String str) {
    this.scene = str;
  }
}
