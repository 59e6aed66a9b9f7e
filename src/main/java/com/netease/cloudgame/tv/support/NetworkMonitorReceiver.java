/*
 * Broadcast receiver that logs the network type and connection state from each intent's network
 * info, and calls onNetworkConnected on CallbackRegistry.instance when that network is connected.
 * A null intent or missing network info triggers no callback.
 */
package com.netease.cloudgame.tv.support;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public final class NetworkMonitorReceiver extends BroadcastReceiver {
  private final String tag = "NetworkMonitorReceiver";

  @Override
  public void onReceive(Context context, Intent intent) {
    if (intent == null) {
      return;
    }
    NetworkInfo networkInfo = intent.getParcelableExtra(ConnectivityManager.EXTRA_NETWORK_INFO);
    Logger.info(tag, "onReceive, network:" + (networkInfo != null ? networkInfo.getTypeName() : null)
      + ", connected:" + (networkInfo != null ? networkInfo.isConnected() : false));
    if (networkInfo != null && networkInfo.isConnected()) {
      CallbackRegistry.instance.onNetworkConnected();
    }
  }
}
