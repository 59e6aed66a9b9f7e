/*
 * Parses one-line script commands of the form LOG:text or KEY:value:regions, where regions is a
 * |-separated list of name>x_y_w_h entries. parse splits off the command name, and parsePoints
 * turns the region list into ScreenRegion objects. Each region can then become a touch point at
 * its centre.
 */
package com.netease.cloudgame.tv.support;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;

public class ScriptCommand {
  private final String name;
  private final String value;
  private final ArrayList<ScreenRegion> points;

  public ScriptCommand(String name, String value) {
    this.name = name;
    this.value = value;
    points = null;
  }

  public ScriptCommand(String name, String value, ArrayList<ScreenRegion> points) {
    this.name = name;
    this.value = value;
    this.points = points;
  }

  @Nullable
  public static ScriptCommand parse(String value) {
    int id = value.indexOf(":");
    if (id < 0) {
      return null;
    }
    String name = value.substring(0, id);
    // For LOG the text is everything after the first colon, so any later colons stay in it.
    if ("LOG".equals(name)) {
      return new ScriptCommand(name, value.substring(id + 1));
    }
    if ("KEY".equals(name)) {
      // KEY needs a second colon: KEY:A:btn>0.1_0.2_0.3_0.4 gives value A and the region list
      // btn>0.1_0.2_0.3_0.4. Any other name returns null.
      int pId = value.indexOf(":", 1 + id);
      if (pId < 0) {
        return null;
      }
      return new ScriptCommand(name, value.substring(id + 1, pId),
          parsePoints(value.substring(1 + pId)));
    }
    return null;
  }

  @Nullable
  public static ArrayList<ScreenRegion> parsePoints(String points) {
    if (TextUtils.isEmpty(points)) return null;
    String[] pts = points.split("\\|");
    ArrayList<ScreenRegion> def = new ArrayList<>();
    for (String pt : pts) {
      // Malformed entries are skipped, so a list of only bad entries returns an empty list, while
      // an empty string returns null.
      if (pt.isEmpty()) continue;
      String[] nm = pt.split(">");
      if (nm.length != 2 || nm[1] == null) continue;
      String[] xywh = nm[1].split("_");
      if (xywh.length != 4) continue;
      ScreenRegion point = new ScreenRegion(nm[0]);
      point.x = CommonExtKt.toFloatOr(xywh[0], 0);
      point.y = CommonExtKt.toFloatOr(xywh[1], 0);
      // Unparsable numbers fall back to 0 for position and 1 for size.
      point.width = CommonExtKt.toFloatOr(xywh[2], 1);
      point.height = CommonExtKt.toFloatOr(xywh[3], 1);
      def.add(point);
    }
    return def;
  }

  @Nullable
  public ArrayList<ScreenRegion> getPoints() {
    return points;
  }

  public String getName() {
    return name;
  }

  public String getValue() {
    return value;
  }

  public static class ScreenRegion {
    public float x;
    public float y;
    public float width;
    public float height;
    @NonNull
    public final String name;

    ScreenRegion(@NonNull String name) {
      this.name = name;
    }

    public ItemData toTouchPoint() {
      ItemData item = new ItemData();
      item.setName(name);
      // Centre of the region: x 0.1 with width 0.3 gives 0.25.
      item.setX(x + width / 2);
      item.setY(y + height / 2);
      item.setFlag(0);
      return item;
    }

    @Override
    public boolean equals(Object obj) {
      // Regions compare by name only, so two with the same name but different bounds are equal.
      return (obj instanceof ScreenRegion) && ((ScreenRegion) obj).name.equals(name);
    }

    @Override
    public int hashCode() {
      return name.hashCode();
    }

    @NonNull
    @Override
    public String toString() {
      return name + x + y + width + height;
    }
  }
}
