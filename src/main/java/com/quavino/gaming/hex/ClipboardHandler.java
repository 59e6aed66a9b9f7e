/*
 * Keeps the device clipboard and the cloud session's clipboard in step in both directions. Cloud
 * text is stored in serverText and written locally. That write fires the clip listener, and
 * readClipboard then drops the content because it equals serverText, so nothing is echoed back.
 * Local text is read, cut to 100 characters, URL-encoded and sent as event 29. Before attach there
 * is no clipboard manager, so reads find nothing and writes only update lastText.
 */
package com.quavino.gaming.hex;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;

import com.netease.android.cloudgame.event.EventBusFactory;
import com.netease.android.cloudgame.event.Subscribe;
import com.netease.cloudgame.tv.support.BooleanHolder;
import com.netease.cloudgame.tv.support.CloudDeviceHelper;
import com.netease.cloudgame.tv.support.Logger;
import com.netease.cloudgame.tv.support.NApiHelper;
import com.netease.cloudgame.tv.support.StringWrapper;
import com.netease.cloudgame.tv.support.UnitValue;

import java.net.URLEncoder;

import kotlin.jvm.functions.Function0;

/**
 * 输入信道的剪贴板同步。event 29 (客户端→云端)。
 *
 * - attach：拿到 ClipboardManager 并注册系统剪贴板变化的监听。
 * - {@link StringWrapper} subscription (see @Subscribe)：把云端推过来的文本写进本地剪贴板。
 * - 本地变化触发（含启动后的首次）时读取剪贴板并通过 event 29 把内容发给云端。内容为空或与最近收到的云端文本相同时跳过。
 * - 会话处于 Loading 期间不上报剪贴板，结束后补发一次。
 */
public final class ClipboardHandler {
  private final GameRuntime runtime;
  private ClipboardManager clipboardManager;
  /**
   * Fired by the system on each local clipboard change, including the writes this class makes
   * itself in on(StringWrapper).
   */
  private ClipboardManager.OnPrimaryClipChangedListener clipListener =
      () -> maybeSync();
  private View hostView;

  /**
   * One Runnable instance, so scheduleSync and detach cancel the same posted callback.
   */
  private Runnable delayedSync = () -> maybeSync();

  /**
   * Runs the task and logs any Throwable instead of rethrowing it, so clipboard service errors
   * stop here.
   */
  private void runGuarded(Function0<UnitValue> task) {
    try {
      task.invoke();
    } catch (Throwable e) {
      Logger.exception("ClipboardHandler", e);
    }
  }

  // 最近一次写入本地剪贴板或发给云端的文本；收到相同的云端文本时不再写入。
  private String lastText;

  public ClipboardHandler(GameRuntime runtime) {
    this.runtime = runtime;
  }

  /**
   * 把云端下发的文本写入本地剪贴板。
   */
  @Subscribe("receive clip-text from cloud")
  public void on(StringWrapper e) {

    Logger.info("ClipboardHandler", "receive server input clip text, content:'" + e.getText() + "', last:'" + lastText + "'");

    // serverText is updated before the lastText check, so a later local read of the same text is
    // still suppressed.
    if (e.getText() == null) return;
    serverText = e.getText();
    // Text equal to lastText is already on the local clipboard or was just sent up, so it is not
    // written again.
    if (serverText.equals(lastText)) {
      return;
    }
    CloudDeviceHelper.notifyClipboard(hostView, e.getText());

    runGuarded(new Function0<UnitValue>() {
      @Override
      public UnitValue invoke() {
        Logger.info("ClipboardHandler", "applied received text");

        ClipData clipData = ClipData.newPlainText("", e.getText());
        if (clipboardManager != null) {
          // If attach found no clipboard service, the text is only recorded in lastText.
          clipboardManager.setPrimaryClip(clipData);
        }
        lastText = e.getText();
        return UnitValue.INSTANCE;
      }
    });
  }

  private volatile boolean pendingSync;
  /**
   * Starts true, so the maybeSync at the end of attach only sets pendingSync until an event with
   * false arrives.
   */
  private boolean loading = true;
  @Subscribe("receive clip-text from cloud")
  public void on(BooleanHolder event) {
    // A true value only marks loading. A false value replays at most one deferred sync, however
    // many changes arrived while loading.
    loading = event.value;
    if (!event.value) {
      if (!pendingSync) {
        return;
      }
      pendingSync = false;
      maybeSync();
    }
  }

  private void maybeSync() {
    if (loading) {
      pendingSync = true;
      Logger.info("ClipboardHandler", "loading now,skip sync");
      return;
    }
    readClipboard();
  }

  // 最近一次从云端收到的文本
  private String serverText;

  private void readClipboard() {
    CloudDeviceHelper.stopDevice(hostView);

    runGuarded(new Function0<UnitValue>() {
      @Override
      public UnitValue invoke() {

        ClipData clipData = clipboardManager != null ? clipboardManager.getPrimaryClip() : null;
        if (clipData == null) {
          return UnitValue.INSTANCE;
        }
        if (clipData.getItemCount() <= 0) {
          return UnitValue.INSTANCE;
        }

        // Only the first item is read; an item with no text becomes "" and is then skipped as
        // blank.
        ClipData.Item item = clipData.getItemAt(0);
        String content = item.getText() != null ? item.getText().toString() : "";

        Logger.info("ClipboardHandler", "read content:'" + content + "'");

        // Content longer than 100 characters is cut to its first 100 before the blank and
        // serverText checks.
        content = content.length() > 100 ? content.substring(0, 100) : content;
        if (kotlin.text.StringsKt.isBlank(content)) {
          return UnitValue.INSTANCE;
        }

        if (content.equals(serverText)) {
          return UnitValue.INSTANCE;
        }
        // lastText is set before encoding, so a failed encode still marks this text as the latest
        // one seen.
        lastText = content;
        String encodeClipText = "";

        try {
          // URLEncoder turns "a b&c" into "a+b%26c". If encoding throws, the empty result stops
          // the send below.
          encodeClipText = URLEncoder.encode(content, "UTF-8");
        } catch (Exception e) {
          Logger.warn("ClipboardHandler", e, "url encode exception");
        }
        if (kotlin.text.StringsKt.isBlank(encodeClipText)) {
          return UnitValue.INSTANCE;
        }

        Logger.info("ClipboardHandler", "send clip text,content:'" + content + "'");

        runtime.sendEvent(29, encodeClipText);
        return UnitValue.INSTANCE;
      }
    });
  }

  /**
   * 绑定视图，注册事件订阅与剪贴板变化监听，然后尝试同步一次。
   */
  public void attach(View v) {
    hostView = v;
    // Subscribing first means cloud text and loading events are received even if the clipboard
    // service lookup fails.
    EventBusFactory.GLOBAL.register(this);

    runGuarded(new Function0<UnitValue>() {
      @Override
      public UnitValue invoke() {
        Object service = NApiHelper.getAppContext().getSystemService(Context.CLIPBOARD_SERVICE);
        // A service that is not a ClipboardManager leaves the field null, so later reads return
        // early and writes are skipped.
        clipboardManager = service instanceof ClipboardManager ? (ClipboardManager) service : null;

        if (clipboardManager != null) {
          clipboardManager.addPrimaryClipChangedListener(clipListener);
        }
        return UnitValue.INSTANCE;
      }
    });

    maybeSync();
  }

  /**
   * Unregisters the clipboard listener, cancels a pending sync and drops the view reference.
   */
  public void detach() {
    EventBusFactory.GLOBAL.unregister(this);
    runGuarded(new Function0<UnitValue>() {
      @Override
      public UnitValue invoke() {
        if (clipboardManager != null) {
          clipboardManager.removePrimaryClipChangedListener(clipListener);
        }
        return UnitValue.INSTANCE;
      }
    });
    // clipboardManager itself is kept; a later attach fetches the service again and re-adds the
    // listener.
    NApiHelper.getMainHandler().removeCallbacks(delayedSync);
    hostView = null;
  }

  public GameRuntime getRuntime() {
    return runtime;
  }

  public void scheduleSync() {
    // Debounces: each call cancels the pending run and restarts the 500 ms wait, so a burst of
    // calls ends in one maybeSync 500 ms after the last call.
    NApiHelper.getMainHandler().removeCallbacks(delayedSync);
    NApiHelper.getMainHandler().postDelayed(delayedSync, 500L);
  }
}
