/*
 * Holds one announcement or message that Gson fills from JSON and that can be passed around as
 * Serializable. Identity is the id alone, status 1 marks it read, and toDBMsgContent turns id,
 * title and content into a JSON string.
 */
package com.netease.cloudgame.tv.support;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 公告、消息
 */
public final class MessageInfo implements Serializable {
   @SerializedName("id")
   private String id;
   @SerializedName("title")
   private String title;
   @SerializedName("content")
   private String content;
   @SerializedName("status")
   private int status;
   @SerializedName("update_time")
   private long updateTime;

   @Override
   public boolean equals(Object other) {
      // Equality goes by id only and is decided by equalsNotEmpty. hashCode also goes by id, so
      // hashed collections match it.
      return CommonExtKt.equalsNotEmpty(this.id, ((MessageInfo)other) != null ? ((MessageInfo)other).id : null);
   }

   @Override
   public int hashCode() {
      return this.id != null ? this.id.hashCode() : 0;
   }

   public final String getContent() {
      return this.content;
   }

   /**
    * The create-time getter and setter read and write the update_time field; there is no separate
    * creation time.
    */
   public final long getCreateTime() {
      return this.updateTime;
   }

   public final String getId() {
      return this.id;
   }

   public final int getStatus() {
      return this.status;
   }

   public final String getTitle() {
      return this.title;
   }

   public final boolean hasRead() {
      // Only status 1 counts as read; any other value, including the default 0, reads as unread.
      return this.status == 1;
   }

   public final void setContent(String content) {
      this.content = content;
   }

   public final void setCreateTime(long pUpdateTime) {
      this.updateTime = pUpdateTime;
   }

   public final void setId(String id) {
      this.id = id;
   }

   public final void setStatus(int status) {
      this.status = status;
   }

   public final void setTitle(String title) {
      this.title = title;
   }

   /**
    * Status and update time are left out of this JSON. A null field gets no key, because
    * JSONObject.put with a null value removes the name. A JSONException is only printed, so the
    * string may hold fewer keys.
    */
   public final String toDBMsgContent() {
      JSONObject json = new JSONObject();

      try {
         json.put("id", this.id);
         json.put("title", this.title);
         json.put("content", this.content);
      } catch (JSONException e) {
         e.printStackTrace();
      }

      return json.toString();
   }
}
