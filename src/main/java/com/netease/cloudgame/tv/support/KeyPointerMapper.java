/*
 * Turns string-named keys into pointer events for a game runtime. An IndexAllocator gives each
 * pressed key a pointer id, and the key's last position is stored under that id. Each event is
 * scaled by the runtime's current resolution before it is sent. Press sends action 1, move sends 2
 * and release sends 3. When the allocator returns a negative id, the call returns false and sends
 * nothing. releaseAll ends every active pointer at once.
 */
package com.netease.cloudgame.tv.support;

import android.graphics.PointF;

import com.quavino.gaming.hex.GameRuntime;
import com.quavino.gaming.hex.ResolutionHandler;

import java.util.HashMap;

import kotlin.jvm.internal.Intrinsics;

public final class KeyPointerMapper {

    private final GameRuntime runtime;
    private final IndexAllocator keyMapper;
    /**
     * Last position sent for each pointer id, which releaseAll uses to release each pointer where
     * it was.
     */
    private final HashMap<Integer, PointF> pointerPositions;

    public static final class Companion {

        private Companion() {
        }

        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }
    }

    static {
        new Companion(null);
    }

    public KeyPointerMapper(GameRuntime runtime) {
        Intrinsics.checkNotNullParameter(runtime, "runtime");
        this.runtime = runtime;
        this.keyMapper = new IndexAllocator();
        this.pointerPositions = new HashMap();
    }

    private final void sendPointer(int action, float x, float y, int pointerId) {
        // Coordinates are scaled on every send using the size info current at that moment, so a
        // resolution change affects only later events.
        ResolutionHandler.ResolutionCalculator sizeInfo = this.runtime.getGameState().getSizeInfo();
        Intrinsics.checkNotNullExpressionValue(sizeInfo, "runtime.resolutionHandler.resolution()");
        this.runtime.sendEvent(action, sizeInfo.scaleWidth(x), sizeInfo.scaleHeight(y), pointerId);
    }

    /**
     * Frees every id in keyMapper and sends action 3 for each one with a known position, then
     * clears positions.
     */
    public final void releaseAll() {
        // Every id is freed first. An id with no stored position is freed without a release event
        // being sent.
        Iterable<Integer> allKey = this.keyMapper.freeAll();
        Intrinsics.checkNotNullExpressionValue(allKey, "allKey");
        for (Integer pointerId : allKey) {
            PointF f = pointerPositions.get(pointerId);
            if (f != null) {
                float x = f.x;
                float y = f.y;
                Intrinsics.checkNotNullExpressionValue(pointerId, "pos");
                int pos = pointerId;
                sendPointer(3, x, y, pos);
            }
        }
        this.pointerPositions.clear();
    }

    public final boolean pressKey(String keyCode, float x, float y) {
        Intrinsics.checkNotNullParameter(keyCode, "keyCode");
        int pointerId = this.keyMapper.allocate(keyCode);
        if (pointerId < 0) {
            return false;
        }
        // The position is stored before sending so that releaseAll can later end this pointer.
        this.pointerPositions.put(Integer.valueOf(pointerId), new PointF(x, y));
        sendPointer(1, x, y, pointerId);
        return true;
    }

    public final boolean moveKey(String keyCode, float x, float y) {
        Intrinsics.checkNotNullParameter(keyCode, "keyCode");
        int pointerId = this.keyMapper.pick(keyCode);
        if (pointerId < 0) {
            return false;
        }
        this.pointerPositions.put(Integer.valueOf(pointerId), new PointF(x, y));
        sendPointer(2, x, y, pointerId);
        return true;
    }

    public final boolean releaseKey(String keyCode, float x, float y) {
        Intrinsics.checkNotNullParameter(keyCode, "keyCode");
        int pointerId = this.keyMapper.free(keyCode);
        if (pointerId < 0) {
            return false;
        }
        // The release uses the coordinates passed in, not the stored position.
        this.pointerPositions.remove(Integer.valueOf(pointerId));
        sendPointer(3, x, y, pointerId);
        return true;
    }
}
