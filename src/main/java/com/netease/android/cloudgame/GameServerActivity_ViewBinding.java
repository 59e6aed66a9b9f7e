/*
 * Fills GameServerActivity's four bound view fields from the given root view and clears them again
 * on unbind. findRequiredViewAsType fails when an id is missing or the view has another type.
 * unbind works once only, because it clears target before nulling the fields, so a second call
 * throws IllegalStateException.
 */
package com.netease.android.cloudgame;

import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.netease.android.cloudgame.tv.R;

public class GameServerActivity_ViewBinding implements Unbinder {
  private GameServerActivity target;

  public GameServerActivity_ViewBinding(GameServerActivity target, View source) {
    this.target = target;

    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'mRecyclerView'", RecyclerView.class);
    target.mGamePic = Utils.findRequiredViewAsType(source, R.id.gamePic, "field 'mGamePic'", ImageView.class);
    target.mGameType = Utils.findRequiredViewAsType(source, R.id.gameType, "field 'mGameType'", TextView.class);
    target.gameName = Utils.findRequiredViewAsType(source, R.id.gameName, "field 'gameName'", TextView.class);
  }

  @Override
  public void unbind() {
    GameServerActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;
    target.mGamePic = null;
    target.mGameType = null;
    target.gameName = null;
  }
}
