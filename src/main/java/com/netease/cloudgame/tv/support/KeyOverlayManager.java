/*
 * Tracks on-screen key views by name in a FrameLayout and moves one selected key among them by
 * D-pad direction. loadScene rebuilds the set from SceneData. addKeys adds screen regions and
 * converts their percent geometry to pixels, and every region it adds is removed again by the next
 * removePendingKeys. When the focused key is removed, its position is saved, and the next addKeys
 * or removePendingKeys selects the remaining key nearest to that position. Focus moves by
 * filtering keys to the pressed direction and taking the nearest one, measured in each key's data
 * coordinates.
 */
package com.netease.cloudgame.tv.support;

import android.graphics.Point;
import android.graphics.PointF;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;

import androidx.annotation.UiThread;
import androidx.core.view.ViewCompat;

import com.quavino.gaming.core.MobileInputHandlerImpl;
import com.netease.cloudgame.tv.support.InputHandler.FocusListener;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;

public final class KeyOverlayManager {
    /**
     * Name to key map; a later key with the same name replaces the earlier entry.
     */
    private HashMap<String, DataView> searchMaps = new HashMap<>();
    /**
     * Regions added through addKeys and not yet removed. It is also the guard that stops the same
     * region from being added twice; removePendingKeys and reset empty it.
     */
    private HashSet<ScriptCommand.ScreenRegion> pendingRemovals = new HashSet<>();
    /**
     * The key whose view is marked selected, or null when none is.
     */
    private DataView focusedKey;
    /**
     * Data coordinates of a focused key that was just removed, waiting for selectPendingPoint to
     * use them.
     */
    private PointF pendingPoint;

    /**
     * Always clears the saved point, but selects a key only when nothing is focused and the map is
     * not empty, so the point is thrown away if focus already exists.
     */
    private void selectPendingPoint() {
        PointF pendingPoint = this.pendingPoint;
        if (pendingPoint != null) {
            this.pendingPoint = null;
            if (focusedKey == null) {
                DataView dataView = findNearestKey(pendingPoint.x, pendingPoint.y, searchMaps.values());
                if (dataView != null) {
                    View view = dataView.getView();
                    if (view != null) {
                        view.setSelected(true);
                    }
                    focusedKey = dataView;
                }
            }
        }
    }

    /**
     * pendingPoint is not cleared here, so a position saved before a reset can still pick the
     * focus on a later addKeys.
     */
    public void reset(FrameLayout layout) {
        if (layout != null) {
            layout.removeAllViews();
        }
        searchMaps.clear();
        pendingRemovals.clear();
        focusedKey = null;
    }

    public void removePendingKeys() {
        // Applies a point left over from an earlier removal while this batch of keys is still in
        // the map.
        selectPendingPoint();
        if (!pendingRemovals.isEmpty()) {
            for (ScriptCommand.ScreenRegion key : pendingRemovals) {
                DataView dataView = searchMaps.remove(key.name);
                if (dataView != null && Intrinsics.areEqual(dataView, focusedKey)) {
                    focusedKey = null;
                    // For example, removing the focused key at data position (30, 40) leaves
                    // pendingPoint at (30, 40), and the next addKeys or removePendingKeys selects
                    // the key nearest to it.
                    pendingPoint = new PointF(dataView.getData().getX(), dataView.getData().getY());
                }
                if (dataView != null) {
                    View view = dataView.getView();
                    // Only views attached to a window are taken out of their parent; other views
                    // stay where they are.
                    if (view != null && ViewCompat.isAttachedToWindow(view)) {
                        ViewParent parent = view.getParent();
                        if (parent instanceof ViewGroup) {
                            ((ViewGroup) parent).removeView(view);
                        }
                    }
                }
            }
            pendingRemovals.clear();
        }
    }

    public DataView getFocusedKey() {
        return focusedKey;
    }

    @UiThread
    public void addKeys(FrameLayout layout, Point screenSize, ArrayList<ScriptCommand.ScreenRegion> added) {
        if (added != null && layout != null) {
            // Without an input delegate on the layout, nothing is added and no region is recorded.
            FocusListener inputDelegate = MobileInputHandlerImpl.getInputDelegate(layout);
            if (inputDelegate == null) {
                return;
            }

            for (ScriptCommand.ScreenRegion key : added) {
                // A region that is already added and still waiting for removal is skipped.
                if (pendingRemovals.contains(key)) {
                    continue;
                }
                pendingRemovals.add(key);
                // Key geometry is given in percent of the screen size.
                float w = key.width * screenSize.x / 100f;
                float h = key.height * screenSize.y /100f;
                float x = key.x * screenSize.x /100f;
                // Worked example on a 1920x1080 screen with x=10, y=20, width=5, height=10: w=96,
                // h=108, x=192, y=216+54=270. Half the width is added below, so the key is centred
                // at (240, 270).
                float y = key.y * screenSize.y / 100f + (h / 2);
                Point size = new Point((int) w, (int) h);
                KeyFactor factor = new KeyFactor(key.name, new PointF(x + w / 2, y), layout,
                        "remote_stick_v3_key", size);
                // The key keeps key.toTouchPoint() as its data, and focus moves by those
                // coordinates, not by the pixel position above.
                DataView dataView = new DataView(key.toTouchPoint(), inputDelegate.createView(factor));
                searchMaps.put(key.name, dataView);
            }
            // Restores focus from a focused key that removePendingKeys took away earlier.
            selectPendingPoint();
        }
    }

    /**
     * Resets first, so old keys and pending removals are dropped even when the new data is
     * missing. Percent positions become pixels and are used as given. A view is still created for
     * an item with a null name, but that item is not tracked. The item whose name equals the
     * scene's start becomes focused and selected.
     */
    public void loadScene(FrameLayout layout, Point screenSize, SceneData sceneData) {
        reset(layout);
        Logger.infoAll("RsDragV3", "loadScene", sceneData.getData(), sceneData.getScene(), layout);
        if (sceneData.getData() == null || layout == null) {
            return;
        }
        FocusListener inputDelegate = MobileInputHandlerImpl.getInputDelegate(layout);
        if (inputDelegate == null) {
            return;
        }

        List<ItemData> times = sceneData.getData();
        if (times != null) {
            for (ItemData it : times) {
                float x = it.getX() * screenSize.x / 100f ;
                float y = it.getY() * screenSize.y / 100f;
                View view = inputDelegate.createView(new KeyFactor(it.getName() , new PointF(x, y), layout, "remote_stick_v3_key"));
                if (it.getName() != null) {
                    DataView dataView = new DataView(it, view);
                    searchMaps.put(it.getName(), dataView);
                    if (Objects.equals(sceneData.getStart(), it.getName())) {
                        focusedKey = dataView;
                        view.setSelected(true);
                    }
                }
            }
        }
        List<ItemData> times2 = sceneData.getData();
        Logger.infoAll("RsDragV3", "loadScene finish", sceneData.getData(), sceneData.getScene(), times2 != null ? Integer.valueOf(times2.size()) : null);
    }

    /**
     * Linear scan for the smallest squared distance, starting from FloatLimits' maximum. It
     * returns null for an empty collection, and a tie keeps the earlier key because the comparison
     * is strict. From (0,0), keys at (3,4) with distance 25 and (1,1) with distance 2 give (1,1).
     */
    private DataView findNearestKey(float f, float f2, Collection<DataView> collection) {
        float f3;
        DataView dataView = null;
        float maxValue = FloatLimits.INSTANCE.getMaxValue();
        Iterator<DataView> it = collection.iterator();
        while (it.hasNext()) {
            DataView next = it.next();
            if (dataView == null) {
                dataView = next;
            }
            float x = next.getData().getX() - f;
            float y = next.getData().getY() - f2;
            float f4 = (x * x) + (y * y);
            if (f4 < maxValue) {
                dataView = next;
                f3 = f4;
            } else {
                f3 = maxValue;
            }
            maxValue = f3;
        }
        return dataView;
    }

    /**
     * Keeps only keys strictly past the current one on the pressed axis, then takes the nearest by
     * full Euclidean distance. From (50,50) pressing RIGHT, (80,50) at 900 beats (60,90) at 1700.
     * Any other keycode leaves no candidates and returns null.
     */
    private DataView findNextKey(int i, DataView dataView, Collection<DataView> collection) {
        boolean z;
        if (dataView != null) {
            float x = dataView.getData().getX();
            float y = dataView.getData().getY();
            // Keep only the keys lying in the pressed direction.
            Collection<DataView> arrayList = new ArrayList<>();
            for (DataView dataView2 : collection) {
                switch (i) {
                    case KeyEvent.KEYCODE_DPAD_UP:
                        if (dataView2.getData().getY() < y) {
                            z = true;
                            break;
                        }
                        z = false;
                        break;
                    case KeyEvent.KEYCODE_DPAD_DOWN:
                        if (dataView2.getData().getY() > y) {
                            z = true;
                            break;
                        }
                        z = false;
                        break;
                    case KeyEvent.KEYCODE_DPAD_LEFT:
                        if (dataView2.getData().getX() < x) {
                            z = true;
                            break;
                        }
                        z = false;
                        break;
                    case KeyEvent.KEYCODE_DPAD_RIGHT:
                        if (dataView2.getData().getX() > x) {
                            z = true;
                            break;
                        }
                        z = false;
                        break;
                    default:
                        z = false;
                        break;
                }
                if (z) {
                    arrayList.add(dataView2);
                }
            }
            return findNearestKey(x, y, arrayList);
        }
        return null;
    }

    /**
     * With no focus, the first key in the map's iteration order becomes the starting point.
     * Returns false and leaves focus where it is when there are no keys or none lie in that
     * direction; otherwise it moves the selected state to the new key.
     */
    public boolean moveFocus(int i) {
        if (focusedKey == null) {
            focusedKey = CollectionsExt.firstOrNull(searchMaps.values());
        }
        DataView dataView = focusedKey;
        if (dataView == null) {
            return false;
        }
        Collection<DataView> values = searchMaps.values();
        DataView findNextKey = findNextKey(i, dataView, values);
        if (findNextKey != null) {
            if (focusedKey != null) {
                View view = focusedKey.getView();
                if (view != null) {
                    view.setSelected(false);
                }
            }
            View view = findNextKey.getView();
            if (view != null) {
                view.setSelected(true);
            }
            focusedKey = findNextKey;
            return true;
        }
        return false;
    }
}
