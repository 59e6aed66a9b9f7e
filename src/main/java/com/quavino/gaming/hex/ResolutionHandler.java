/*
 * Works out the screen resolution and hands it to a callback, either right away when a size is
 * known or later from onSizeChanged. The layout variant keeps a lazily created calculator that
 * records each reported screen size and scales coordinates between screen and target sizes. The
 * variant named NeverCutOut keeps only the largest landscape size seen. It persists that size in
 * SharedPreferences and restores it from InputScaler or from those preferences when a request
 * arrives.
 */
package com.quavino.gaming.hex;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Point;
import android.graphics.PointF;

import androidx.annotation.Nullable;

import com.quavino.gaming.core.input.pc.InputScaler;
import com.netease.cloudgame.tv.support.Logger;
import com.netease.cloudgame.tv.support.NApiHelper;
import com.netease.cloudgame.tv.support.AppConfig;

/**
 * 分辨率策略
 */
public abstract class ResolutionHandler {
    private static final String TAG = "ResolutionHandler";

    public interface ResolutionCallback {
        void onResolved(int width, int height);
    }

    public abstract ResolutionCalculator getSizeInfo();

    public abstract void requestResolution(ResolutionCallback callback);

    public abstract void onSizeChanged(int width, int height);

    /**
     * Holds the last target, requested and screen sizes. It scales lengths from screen space into
     * target space.
     */
    public static final class ResolutionCalculator {
        @Nullable
        Point targetSize = null; // as scale base p1
        @Nullable
        PointF authSize = null; // auth ask p2
        @Nullable
        Point screenSize = null; // screen p3

        boolean landscape = true;

        /**
         * Keeps the screen's aspect ratio with the short side set to p2w (720 when not positive).
         */
        public Point calculateTargetSize(int p2w, int p3w, int p3h) {
            if (p2w <= 0) {
                p2w = 720;
            }
            float p2h = p2w;
            // Example: p2w 720 with a 1080x1920 screen gives long side 1920 and short side 1080,
            // so p1l = 720*1920/1080 = 1280 and targetSize becomes 1280x720. The long side always
            // goes into x, whatever the orientation.
            float p3l = 1f * Math.max(p3w, p3h);
            float p3s = Math.min(p3w, p3h);
            float p1l = p2h * p3l / p3s;

            targetSize = new Point((int) p1l, p2w);
            authSize = new PointF(p1l, p2h);
            screenSize = new Point(p3w, p3h);
            landscape = (p3w > p3h);

            Logger.debug(TAG, "auth size", authSize.x, authSize.y);
            return targetSize;
        }

        /**
         * Updates only the screen size and orientation. targetSize and authSize keep their last
         * computed values.
         */
        public void setScreenSize(int width, int height) {
            this.landscape = width > height;
            this.screenSize = new Point(width, height);
        }

        /**
         * Until both the screen and target sizes exist, the value is only truncated. Otherwise a
         * landscape screen uses target x and a portrait one uses target y. For example, with
         * target 1280x720 and a 1920x1080 screen, 960 becomes 960*1280/1920 = 640.
         */
        public int scaleWidth(float width) {
            if (screenSize == null || targetSize == null) {
                return (int) width;
            }
            float margin = 1f * width * (landscape ? targetSize.x : targetSize.y) / screenSize.x;
            return (int) (margin);
        }

        public int scaleHeight(float height) {
            if (screenSize == null || targetSize == null) {
                return (int) height;
            }
            // Same as scaleWidth but along the vertical axis, dividing by screen height.
            float margin = 1f * height * (landscape ? targetSize.y : targetSize.x) / screenSize.y;
            return (int) (margin);
        }

        @Nullable
        public Point getScreenSize() {
            return screenSize;
        }

        @Nullable
        public PointF getAuthSize() {
            return authSize;
        }
    }

    public static final class LayoutResolutionHandler extends ResolutionHandler {

        /**
         * volatile lets the unlocked first check in getSizeInfo see a fully built calculator.
         */
        private volatile ResolutionCalculator sizeInfo = null;

        @Nullable
        private ResolutionCallback callback;

        @Override
        public ResolutionCalculator getSizeInfo() {
            if (sizeInfo != null) {
                return sizeInfo;
            }

            synchronized (this) {
                // The second check under the lock keeps concurrent first callers on one shared
                // calculator.
                if (sizeInfo != null) {
                    return sizeInfo;
                }
                sizeInfo = new ResolutionCalculator();
                return sizeInfo;
            }
        }

        @Override
        public void onSizeChanged(int width, int height) {
            if (AppConfig.getInstance().debug) {
                Logger.info(TAG, "layout", width, height);
            }
            ResolutionCalculator calculator = getSizeInfo();
            calculator.setScreenSize(width, height);

            // The callback is cleared after it fires, so a pending request is answered once, by
            // the next size change.
            if (this.callback != null && calculator.getScreenSize() != null) {
                ResolutionCallback pending = this.callback;
                if (pending != null) {
                    pending.onResolved(width, height);
                    this.callback = null;
                }
            }
        }

        @Override
        public final void requestResolution(final ResolutionCallback callback) {
            ResolutionCalculator calculator = getSizeInfo();
            if (calculator.getScreenSize() != null) {
                Point point = calculator.getScreenSize();
                callback.onResolved(point.x, point.y);
                Logger.info(TAG, "onResolution now", point.x, point.y);
                return;
            }
            // Only one request is kept pending; a second request made before any size arrives
            // replaces the first.
            this.callback = callback;
            Logger.trace(TAG, "onResolution delay");
        }
    }

    public static final class NeverCutOutResolutionHandler extends ResolutionHandler {
        @Nullable
        private ResolutionCallback callback;

        private final Runnable resolveRunnable = new Runnable() {
            @Override
            public void run() {
                // The runnable reads the outer handler's width and height when it runs on the main
                // thread, not when it was posted. Clearing the callback afterwards stops repeat
                // posts from firing it again.
                ResolutionCallback cb = NeverCutOutResolutionHandler.this.callback;
                if (cb == null) {
                    return;
                }

                cb.onResolved(width, height);
                NeverCutOutResolutionHandler.this.callback = null;

                Logger.trace(TAG, "onResolution callback");
            }
        };

        private int width = 0;
        private int height = 0;

        @Nullable
        private Point getCachedSize() {
            // The fields only grow from InputScaler values. For example, a stored 1920x1080 stays
            // 1920x1080 when InputScaler reports 1280x720.
            width = Math.max(width, InputScaler.getScreenWidth());
            height = Math.max(height, InputScaler.getScreenHeight());

            if (width > 0 && height > 0) {
                return new Point(width, height);
            }
            // When either dimension is still zero, the fields are overwritten with the persisted
            // size, and a missing key counts as 0.
            SharedPreferences preferences = NApiHelper.getAppContext().getSharedPreferences("NCGResolutionNeverCutOut", Context.MODE_PRIVATE);
            width = preferences.getInt("w", 0);
            height = preferences.getInt("H", 0);
            if (width > 0 && height > 0) {
                return new Point(width, height);
            }
            return null;
        }

        @Override
        public ResolutionCalculator getSizeInfo() {
            return null;
        }

        @Override
        public void onSizeChanged(int width, int height) {
            // InputScaler receives every size, including portrait and zero sizes that are not
            // stored below.
            InputScaler.setScreenSize(width, height);

            // only a larger landscape width is stored
            if (width <= 0 || width < height) {
                return;
            }

            // Only a width strictly larger than the stored one gets past here. The height then
            // becomes the larger of the old and new heights.
            if (width <= this.width) {
                return;
            }

            width = Math.max(width, this.width);
            if (width == this.width) {
                return;
            }

            this.width = width;
            this.height = Math.max(height, this.height);

            if (callback != null) {
                NApiHelper.runOnMainThread(resolveRunnable);
            }

            // Written to the same preference file and keys that getCachedSize reads, so the
            // largest size is still there on a later request after the in-memory fields are lost.
            NApiHelper.getAppContext().getSharedPreferences("NCGResolutionNeverCutOut", Context.MODE_PRIVATE)
                    .edit()
                    .putInt("w", this.width)
                    .putInt("H", this.height)
                    .apply();
        }

        @Override
        public final void requestResolution(final ResolutionCallback callback) {
            Point point = getCachedSize();
            if (point != null) {
                callback.onResolved(point.x, point.y);

                Logger.info(TAG, "onResolution now", point.x, point.y);
                return;
            }
            this.callback = callback;
            Logger.trace(TAG, "onResolution delay");
        }
    }

}
