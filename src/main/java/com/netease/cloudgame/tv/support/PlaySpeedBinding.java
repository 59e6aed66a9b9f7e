/*
 * Holds the eleven views of the play_dialog_speed layout: nine text views named by bandwidth, pck
 * and latency, each with real, min and recommend values, plus confirm and cancel buttons. Either
 * inflate builds the layout and passes the new root to bind. bind finds every id below that root
 * in field order and throws naming the first one absent, so a returned binding never has a null
 * field.
 */
package com.netease.cloudgame.tv.support;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.netease.android.cloudgame.commonui.view.BaseButton;
import com.netease.android.cloudgame.tv.R;

/**
 * View binding of the network speed dialog (layout play_dialog_speed).
 */
public final class PlaySpeedBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  /**
   * The nine TextView fields follow one grid: a bandwidth, pck or latency prefix, then real, min
   * or recommend, each matching its layout id.
   */
  @NonNull
  public final TextView playBandwidthRealValue;

  @NonNull
  public final TextView playBandwidthMinValue;

  @NonNull
  public final TextView playBandwidthRecommendValue;

  @NonNull
  public final TextView playPckRealValue;

  @NonNull
  public final TextView playPckMinValue;

  @NonNull
  public final TextView playPckRecommendValue;

  @NonNull
  public final TextView playLatencyRealValue;

  @NonNull
  public final TextView playLatencyMinValue;

  @NonNull
  public final TextView playLatencyRecommendValue;

  /**
   * BaseButton, so a view of another class under play_speed_button_confirm throws
   * ClassCastException during bind.
   */
  @NonNull
  public final BaseButton playSpeedButtonConfirm;

  @NonNull
  public final BaseButton playSpeedButtonCancel;

  private PlaySpeedBinding(@NonNull View rootView, @NonNull TextView playBandwidthRealValue, @NonNull TextView playBandwidthMinValue, @NonNull TextView playBandwidthRecommendValue, @NonNull TextView playPckRealValue, @NonNull TextView playPckMinValue, @NonNull TextView playPckRecommendValue, @NonNull TextView playLatencyRealValue, @NonNull TextView playLatencyMinValue, @NonNull TextView playLatencyRecommendValue, @NonNull BaseButton playSpeedButtonConfirm, @NonNull BaseButton playSpeedButtonCancel) {
    this.rootView = rootView;
    this.playBandwidthRealValue = playBandwidthRealValue;
    this.playBandwidthMinValue = playBandwidthMinValue;
    this.playBandwidthRecommendValue = playBandwidthRecommendValue;
    this.playPckRealValue = playPckRealValue;
    this.playPckMinValue = playPckMinValue;
    this.playPckRecommendValue = playPckRecommendValue;
    this.playLatencyRealValue = playLatencyRealValue;
    this.playLatencyMinValue = playLatencyMinValue;
    this.playLatencyRecommendValue = playLatencyRecommendValue;
    this.playSpeedButtonConfirm = playSpeedButtonConfirm;
    this.playSpeedButtonCancel = playSpeedButtonCancel;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static PlaySpeedBinding inflate(@NonNull LayoutInflater inflater) {
    // Null parent and no attach: the root comes back detached, and its layout_ attributes from XML
    // are not applied as LayoutParams.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PlaySpeedBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Parent, when given, only supplies LayoutParams for the root; false keeps inflate from
    // attaching, so the code below decides.
    View root = inflater.inflate(R.layout.play_dialog_speed, parent, false);
    if (attachToParent) {
      // attachToParent true with a null parent throws NullPointerException here.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PlaySpeedBinding bind(@NonNull View rootView) {
    int id;
    // Labeled block: a failed lookup breaks out with id still holding its value; the success path
    // returns from inside the block.
    missingId: {
      id = R.id.play_bandwidth_real_value;
      // findChildViewById looks among rootView's descendants, not rootView itself, and returns
      // null for a non-ViewGroup root, which would report play_bandwidth_real_value first.
      TextView playBandwidthRealValue = ViewBindings.findChildViewById(rootView, id);
      if (playBandwidthRealValue == null) {
        break missingId;
      }
      id = R.id.play_bandwidth_min_value;
      TextView playBandwidthMinValue = ViewBindings.findChildViewById(rootView, id);
      if (playBandwidthMinValue == null) {
        break missingId;
      }
      // Lookups run in field order, so with several ids absent only the earliest is reported, for
      // example bandwidth before pck.
      id = R.id.play_bandwidth_recommend_value;
      TextView playBandwidthRecommendValue = ViewBindings.findChildViewById(rootView, id);
      if (playBandwidthRecommendValue == null) {
        break missingId;
      }
      id = R.id.play_pck_real_value;
      TextView playPckRealValue = ViewBindings.findChildViewById(rootView, id);
      if (playPckRealValue == null) {
        break missingId;
      }
      id = R.id.play_pck_min_value;
      TextView playPckMinValue = ViewBindings.findChildViewById(rootView, id);
      if (playPckMinValue == null) {
        break missingId;
      }
      id = R.id.play_pck_recommend_value;
      TextView playPckRecommendValue = ViewBindings.findChildViewById(rootView, id);
      if (playPckRecommendValue == null) {
        break missingId;
      }
      id = R.id.play_latency_real_value;
      TextView playLatencyRealValue = ViewBindings.findChildViewById(rootView, id);
      if (playLatencyRealValue == null) {
        break missingId;
      }
      id = R.id.play_latency_min_value;
      TextView playLatencyMinValue = ViewBindings.findChildViewById(rootView, id);
      if (playLatencyMinValue == null) {
        break missingId;
      }
      id = R.id.play_latency_recommend_value;
      TextView playLatencyRecommendValue = ViewBindings.findChildViewById(rootView, id);
      if (playLatencyRecommendValue == null) {
        break missingId;
      }
      id = R.id.play_speed_button_confirm;
      // The result is cast to BaseButton on assignment, so a wrong class fails here rather than at
      // the null check.
      BaseButton playSpeedButtonConfirm = ViewBindings.findChildViewById(rootView, id);
      if (playSpeedButtonConfirm == null) {
        break missingId;
      }
      id = R.id.play_speed_button_cancel;
      BaseButton playSpeedButtonCancel = ViewBindings.findChildViewById(rootView, id);
      if (playSpeedButtonCancel == null) {
        break missingId;
      }
      // Reached only when all eleven lookups succeeded.
      return new PlaySpeedBinding(rootView, playBandwidthRealValue, playBandwidthMinValue, playBandwidthRecommendValue, playPckRealValue, playPckMinValue, playPckRecommendValue, playLatencyRealValue, playLatencyMinValue, playLatencyRecommendValue, playSpeedButtonConfirm, playSpeedButtonCancel);
    }
    // The int id becomes its package:id/name text for the message, so a missing play_pck_min_value
    // is named in full.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
