package com.netease.cloudgame.tv.support;

import android.graphics.PointF;

import com.quavino.gaming.hex.GameRuntime;
import com.quavino.gaming.hex.ResolutionHandler;

import java.util.HashMap;

public final class KeyPointerMapper {

    private final GameRuntime runtime;
    private final PointerIdTable keyMapper;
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
        Preconditions.checkNotNullParameter(runtime, "runtime");
        this.runtime = runtime;
        this.keyMapper = new PointerIdTable();
        this.pointerPositions = new HashMap();
    }

    /**
     * Coordinates are scaled to the game resolution before sending.
     */
    private final void sendPointer(int action, float x, float y, int pointerId) {
        ResolutionHandler.ResolutionCalculator sizeInfo = this.runtime.getGameState().resolution();
        Preconditions.checkNotNullExpressionValue(sizeInfo, "runtime.resolutionHandler.resolution()");
        this.runtime.sendEvent(action, sizeInfo.scaleWidth(x), sizeInfo.scaleHeight(y), pointerId);
    }

    /**
     * Sends action 3 for every id with a known position, then clears positions; ids in keyMapper
     * are not released here.
     */
    public final void releaseAll() {
        Iterable<Integer> allKey = this.keyMapper.allIds();
        Preconditions.checkNotNullExpressionValue(allKey, "allKey");
        for (Integer pointerId : allKey) {
            PointF f = pointerPositions.get(pointerId);
            if (f != null) {
                float x = f.x;
                float y = f.y;
                Preconditions.checkNotNullExpressionValue(pointerId, "pos");
                int pos = pointerId;
                sendPointer(3, x, y, pos);
            }
        }
        this.pointerPositions.clear();
    }

    public final boolean pressKey(String keyCode, float x, float y) {
        Preconditions.checkNotNullParameter(keyCode, "keyCode");
        // A negative id means no pointer slot was available; nothing is sent.
        int pointerId = this.keyMapper.acquireId(keyCode);
        if (pointerId < 0) {
            return false;
        }
        this.pointerPositions.put(Integer.valueOf(pointerId), new PointF(x, y));
        // Position is stored before sending so releaseAll can end this pointer later.
        sendPointer(1, x, y, pointerId);
        return true;
    }

    public final boolean moveKey(String keyCode, float x, float y) {
        Preconditions.checkNotNullParameter(keyCode, "keyCode");
        // Only moves a key already pressed; an unknown key returns false.
        int pointerId = this.keyMapper.findId(keyCode);
        if (pointerId < 0) {
            return false;
        }
        this.pointerPositions.put(Integer.valueOf(pointerId), new PointF(x, y));
        sendPointer(2, x, y, pointerId);
        return true;
    }

    public final boolean releaseKey(String keyCode, float x, float y) {
        Preconditions.checkNotNullParameter(keyCode, "keyCode");
        // Releasing frees the key's id, and the position entry is removed so releaseAll skips it.
        int pointerId = this.keyMapper.releaseId(keyCode);
        if (pointerId < 0) {
            return false;
        }
        this.pointerPositions.remove(Integer.valueOf(pointerId));
        sendPointer(3, x, y, pointerId);
        return true;
    }
}
