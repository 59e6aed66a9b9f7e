/*
 * Turns left-stick input into a press, move and release of a virtual key named "direction_move",
 * sent through KeyPointerMapper. update converts the move configuration from screen percentages to
 * pixels and fills a direction-to-offset map. handleLeftGamePad presses at the origin plus a
 * direction offset on the first off-center reading, moves to the origin plus the scaled stick
 * position afterwards, and releases when the stick recenters. flushMove forces that release;
 * moveStarted is the state the three share.
 */
package com.netease.cloudgame.tv.support;

import android.graphics.Point;
import android.graphics.PointF;

import java.util.LinkedHashMap;
import java.util.Map;

import kotlin.jvm.internal.Intrinsics;

public final class GamePadMoveHandler {

    private final KeyPointerMapper cmdSender;

    private final PointF posOri;

    private final PointF moveOffset;

    private float moveScale;

    private boolean moveStarted;

    private boolean moveActive;

    /**
     * Keyed by the direction codes used in computeOffset; update adds or overwrites entries and
     * never removes earlier ones.
     */
    private Map<Integer, Integer> offsetMap;

    public GamePadMoveHandler(KeyPointerMapper virtualCmdSender) {
        Intrinsics.checkNotNull(virtualCmdSender, "virtualCmdSender");
        cmdSender = virtualCmdSender;
        posOri = new PointF(0, 0);
        moveOffset = new PointF(0, 0);
        offsetMap = new LinkedHashMap<>();
    }

    public final void flushMove() {
        if (moveStarted) {
            cmdSender.releaseKey("direction_move", moveOffset.x, moveOffset.y);
        }
        moveStarted = false;
    }

    public final void update(Boolean active, MoveInfo moveInfo, Point displaySize) {
        Intrinsics.checkNotNull(displaySize, "screenSize");
        moveActive = active != null ? active : false;
        if (moveInfo != null) {
            // Percent values are scaled to pixels, and the move radius uses screen height for both
            // axes. Example: a total of 10 on a 1920x1080 screen gives 108 px, and origin 20/50
            // gives (384, 540).
            moveScale = moveInfo.getMoveLongTotal() * displaySize.y / 100f;
            posOri.x = moveInfo.getPosOriX() * displaySize.x / 100f;
            posOri.y = moveInfo.getPosOriY() * displaySize.y / 100f;
            Map<Integer, MoveInfo.PosOffset> posOffsetMap = moveInfo.getPosOriOffset();
            if (posOffsetMap != null) {
                for (Map.Entry<Integer, MoveInfo.PosOffset> entry : posOffsetMap.entrySet()) {
                    // Each direction stores its X offset, or its Y offset when X is zero, as a
                    // single number.
                    offsetMap.put(entry.getKey(), entry.getValue().getOffsetX() == 0?entry.getValue().getOffsetY():entry.getValue().getOffsetX());
                }
            }
        }
    }

    public final boolean handleLeftGamePad(float leftX, float leftY) {
        // When inactive, input is ignored and moveStarted is left as it is, so a pressed key stays
        // pressed until flushMove.
        if (!moveActive) {
            return false;
        } else {
            // Dead zone: axis values under 0.05 in magnitude count as zero, so a stick resting at
            // (0.03, -0.6) reads (0, -0.6).
            float moveX = Math.abs(leftX) < 0.05f ? 0 : leftX;
            float moveY = Math.abs(leftY) < 0.05f ? 0 : leftY;
            if (AppConfig.getInstance().debug) Logger.infoAll("handleLeftGamePad: " + leftX + ", " + leftY + " -> " + moveX + "," + moveY);

            if (Math.abs(moveX) > 0 || Math.abs(moveY) > 0) {
                float offsetX = this.moveScale * moveX;
                float offsetY = this.moveScale * moveY;
                // The first press lands on the origin plus the configured direction offset, not on
                // the scaled stick position. Later readings move to the origin plus moveScale
                // times the stick: scale 108 and stick (0.5, -1) give origin + (54, -108).
                if (!moveStarted) {
                    moveStarted = true;

                    Point offset = computeOffset(moveX, moveY);

                    this.moveOffset.x = this.posOri.x + (offset != null ? offset.x : 0);
                    this.moveOffset.y = this.posOri.y + (offset != null ? offset.y : 0);
                    cmdSender.pressKey("direction_move", this.moveOffset.x, this.moveOffset.y);
                } else {
                    this.moveOffset.x = this.posOri.x + offsetX;
                    this.moveOffset.y = this.posOri.y + offsetY;
                    cmdSender.moveKey("direction_move", this.moveOffset.x, this.moveOffset.y);
                }
                return true;
            } else {
                // Returning to center releases at the last sent position and reports true once;
                // further centered readings return false.
                if (moveStarted) {
                    cmdSender.releaseKey("direction_move", moveOffset.x, moveOffset.y);
                    moveStarted = false;
                    return true;
                }
            }

            return false;
        }
    }

    private Point computeOffset(float leftX, float leftY) {
        // Returns null when no offsets are configured, which makes the first press land exactly on
        // the origin.
        if (this.offsetMap.isEmpty()) return null;
        // ASCII codes of the D/A and S/W keys, 32 when the axis is centered
        int dirX = 32;
        if (leftX > 0) {
            dirX = 68;
        } else if (leftX < 0) {
            dirX = 65;
        }
        int dirY = 32;
        if (leftY > 0) {
            dirY = 83;
        } else if (leftY < 0) {
            dirY = 87;
        }

        Integer offsetX = this.offsetMap.get(dirX);
        Integer offsetY = this.offsetMap.get(dirY);

        return new Point(offsetX != null ? offsetX : 0, offsetY != null ? offsetY : 0);
    }
}
