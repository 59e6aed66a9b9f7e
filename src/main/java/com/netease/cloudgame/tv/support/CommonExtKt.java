/*
 * Stateless helpers whose first parameter is the value acted on: lenient float and long conversion
 * with defaults, dp-to-pixel conversion, null and empty string handling, character trimming, JSON
 * reading and copying, click debouncing, quiet stream closing and activity liveness checks. The
 * methods are independent, apart from toLongOrZero using toLongOr and nullSafeEquals using
 * nullToEmpty. Where Intrinsics checks a parameter, passing null throws at entry.
 */
package com.netease.cloudgame.tv.support;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

import kotlin.jvm.internal.Intrinsics;

public final class CommonExtKt {

  /**
   * Numbers convert directly. Anything else is parsed from its text, so "2.5" gives 2.5, while
   * "abc" is logged and yields defaultValue, as null does.
   */
  public static final float toFloatOr(Object $this$toFloatOr, float defaultValue) {
    float f = defaultValue;
    if ($this$toFloatOr != null) {
      if ($this$toFloatOr instanceof Float || $this$toFloatOr instanceof Number) {
        f = ((Number) $this$toFloatOr).floatValue();
      } else {
        try {
          if ($this$toFloatOr instanceof String) {
            f = Float.parseFloat((String) $this$toFloatOr);
          } else {
            f = Float.parseFloat($this$toFloatOr.toString());
          }
        } catch (Exception e) {
          Logger.w(e);
        }
      }
    }
    return f;
  }

  /**
   * Scales by the app's display metrics and then truncates toward zero: at density 1.5, 3 dp gives
   * 4.5 and returns 4.
   */
  public static final int dpToPx(int $this$dpToPx) {
    Context app = NApiHelper.getAppContext();
    Intrinsics.checkNotNullExpressionValue(app, "Enhance.getApp()");
    Resources res = app.getResources();
    Intrinsics.checkNotNullExpressionValue(res, "Enhance.getApp().resources");
    return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, $this$dpToPx, res.getDisplayMetrics());
  }

  public static final long toLongOrZero(Object $this$toLongOrZero) {
    return toLongOr($this$toLongOrZero, 0L);
  }

  /**
   * Number inputs are narrowed with longValue, so 3.9 becomes 3. Other objects are parsed from
   * toString, so "42" gives 42, but "4.2" fails the parse, is logged at verbose level and returns
   * defaultValue.
   */
  public static final long toLongOr(Object $this$toLongOr, long defaultValue) {
    long l = defaultValue;
    if ($this$toLongOr != null) {
      if (!($this$toLongOr instanceof Long) && !($this$toLongOr instanceof Number)) {
        try {
          return Long.parseLong($this$toLongOr.toString());
        } catch (Exception e) {
          Logger.v("parseLong", e);
          return l;
        }
      } else if (($this$toLongOr instanceof Number)) {
        l = ((Number) $this$toLongOr).longValue();
      }
    }
    return l;
  }

  public static final Activity getActivity(View $this$getActivity) {
    Intrinsics.checkNotNullParameter($this$getActivity, "$this$getActivity");
    return ViewFocusHelper.getActivity($this$getActivity.getContext());
  }

  public static final String nullToEmpty(String $this$nullToEmpty) {
    return $this$nullToEmpty == null ? "" : $this$nullToEmpty;
  }

  /**
   * Moves startIndex past leading copies of ch, then moves endIndex back past trailing ones. For
   * example, "//a/b//" with '/' gives "a/b", and an empty string or one made only of ch gives "".
   */
  public static final String trimChar(String $this$trim, char ch) {
    Intrinsics.checkNotNullParameter($this$trim, "$this$trim");
    int index = $this$trim.length() - 1;
    boolean startFromHead = false;
    int startIndex = 0;
    int endIndex = index;
    while (startIndex <= endIndex) {
      boolean dropThis = $this$trim.charAt(startFromHead ? endIndex : startIndex) == ch;
      if (startFromHead) {
        if (!dropThis) {
          break;
        }
        endIndex--;
      } else if (dropThis) {
        startIndex++;
      } else {
        startFromHead = true;
      }
    }
    return $this$trim.subSequence(startIndex, endIndex + 1).toString();
  }

  public static final String optStringFallback(JSONObject $this$optStringFallback, String name, String fallback) {
    Intrinsics.checkNotNullParameter($this$optStringFallback, "$this$optStringFallback");
    Intrinsics.checkNotNullParameter(name, "name");
    // isNull is true both for an absent key and for JSON null, so either case returns fallback.
    // Other values go through optString, which turns numbers and booleans into their text.
    return $this$optStringFallback.isNull(name) ? fallback : $this$optStringFallback.optString(name, fallback);
  }

  /**
   * Copies only the top level, so nested objects and arrays are shared with the source. A
   * JSONException from put is logged, and the keys copied so far are returned.
   */
  public static final JSONObject shallowCopy(JSONObject $this$shallowCopy) {
    Intrinsics.checkNotNullParameter($this$shallowCopy, "$this$shallowCopy");
    JSONObject copy = new JSONObject();
    try {
      Iterator<String> it = $this$shallowCopy.keys();
      Intrinsics.checkNotNullExpressionValue(it, "this.keys()");
      while (it.hasNext()) {
        String next = it.next();
        copy.put(next, $this$shallowCopy.opt(next));
      }
    } catch (JSONException e) {
      Logger.w(e);
    }
    return copy;
  }

  /**
   * Keeps the last accepted click time in the view's TagIds.timestamp tag, measured with
   * elapsedRealtime. A click within 500 ms of that time is dropped, so clicks at 1000, 1300 and
   * 1600 ms run the listener only at 1000 and 1600.
   */
  public static final void setOnClickFastListener(View $this$setOnClickFastListener, View.OnClickListener listener) {
    Intrinsics.checkNotNullParameter($this$setOnClickFastListener, "$this$setOnClickFastListener");
    Intrinsics.checkNotNullParameter(listener, "listener");
    final View view = $this$setOnClickFastListener;
    $this$setOnClickFastListener.setOnClickListener(new View.OnClickListener() {
      @Override
      public final void onClick(View it) {
        Object lastClick = view.getTag(TagIds.timestamp);
        long now = SystemClock.elapsedRealtime();
        if (lastClick == null || now - ((Long) lastClick).longValue() >= 500) {
          view.setTag(TagIds.timestamp, now);
          listener.onClick(it);
        }
      }
    });
  }

  public static final void closeQuietly(InputStream $this$safeClose) {
    Intrinsics.checkNotNullParameter($this$safeClose, "$this$safeClose");
    try {
      $this$safeClose.close();
    } catch (IOException ignore) {
    }
  }

  public static final void closeQuietly(OutputStream $this$safeClose) {
    Intrinsics.checkNotNullParameter($this$safeClose, "$this$safeClose");
    try {
      $this$safeClose.close();
    } catch (IOException ignore) {
    }
  }

  /**
   * A null or finishing activity is not alive. From API 17, a destroyed activity also counts as
   * not alive.
   */
  public static final boolean isActivityAlive(Activity $this$isActivityAlive) {
    boolean t = $this$isActivityAlive != null && !$this$isActivityAlive.isFinishing();
    if ($this$isActivityAlive != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
      if (!t || $this$isActivityAlive.isDestroyed()) {
        return false;
      }
      return true;
    }
    return t;
  }

  /**
   * A null or empty receiver never matches, so two empty strings give false.
   */
  public static final boolean equalsNotEmpty(String $this$equalsNotEmpty, String anotherString) {
    return !TextUtils.isEmpty($this$equalsNotEmpty) && (Intrinsics.areEqual($this$equalsNotEmpty, anotherString));
  }

  public static final boolean nullSafeEquals(String first, String second) {
    return Intrinsics.areEqual(nullToEmpty(first), nullToEmpty(second));
  }

  public static final String emptyToDefault(String $this$emptyToDefault, String defaultValue) {
    return ($this$emptyToDefault == null || $this$emptyToDefault.length() == 0) ? defaultValue : $this$emptyToDefault;
  }

}
