/*
 * Forwards touches on a view to the game and keeps the stream view's aspect ratio matched to the
 * screen orientation. The constructor registers the instance as the view's touch listener and
 * takes the coordinate mapper from the game state. onTouch scales each pointer's position through
 * that mapper and sends the GameRuntime an event with a type code and the pointer id.
 * activePointers records which ids are down, so that a cancel can release all of them.
 * updateRotation and handleResize rebuild the stream view's ConstraintLayout ratio from the auth
 * size when the orientation changes.
 */
package com.quavino.gaming.hex;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.PointF;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;

import com.netease.cloudgame.tv.support.ViewFocusHelper;
import com.quavino.gaming.hex.ResolutionHandler.ResolutionCalculator;
import com.netease.cloudgame.tv.support.AppConfig;
import com.netease.cloudgame.tv.support.Logger;

import java.util.LinkedHashSet;
import java.util.Set;

public final class MobileTouchHandler implements View.OnTouchListener {

    private final GameRuntime touchController;
    // 保存正在运行的点
    private final Set<Integer> activePointers = new LinkedHashSet<>();
    private final ResolutionCalculator coordinateMapper;
    /**
     * Starts undefined, so the first handleResize with a real orientation always applies a ratio;
     * after that, only a change applies one.
     */
    private int orientation = Configuration.ORIENTATION_UNDEFINED;

    public MobileTouchHandler(View view, GameRuntime touchController) {
        this.touchController = touchController;
        this.coordinateMapper = touchController.getGameState().getSizeInfo();
        view.setOnTouchListener(this);
    }

    public final void updateScreenSize(int width, int height) {
        // A zero or negative size is dropped and never reaches the game state.
        if(width > 0 && height > 0) {
            touchController.getGameState().onSizeChanged(width, height);
        }
    }

    /**
     * Does nothing until an auth size is known, or when the orientation is unchanged. Example: an
     * auth size of (1280, 720) gives the ratio "1280.0:720.0" in landscape and "720.0:1280.0"
     * otherwise, because %s prints the floats with a decimal part.
     */
    public void handleResize(View streamView, int authOrientation) {
        PointF authSize = coordinateMapper.getAuthSize();
        Logger.debug("MobileHandleTouch", "handleTouch resize", authSize, orientation, authOrientation);
        if (authSize != null && orientation != authOrientation) {
            // The orientation is recorded before the parent check, so if the view is not inside a
            // ConstraintLayout, the same orientation is not tried again.
            orientation = authOrientation;
            ViewParent parent = streamView.getParent();
            if (parent instanceof ConstraintLayout) {
                ConstraintLayout constraintLayout1 = (ConstraintLayout) parent;
                ConstraintSet constraintSet = new ConstraintSet();
                // Cloning copies the layout's current constraints, so applying the set changes
                // only the stream view's ratio.
                constraintSet.clone(constraintLayout1);
                String ratio = orientation == Configuration.ORIENTATION_LANDSCAPE ?
                        String.format("%s:%s", authSize.x, authSize.y) : String.format("%s:%s", authSize.y, authSize.x);
                constraintSet.setDimensionRatio(streamView.getId(), ratio);
                Logger.debug("MobileHandleTouch", "resize", authOrientation, ratio);
                constraintSet.applyTo(constraintLayout1);
            }
        }
    }

    /**
     * 统一管理屏幕旋转逻辑
     * @param streamView 流视图
     * @param newConfig 新配置
     */
    public final void updateRotation(View streamView, @Nullable Configuration newConfig) {
        Logger.info("MobileHandleTouch", "updateRotation", newConfig != null ? newConfig.orientation : "null");
        if (newConfig != null) {
            handleResize(streamView, newConfig.orientation);
        } else {
            // Without a configuration, the activity's current orientation is used, falling back to
            // landscape when no activity is found for the view.
            Activity activity = ViewFocusHelper.getActivityFromView(streamView);
            handleResize(streamView, activity != null ? activity.getResources().getConfiguration().orientation : Configuration.ORIENTATION_LANDSCAPE);
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        // For down, up and cancel, the action index points at the pointer that changed, and its id
        // is what the game receives.
        int actionIndex = event.getActionIndex();
        int pointerId = event.getPointerId(actionIndex);
        if (AppConfig.getInstance().debug) {
            Logger.info("MobileHandleTouch", "onTouch", actionIndex, pointerId, event);
        }
        // 发送给游戏的事件类型: 1 按下, 2 移动, 3 抬起, 4 取消
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN: {
                int x = coordinateMapper.scaleWidth(event.getX(actionIndex));
                int y = coordinateMapper.scaleHeight(event.getY(actionIndex));
                touchController.sendEvent(1, x, y, pointerId);
                // The set ignores an id that is already present.
                activePointers.add(pointerId);
                break;
            }
            case MotionEvent.ACTION_POINTER_DOWN: {
                int x = coordinateMapper.scaleWidth(event.getX(actionIndex));
                int y = coordinateMapper.scaleHeight(event.getY(actionIndex));
                touchController.sendEvent(1, x, y, pointerId);
                activePointers.add(pointerId);
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                // A move event carries every pointer, so each one is sent with its own id and
                // position.
                for (int i = 0; i < event.getPointerCount(); i++) {
                    int pointerId1 = event.getPointerId(i);
                    int x = coordinateMapper.scaleWidth(event.getX(i));
                    int y = coordinateMapper.scaleHeight(event.getY(i));
                    touchController.sendEvent(2, x, y, pointerId1);
                }
                break;
            }
            case MotionEvent.ACTION_CANCEL: {
                int x = coordinateMapper.scaleWidth(event.getX(actionIndex));
                int y = coordinateMapper.scaleHeight(event.getY(actionIndex));
                // The cancelled pointer is removed first, so it gets only the cancel event below.
                // Every other held pointer is released with an up event at the same coordinates,
                // in the order the pointers went down, because the set is a LinkedHashSet.
                activePointers.remove(pointerId);
                for (Integer p : activePointers) {
                    // 取消其他多余的点
                    touchController.sendEvent(3, x, y, p);
                }
                // Cleared so that the next gesture starts with no held pointers.
                activePointers.clear();
                touchController.sendEvent(4, x, y, pointerId);
                break;
            }
            case MotionEvent.ACTION_UP:
            // A touch outside the view is treated as a release.
            case MotionEvent.ACTION_OUTSIDE:         //点击超出当前view的事件
            case MotionEvent.ACTION_POINTER_UP: {
                int x = coordinateMapper.scaleWidth(event.getX(actionIndex));
                int y = coordinateMapper.scaleHeight(event.getY(actionIndex));
                touchController.sendEvent(3, x, y, pointerId);
                activePointers.remove(pointerId);
                break;
            }
        }
        // Returning true consumes every event, so the rest of the gesture keeps coming to this
        // listener.
        return true;
    }
}
