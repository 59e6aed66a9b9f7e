/*
 * Moves a selection cursor over a set of on-screen views with D-pad keys, and turns the confirm
 * key into press and release commands at the cursor's position. An AreaConfig supplies a map from
 * screen points to views. setAreaMap or onConfigurationChanged selects the config's first point,
 * and onKeyEvent then sends each direction key through moveFocus. moveFocus asks findAdjacentPoint
 * for the nearest point in that direction and falls back to findEdgePoint, which wraps around. The
 * public rect helpers score candidates: isBetterCandidate filters by isInDirection, prefers rects
 * that overlap the source's band, and otherwise compares weightedDistance of gap and perpendicular
 * offset.
 */
package com.netease.cloudgame.tv.support;

import android.graphics.Point;
import android.graphics.Rect;
import android.view.KeyEvent;
import android.view.View;

import com.quavino.gaming.core.MobileInputHandlerImpl;

import java.util.ArrayList;
import java.util.Map;
import java.util.Set;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class AreaMoveHandler {
   /**
    * Source of the point-to-view map. Every lookup re-reads it and tolerates null, and onKeyEvent
    * consumes nothing while it is null or empty.
    */
   private AreaConfig areaMap;
   /**
    * Receives the confirm press and release commands, tagged remote_stick_confirm, at the cursor
    * coordinates.
    */
   private final KeyPointerMapper cmdSender;
   /**
    * Obtained in initFirstFocus from the first selected view, then reused by moveFocus to report
    * every later selection change with event code 10.
    */
   private InputChannel.Sender focusListener;
   /**
    * View currently marked selected; moveFocus deselects it before selecting the next one.
    */
   private View focusedView;
   /**
    * Holds the current cursor position, not just the first point: initFirstFocus seeds it from the
    * config's first point and onKeyEvent overwrites it with each point moveFocus returns.
    */
   private int firstX;
   private int firstY;

   static {
      new Companion((DefaultConstructorMarker) null);
   }

   public static final class Companion {
      private Companion() {
      }

      public Companion(DefaultConstructorMarker marker) {
         this();
      }
   }

   public AreaMoveHandler(KeyPointerMapper virtualCmdSender) {
      Intrinsics.checkParameterIsNotNull(virtualCmdSender, "virtualCmdSender");
      this.cmdSender = virtualCmdSender;
   }

   // Falls back to the farthest point on the same row or column when nothing lies in the pressed direction.
   private final Point findEdgePoint(Point sourcePoint, int keyCode) {
      // Stays the source point when there is no config or map, or when the key is not a direction,
      // so the cursor does not move.
      Point resultPoint = sourcePoint;
      AreaConfig config = this.areaMap;
      if (config != null) {
         Map<Point, View> pointMap = config.getAreaPointMap();
         if (pointMap != null && pointMap.keySet() != null) {
            // The two trackers hold the smallest and largest x (left/right) or y (up/down) seen in
            // the band. Starting at Integer.MAX_VALUE and 0 lets the first in-band point set both.
            int minEuclidean = Integer.MAX_VALUE;
            ArrayList<Point> extremePointArray = new ArrayList<>();
            AreaConfig areaConfig = this.areaMap;
            if (areaConfig == null) {
               Intrinsics.throwNpe();
            }

            Map<Point, View> areaPointMap = areaConfig.getAreaPointMap();
            if (areaPointMap == null) {
               Intrinsics.throwNpe();
            }

            Point minPoint = null;
            Point maxPoint = null;
            int maxEuclidean = 0;
            // Left/right only consider points whose y is within one icon size of the
            // source row. Up/down only consider points whose x is within one icon size of
            // the source column. Only one branch runs per key, so the shared min/max trackers
            // never mix axes.
            for (Point curPoint : areaPointMap.keySet()) {
               if ((keyCode == KeyEvent.KEYCODE_DPAD_LEFT || keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) && sourcePoint.y >= curPoint.y - DefaultTouchHandler.getIconSize() && sourcePoint.y <= curPoint.y + DefaultTouchHandler.getIconSize()) {
                  int x = curPoint.x;
                  if (x <= minEuclidean) {
                     minEuclidean = x;
                     minPoint = curPoint;
                  }

                  if (x >= maxEuclidean) {
                     maxEuclidean = x;
                     maxPoint = curPoint;
                  }
               }

               if ((keyCode == KeyEvent.KEYCODE_DPAD_UP || keyCode == KeyEvent.KEYCODE_DPAD_DOWN) && sourcePoint.x >= curPoint.x - DefaultTouchHandler.getIconSize() && sourcePoint.x <= curPoint.x + DefaultTouchHandler.getIconSize()) {
                  int y = curPoint.y;
                  if (y <= minEuclidean) {
                     minEuclidean = y;
                     minPoint = curPoint;
                  }

                  if (y >= maxEuclidean) {
                     maxEuclidean = y;
                     maxPoint = curPoint;
                  }
               }
            }

            // Index 0 holds the lowest coordinate and index 1 the highest. Either one falls back
            // to the source point when no point was in the band.
            extremePointArray.add(minPoint == null ? sourcePoint : minPoint);
            extremePointArray.add(maxPoint == null ? sourcePoint : maxPoint);
            // The pick wraps: RIGHT or DOWN at the end of a line jumps to the lowest coordinate,
            // and LEFT or UP jumps to the highest. Example: with row x values 100, 300 and 500,
            // the cursor at 500 and RIGHT pressed, the result is the point at x 100.
            if (keyCode != KeyEvent.KEYCODE_DPAD_LEFT && keyCode != KeyEvent.KEYCODE_DPAD_UP) {
               if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT || keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
                  resultPoint = extremePointArray.get(0);
               }

               Intrinsics.checkExpressionValueIsNotNull(resultPoint, "if (keyCode == KeyEvent.\u2026    sourcePoint\n        }");
            } else {
               Point farPoint = extremePointArray.get(1);
               Intrinsics.checkExpressionValueIsNotNull(farPoint, "extremePointArray[1]");
               resultPoint = farPoint;
            }
         }
      }

      return resultPoint;
   }

   private final Rect getRectAround(Point point) {
      // Builds a square of icon size centred on the point; with integer halving, an odd size loses
      // one pixel. Example: icon size 100 and point (500, 300) give Rect(450, 250, 550, 350).
      int halfSize = DefaultTouchHandler.getIconSize() / 2;
      return new Rect(point.x - halfSize, point.y - halfSize, point.x + halfSize, point.y + halfSize);
   }

   /**
    * Reads the config's first point, stores it as the cursor, then selects and reports the view
    * mapped there. Nothing changes when the map is missing or empty or the first point is null. A
    * missing view still moves the cursor but leaves focusedView null.
    */
   private final void initFirstFocus() {
      AreaConfig config = this.areaMap;
      Map<Point, View> pointMap;
      if (config != null) {
         pointMap = config.getAreaPointMap();
      } else {
         pointMap = null;
      }

      if (pointMap != null && !pointMap.isEmpty()) {
         config = this.areaMap;
         if (config != null) {
            Point firstPoint = config.getFirstPoint();
            if (firstPoint != null) {
               this.firstX = firstPoint.x;
               this.firstY = firstPoint.y;
               config = this.areaMap;
               if (config == null) {
                  Intrinsics.throwNpe();
               }

               Map<Point, View> areaPointMap = config.getAreaPointMap();
               if (areaPointMap == null) {
                  Intrinsics.throwNpe();
               }

               View view = areaPointMap.get(firstPoint);
               this.focusedView = view;
               if (view != null) {
                  this.focusListener = MobileInputHandlerImpl.getInputDelegate(view);
                  view.setSelected(true);
                  InputChannel.Sender sender = this.focusListener;
                  if (sender != null) {
                     sender.onInputEvent(10, view);
                  }
               }
            }
         }
      }

   }

   /**
    * Returns the nearest point in the key's direction. It returns null when the key is not a D-pad
    * direction or no point lies that way, and it never returns the source point itself.
    */
   private final Point findAdjacentPoint(Point sourcePoint, int keyCode) {
      AreaConfig config = this.areaMap;
      Point retPoint = null;
      if (config != null) {
         Map<Point, View> pointMap = config.getAreaPointMap();
         if (pointMap != null && pointMap.keySet() != null) {
            Rect sourceRect = this.getRectAround(sourcePoint);
            // The starting best rect is the source square shifted one icon size plus one pixel the
            // opposite way, so it never lies in the requested direction and the first real
            // candidate beats it. Example: RIGHT with icon 100 from (200, 300) shifts (150, 250,
            // 250, 350) to (49, 250, 149, 350).
            Rect shortestRect = new Rect(sourceRect);
            int direction;
            switch(keyCode) {
            case KeyEvent.KEYCODE_DPAD_UP:
               shortestRect.offset(0, sourceRect.height() + 1);
               direction = View.FOCUS_UP;
               break;
            case KeyEvent.KEYCODE_DPAD_DOWN:
               shortestRect.offset(0, -(sourceRect.height() + 1));
               direction = View.FOCUS_DOWN;
               break;
            case KeyEvent.KEYCODE_DPAD_LEFT:
               shortestRect.offset(sourceRect.width() + 1, 0);
               direction = View.FOCUS_LEFT;
               break;
            case KeyEvent.KEYCODE_DPAD_RIGHT:
               shortestRect.offset(-(sourceRect.width() + 1), 0);
               direction = View.FOCUS_RIGHT;
               break;
            default:
               direction = -1;
               break;
            }

            if (direction < 0) {
               Logger.error("AreaMoveHandler", "invalid direction value: " + keyCode);
               return null;
            }

            config = this.areaMap;
            Map<Point, View> areaPointMap;
            Set<Point> points;
            if (config != null && (areaPointMap = config.getAreaPointMap()) != null) {
               points = areaPointMap.keySet();
            } else {
               points = null;
            }

            if (points == null) {
               Intrinsics.throwNpe();
            }

            for (Point curPoint : points) {
               // Skipping the source keeps a move from landing on the point it started at.
               if (Intrinsics.areEqual(curPoint, sourcePoint)) {
                  continue;
               }

               Rect curRec = this.getRectAround(curPoint);
               // A candidate replaces the current best only when isBetterCandidate ranks it
               // strictly ahead, so on a tie the point met first in map iteration stays.
               if (this.isBetterCandidate(direction, sourceRect, curRec, shortestRect)) {
                  shortestRect.set(curRec);
                  retPoint = curPoint;
               }
            }
         }
      }

      return retPoint;
   }

   /**
    * Returns the point the cursor should hold next. That is the source unchanged when the map is
    * missing or empty; otherwise it is the adjacent point or, failing that, the wrap-around edge
    * point. Selection changes only when a view is mapped at that point.
    */
   private final Point moveFocus(Point sourcePoint, int keyCode) {
      AreaConfig config = this.areaMap;
      View view = null;
      Map<Point, View> pointMap = config != null ? config.getAreaPointMap() : null;
      if (pointMap == null || pointMap.isEmpty()) {
         return sourcePoint;
      }

      Point targetPoint = this.findAdjacentPoint(sourcePoint, keyCode);
      if (targetPoint == null) {
         targetPoint = this.findEdgePoint(sourcePoint, keyCode);
      }

      config = this.areaMap;
      if (config != null) {
         Map<Point, View> areaPointMap = config.getAreaPointMap();
         if (areaPointMap != null) {
            view = areaPointMap.get(targetPoint);
         }
      }

      if (view != null) {
         // The old view is deselected and reported before the new one is selected, so the sender
         // sees the old view first.
         View previousView = this.focusedView;
         if (previousView != null) {
            previousView.setSelected(false);
            InputChannel.Sender sender = this.focusListener;
            if (sender != null) {
               sender.onInputEvent(10, this.focusedView);
            }
         }

         view.setSelected(true);
         InputChannel.Sender sender = this.focusListener;
         if (sender != null) {
            sender.onInputEvent(10, view);
         }

         this.focusedView = view;
      }

      return targetPoint;
   }

   /**
    * True when rect1 overlaps the source's band across travel and rect2 does not. For left and
    * right, that overlap alone decides. For up and down, rect1 wins outright unless rect2 lies
    * entirely past the source, in which case rect1's gap must be smaller than rect2's distance to
    * its far edge.
    */
   public final boolean isPreferredCandidate(int direction, Rect src, Rect rect1, Rect rect2) {
      Intrinsics.checkParameterIsNotNull(src, "source");
      Intrinsics.checkParameterIsNotNull(rect1, "rect1");
      Intrinsics.checkParameterIsNotNull(rect2, "rect2");
      boolean overlap1 = this.isOverlappingInDirection(direction, src, rect1);
      boolean overlap2 = this.isOverlappingInDirection(direction, src, rect2);
      boolean result = false;
      if (!overlap2 && overlap1) {
         if (!this.isNotBeyond(direction, src, rect2)) {
            return true;
         }

         if (direction == View.FOCUS_LEFT || direction == View.FOCUS_RIGHT || this.getMajorGap(direction, src, rect1) < this.getMinorGap(direction, src, rect2)) {
            result = true;
         }
      }

      return result;
   }

   /**
    * Checks overlap on the axis across travel: left and right compare vertical extents, up and
    * down compare horizontal ones, and edges that only touch do not count. Example: (0, 0, 100,
    * 100) and (200, 100, 300, 200) meet only at y 100, so FOCUS_RIGHT gives false.
    */
   public final boolean isOverlappingInDirection(int direction, Rect rect1, Rect rect2) {
      Intrinsics.checkParameterIsNotNull(rect1, "rect1");
      Intrinsics.checkParameterIsNotNull(rect2, "rect2");
      boolean result;
      switch(direction) {
      case View.FOCUS_LEFT:
      case View.FOCUS_RIGHT:
         if (rect2.bottom > rect1.top && rect2.top < rect1.bottom) {
            result = true;
         } else {
            result = false;
         }

         return result;
      case View.FOCUS_UP:
         result = false;
         if (rect2.right <= rect1.left) {
            return result;
         }

         if (rect2.left >= rect1.right) {
            return result;
         }

         result = true;
         return result;
      case View.FOCUS_DOWN:
         result = false;
         if (rect2.right <= rect1.left) {
            return result;
         }

         if (rect2.left >= rect1.right) {
            return result;
         }

         result = true;
         return result;
      default:
         throw new IllegalArgumentException("direction must be one of {FOCUS_UP, FOCUS_DOWN, FOCUS_LEFT, FOCUS_RIGHT}.");
      }
   }

   /**
    * areaMap must be assigned before initFirstFocus runs, because that method reads it to pick the
    * first selection.
    */
   public final void setAreaMap(AreaConfig areaMap) {
      this.areaMap = areaMap;
      this.initFirstFocus();
   }

   /**
    * Drops the selected-view reference without deselecting the view and leaves clearing of the map
    * to the config. The cursor coordinates keep their old values.
    */
   public final void reset() {
      this.focusedView = null;
      AreaConfig config = this.areaMap;
      if (config != null) {
         config.clear();
      }

   }

   // Major axis distance weighted 13 times over the minor axis offset.
   public final long weightedDistance(long major, long minor) {
      // Taking longs keeps the squares from overflowing int. Example: gap 10 with offset 20 scores
      // 13 * 100 + 400 = 1700, while gap 20 with offset 0 scores 5200, so the point nearer along
      // travel wins despite its offset.
      return (long)13 * major * major + minor * minor;
   }

   /**
    * Decides whether rect1 should replace rect2 as the best target. A rect1 outside the direction
    * loses and a rect2 outside it loses; then band overlap from isPreferredCandidate is tried both
    * ways. Only after that does weightedDistance of gap and perpendicular offset decide, with a
    * tie keeping rect2.
    */
   public final boolean isBetterCandidate(int direction, Rect source, Rect rect1, Rect rect2) {
      Intrinsics.checkParameterIsNotNull(source, "source");
      Intrinsics.checkParameterIsNotNull(rect1, "rect1");
      Intrinsics.checkParameterIsNotNull(rect2, "rect2");
      if (!this.isInDirection(source, rect1, direction)) {
         return false;
      } else if (!this.isInDirection(source, rect2, direction)) {
         return true;
      } else if (this.isPreferredCandidate(direction, source, rect1, rect2)) {
         return true;
      } else if (this.isPreferredCandidate(direction, source, rect2, rect1)) {
         return false;
      } else {
         // Example: moving right from (150, 250, 250, 350) to (350, 350, 450, 450) gives gap 350 -
         // 250 = 100 and offset |300 - 400| = 100, scoring 13 * 10000 + 10000 = 140000.
         return this.weightedDistance(this.getMajorGap(direction, source, rect1), this.getPerpendicularOffset(direction, source, rect1)) < this.weightedDistance(this.getMajorGap(direction, source, rect2), this.getPerpendicularOffset(direction, source, rect2));
      }
   }

   /**
    * For LEFT, true needs src.left > dest.left and also src.right > dest.right or src.left >=
    * dest.right; the other directions mirror this. Example: src (150, 250, 250, 350) and dest
    * (100, 250, 200, 350) overlap yet count as left, since 250 > 200 and 150 > 100.
    */
   public final boolean isInDirection(Rect srcRect, Rect destRect, int direction) {
      Intrinsics.checkParameterIsNotNull(srcRect, "srcRect");
      Intrinsics.checkParameterIsNotNull(destRect, "destRect");
      boolean result;
      switch(direction) {
      case View.FOCUS_LEFT:
         result = false;
         if (srcRect.right <= destRect.right && srcRect.left < destRect.right) {
            return result;
         }

         if (srcRect.left <= destRect.left) {
            return result;
         }

         result = true;
         return result;
      case View.FOCUS_UP:
         result = false;
         if (srcRect.bottom <= destRect.bottom && srcRect.top < destRect.bottom) {
            return result;
         }

         if (srcRect.top <= destRect.top) {
            return result;
         }

         result = true;
         return result;
      case View.FOCUS_RIGHT:
         result = false;
         if (srcRect.left >= destRect.left && srcRect.right > destRect.left) {
            return result;
         }

         if (srcRect.right >= destRect.right) {
            return result;
         }

         result = true;
         return result;
      case View.FOCUS_DOWN:
         result = false;
         if (srcRect.top >= destRect.top && srcRect.bottom > destRect.top) {
            return result;
         }

         if (srcRect.bottom >= destRect.bottom) {
            return result;
         }

         result = true;
         return result;
      default:
         throw new IllegalArgumentException("direction must be one of {FOCUS_UP, FOCUS_DOWN, FOCUS_LEFT, FOCUS_RIGHT}.");
      }
   }

   // True when dest lies entirely past src in the given direction.
   public final boolean isNotBeyond(int direction, Rect src, Rect dest) {
      Intrinsics.checkParameterIsNotNull(src, "src");
      Intrinsics.checkParameterIsNotNull(dest, "dest");
      boolean result;
      switch(direction) {
      case View.FOCUS_LEFT:
         result = true;
         if (src.left < dest.right) {
            return false;
         }

         return result;
      case View.FOCUS_UP:
         result = true;
         if (src.top < dest.bottom) {
            return false;
         }

         return result;
      case View.FOCUS_RIGHT:
         result = true;
         if (src.right > dest.left) {
            return false;
         }

         return result;
      case View.FOCUS_DOWN:
         result = true;
         if (src.bottom > dest.top) {
            return false;
         }

         return result;
      default:
         throw new IllegalArgumentException("direction must be one of {FOCUS_UP, FOCUS_DOWN, FOCUS_LEFT, FOCUS_RIGHT}.");
      }
   }

   /**
    * Distance along travel from the source's leading edge to dest's near edge, clamped at 0 so
    * overlapping rects count as touching. Example for LEFT: source.left 150 and dest.right 120
    * give 30, while dest.right 180 gives -30 from getSignedGap, clamped here to 0.
    */
   public final int getMajorGap(int direction, Rect source, Rect dest) {
      Intrinsics.checkParameterIsNotNull(source, "source");
      Intrinsics.checkParameterIsNotNull(dest, "dest");
      return Math.max(0, this.getSignedGap(direction, source, dest));
   }

   public final int getSignedGap(int direction, Rect source, Rect dest) {
      Intrinsics.checkParameterIsNotNull(source, "source");
      Intrinsics.checkParameterIsNotNull(dest, "dest");
      int from;
      int to;
      switch(direction) {
      case View.FOCUS_LEFT:
         from = source.left;
         to = dest.right;
         break;
      case View.FOCUS_UP:
         from = source.top;
         to = dest.bottom;
         break;
      case View.FOCUS_RIGHT:
         from = dest.left;
         to = source.right;
         break;
      case View.FOCUS_DOWN:
         from = dest.top;
         to = source.bottom;
         break;
      default:
         throw new IllegalArgumentException("direction must be one of {FOCUS_UP, FOCUS_DOWN, FOCUS_LEFT, FOCUS_RIGHT}.");
      }

      return from - to;
   }

   /**
    * Distance along travel from the source's leading edge to dest's far edge, floored at 1 so it
    * stays positive. Example for LEFT: source.left 150 and dest.left 20 give 130.
    */
   public final int getMinorGap(int direction, Rect source, Rect dest) {
      Intrinsics.checkParameterIsNotNull(source, "source");
      Intrinsics.checkParameterIsNotNull(dest, "dest");
      return Math.max(1, this.getSignedDistance(direction, source, dest));
   }

   public final int getSignedDistance(int direction, Rect source, Rect dest) {
      Intrinsics.checkParameterIsNotNull(source, "source");
      Intrinsics.checkParameterIsNotNull(dest, "dest");
      int from;
      int to;
      switch(direction) {
      case View.FOCUS_LEFT:
         from = source.left;
         to = dest.left;
         break;
      case View.FOCUS_UP:
         from = source.top;
         to = dest.top;
         break;
      case View.FOCUS_RIGHT:
         from = dest.right;
         to = source.right;
         break;
      case View.FOCUS_DOWN:
         from = dest.bottom;
         to = source.bottom;
         break;
      default:
         throw new IllegalArgumentException("direction must be one of {FOCUS_UP, FOCUS_DOWN, FOCUS_LEFT, FOCUS_RIGHT}.");
      }

      return from - to;
   }

   /**
    * Absolute distance between the centres on the axis across travel; LEFT and RIGHT compare
    * vertical centres. Example: source top 250 with height 100 and dest top 400 with height 100
    * give |300 - 450| = 150.
    */
   public final int getPerpendicularOffset(int direction, Rect source, Rect dest) {
      Intrinsics.checkParameterIsNotNull(source, "source");
      Intrinsics.checkParameterIsNotNull(dest, "dest");
      int sourceCenter;
      int destStart;
      int destSize;
      switch(direction) {
      case View.FOCUS_LEFT:
         sourceCenter = source.top + source.height() / 2;
         destStart = dest.top;
         destSize = dest.height();
         break;
      case View.FOCUS_UP:
         sourceCenter = source.left + source.width() / 2;
         destStart = dest.left;
         destSize = dest.width();
         break;
      case View.FOCUS_RIGHT:
         sourceCenter = source.top + source.height() / 2;
         destStart = dest.top;
         destSize = dest.height();
         break;
      case View.FOCUS_DOWN:
         sourceCenter = source.left + source.width() / 2;
         destStart = dest.left;
         destSize = dest.width();
         break;
      default:
         throw new IllegalArgumentException("direction must be one of {FOCUS_UP, FOCUS_DOWN, FOCUS_LEFT, FOCUS_RIGHT}.");
      }

      return Math.abs(sourceCenter - (destStart + destSize / 2));
   }

   /**
    * Clears the selected-view reference and re-runs initFirstFocus, which puts the cursor back on
    * the config's first point.
    */
   public final void onConfigurationChanged() {
      this.focusedView = null;
      Logger.info("AreaMoveHandler", "on configuration changed, reset first selected remote stick key");
      this.initFirstFocus();
   }

   /**
    * Consumes only confirm and direction keys while a non-empty map is set; returning false lets
    * any other event go on elsewhere. Confirm presses and releases the view at the cursor and
    * sends matching commands. A direction key moves the cursor on ACTION_DOWN only, yet its
    * ACTION_UP is still consumed.
    */
   public final boolean onKeyEvent(KeyEvent event) {
      Intrinsics.checkParameterIsNotNull(event, "event");
      AreaConfig config = this.areaMap;
      Map<Point, View> pointMap = config != null ? config.getAreaPointMap() : null;
      if (pointMap == null || pointMap.isEmpty()) {
         return false;
      } else if (!KeyCodes.isConfirmKey(event.getKeyCode()) && !KeyCodes.isDirectionKey(event.getKeyCode())) {
         return false;
      } else {
         Point tempPoint;
         if (KeyCodes.isConfirmKey(event.getKeyCode())) {
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
               config = this.areaMap;
               if (config != null) {
                  Map<Point, View> areaPointMap = config.getAreaPointMap();
                  if (areaPointMap != null) {
                     // The lookup relies on Point equality by coordinates, so it finds a view only
                     // when the cursor coordinates equal a map key.
                     View view = areaPointMap.get(new Point(this.firstX, this.firstY));
                     if (view != null) {
                        view.setPressed(true);
                     }
                  }
               }

               // The press command is sent even when no view is mapped at the cursor.
               this.cmdSender.pressKey("remote_stick_confirm", this.firstX, this.firstY);
            }

            if (event.getAction() == KeyEvent.ACTION_UP) {
               config = this.areaMap;
               if (config != null) {
                  Map<Point, View> areaPointMap = config.getAreaPointMap();
                  if (areaPointMap != null) {
                     View view = areaPointMap.get(new Point(this.firstX, this.firstY));
                     if (view != null) {
                        view.setPressed(false);
                     }
                  }
               }

               this.cmdSender.releaseKey("remote_stick_confirm", this.firstX, this.firstY);
            }
         } else if (event.getAction() == KeyEvent.ACTION_DOWN) {
            // The returned point becomes the cursor even when no view is mapped there.
            tempPoint = this.moveFocus(new Point(this.firstX, this.firstY), event.getKeyCode());
            this.firstX = tempPoint.x;
            this.firstY = tempPoint.y;
         }

         return true;
      }
   }
}
