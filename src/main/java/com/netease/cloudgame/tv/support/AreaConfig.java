/*
 * Describes screen regions as grids of key points and links points to views. getAreaKeyPoint turns
 * each valid Area into one point per grid cell, in pixels for the given screen size, and caches
 * the list in keyPoints. getFirstPoint reads only that cache, so it returns null until a build has
 * run. The point-to-view map is filled one entry at a time through setAreaKeyViewMap, or replaced
 * whole through setAreaPointMap. clear empties that map but keeps the cached key points.
 */
package com.netease.cloudgame.tv.support;

import android.graphics.Point;
import android.view.View;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kotlin.jvm.internal.Intrinsics;

public final class AreaConfig extends BaseDataModel {

    /**
     * Transient, so Gson neither writes nor reads it; after deserialization it stays null until a
     * view is registered or a map is set.
     */
    private transient Map<Point, ? extends View> areaPointMap;

    @SerializedName("areas")
    private List<Area> areas;

    /**
     * Cache of pixel points from the last build; it stays null until getAreaKeyPoint runs.
     */
    private ArrayList<Point> keyPoints;

    /**
     * Only a HashMap is emptied; a map of another type set through setAreaPointMap, or a null map,
     * is left as it is.
     */
    public final void clear() {
        Map<Point, ? extends View> map = this.areaPointMap;
        if (!(map instanceof HashMap)) {
            map = null;
        }
        HashMap<Point, ? extends View> hashMap = (HashMap<Point, ? extends View>) map;
        if (hashMap == null) {
            return;
        }
        hashMap.clear();
    }

    /**
     * With refresh false, any cached list is returned unchanged even if screenSize differs from
     * the earlier call; pass true after the screen size or the areas change.
     */
    public final List<Point> getAreaKeyPoint(Point screenSize, boolean refresh) {
        Intrinsics.checkNotNullParameter(screenSize, "screenSize");
        if (!refresh) {
            ArrayList<Point> arrayList = this.keyPoints;
            if (arrayList != null) {
                return arrayList;
            }
        }
        // The new list is assigned before the validity check, so an invalid config caches and
        // returns an empty list; later non-refresh calls return that empty list.
        this.keyPoints = new ArrayList<>();
        if (!isValid()) {
            ArrayList<Point> arrayList2 = this.keyPoints;
            if (arrayList2 == null) {
                Intrinsics.throwNpe();
            }
            return arrayList2;
        }
        List<Area> list = this.areas;
        if (list == null) {
            Intrinsics.throwNpe();
        }
        // Invalid areas add no points; Area.isValid has already ensured two coordinates and
        // positive cols and rows, which keeps the divisions below from dividing by zero.
        for (Area area : list) {
            if (!area.isValid()) {
                continue;
            } else {
                List<Float> rightBottomPos = area.getRightBottomPos();
                if (rightBottomPos == null) {
                    Intrinsics.throwNpe();
                }
                float floatValue = rightBottomPos.get(0).floatValue();
                List<Float> leftTopPos = area.getLeftTopPos();
                if (leftTopPos == null) {
                    Intrinsics.throwNpe();
                }
                // Cell width in percent of the screen, for example left 10, right 50 and 2 cols
                // give 20.
                float floatValue2 = (floatValue - leftTopPos.get(0).floatValue()) / ((float) area.getCols());
                List<Float> rightBottomPos2 = area.getRightBottomPos();
                if (rightBottomPos2 == null) {
                    Intrinsics.throwNpe();
                }
                float floatValue3 = rightBottomPos2.get(1).floatValue();
                List<Float> leftTopPos2 = area.getLeftTopPos();
                if (leftTopPos2 == null) {
                    Intrinsics.throwNpe();
                }
                float floatValue4 = (floatValue3 - leftTopPos2.get(1).floatValue()) / ((float) area.getRows());
                int cols = area.getCols();
                // Columns form the outer loop, so points come out column by column, top to bottom
                // within each column.
                for (int i = 0; i < cols; i++) {
                    int rows = area.getRows();
                    for (int i2 = 0; i2 < rows; i2++) {
                        List<Float> leftTopPos3 = area.getLeftTopPos();
                        if (leftTopPos3 == null) {
                            Intrinsics.throwNpe();
                        }
                        // Positions are given in percent of the screen size; take the cell centre.
                        int x = (int) (((leftTopPos3.get(0).floatValue() + (((float) i) + 0.5f) * floatValue2) * ((float) screenSize.x)) / 100);
                        List<Float> leftTopPos4 = area.getLeftTopPos();
                        if (leftTopPos4 == null) {
                            Intrinsics.throwNpe();
                        }
                        // Continuing the example with top 20, bottom 60, 2 rows and a 1920x1080
                        // screen: the first point is x = (10+10)*1920/100 = 384, y =
                        // (20+10)*1080/100 = 324, and the next one down has y = 540; the int cast
                        // drops fractions.
                        int y = (int) (((leftTopPos4.get(1).floatValue() + (((float) i2) + 0.5f) * floatValue4) * ((float) screenSize.y)) / 100);
                        ArrayList<Point> arrayList3 = this.keyPoints;
                        if (arrayList3 == null) {
                            Intrinsics.throwNpe();
                        }
                        arrayList3.add(new Point(x, y));
                    }
                }
            }
        }
        ArrayList<Point> arrayList4 = this.keyPoints;
        if (arrayList4 == null) {
            Intrinsics.throwNpe();
        }
        return arrayList4;
    }

    /**
     * Returns the live map, or null if no view has been registered or set.
     */
    public final Map<Point, View> getAreaPointMap() {
        return (Map<Point, View>) this.areaPointMap;
    }

    public final List<Area> getAreas() {
        return this.areas;
    }

    /**
     * Does not build points; it returns null when the cache is null or empty, otherwise the first
     * point of the last build.
     */
    public final Point getFirstPoint() {
        boolean isEmpty;
        Collection collection = this.keyPoints;
        if (collection == null || collection.isEmpty()) {
            isEmpty = true;
        } else {
            isEmpty = false;
        }
        if (isEmpty) {
            return null;
        }
        ArrayList<Point> arrayList = this.keyPoints;
        if (arrayList == null) {
            Intrinsics.throwNpe();
        }
        return arrayList.get(0);
    }

    public final boolean isValid() {
        Collection collection = this.areas;
        return !(collection == null || collection.isEmpty());
    }

    /**
     * Creates a HashMap on first use; if a non-HashMap was set through setAreaPointMap, the entry
     * is silently not stored.
     */
    public final void setAreaKeyViewMap(Point point, View view) {
        Intrinsics.checkNotNullParameter(point, "point");
        Intrinsics.checkNotNullParameter(view, "view");
        if (this.areaPointMap == null) {
            this.areaPointMap = new HashMap<>();
        }
        Map<Point, ? extends View> map = this.areaPointMap;
        if (!(map instanceof HashMap)) {
            map = null;
        }
        HashMap hashMap = (HashMap) map;
        if (hashMap != null) {
            hashMap.put(point, view);
        }
    }

    public final void setAreaPointMap(Map<Point, ? extends View> map) {
        this.areaPointMap = map;
    }

    public final void setAreas(List<Area> list) {
        this.areas = list;
    }

    public static final class Area extends BaseDataModel {

        @SerializedName("cols")
        private int cols;

        @SerializedName("leftTopPos")
        private List<Float> leftTopPos;

        @SerializedName("rightBottomPos")
        private List<Float> rightBottomPos;

        @SerializedName("rows")
        private int rows;

        public final int getCols() {
            return this.cols;
        }

        public final List<Float> getLeftTopPos() {
            return this.leftTopPos;
        }

        public final List<Float> getRightBottomPos() {
            return this.rightBottomPos;
        }

        public final int getRows() {
            return this.rows;
        }

        /**
         * Coordinates beyond the first two are ignored by getAreaKeyPoint; an area with zero or
         * negative cols or rows is invalid.
         */
        public final boolean isValid() {
            List<Float> list = this.leftTopPos;
            if (list == null || list.size() < 2) {
                return false;
            }
            List<Float> list2 = this.rightBottomPos;
            if (list2 == null || list2.size() < 2) {
                return false;
            }
            if (this.cols > 0 && this.rows > 0) {
                return true;
            }
            return false;
        }

        public final void setCols(int i) {
            this.cols = i;
        }

        public final void setLeftTopPos(List<Float> list) {
            this.leftTopPos = list;
        }

        public final void setRightBottomPos(List<Float> list) {
            this.rightBottomPos = list;
        }

        public final void setRows(int i) {
            this.rows = i;
        }
    }
}
