/*
 * A list item that bounces on D-pad presses at the list's edges: down always, left only at
 * position 0, and right only at position count - 1. onKeyDown starts one of three lazily built
 * animators, which set pulled through onAnimationStart. It then schedules restore on the
 * main-thread handler, which animates both translations back to zero; the end of that restore set
 * clears pulled. pulled blocks a new pull until the restore finishes, and keyHeld limits a held
 * key to one pull, with its repeats only moving the restore earlier. setPositionAndCount must give
 * the item's place in its list, since the edge checks use those values.
 */
package com.netease.android.cloudgame.view;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.t;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.LinearLayout;

import com.netease.android.cloudgame.utils.LogUtil;

public class HoverListItem extends LinearLayout implements Animator.AnimatorListener {

    private boolean pulled = false;
    private Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Both default to 0, so before setPositionAndCount is called left always bounces and right
     * never does, since count - 1 is -1.
     */
    private int position;
    private int count;


    public HoverListItem(Context context) {
        super(context);
        init();
    }

    public HoverListItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public HoverListItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private Animator pullRightAnimator;
    private Animator pullLeftAnimator;
    private Animator pullDownAnimator;

    private void init() {
    }

    // Elastic ease-out curves for the bounce when the edge of the list is reached
    private static float elasticOutRight(float input) {
        // With p = 0.3, input 0 gives sin(-π/2) + 1 = 0 and input 1 gives about 1, so the right
        // pull starts from zero offset and overshoots before settling.
        float p = 0.3f;
        return (float) (Math.pow(2, -10 * input) *
                Math.sin((input - p / 4) * (2 * Math.PI) / p) + 1);
    }

    private static float elasticOutDown(float input) {
        float p = 0.3f;
        // Using p / 6 gives sin(-π/3) + 1 ≈ 0.134 at input 0, so down and left pulls jump about
        // 13% of the distance on the first frame.
        return (float) (Math.pow(2, -10 * input) *
                Math.sin((input - p / 6) * (2 * Math.PI) / p) + 1);
    }

    private static float elasticOutLeft(float input) {
        float p = 0.3f;
        return (float) (Math.pow(2, -10 * input) *
                Math.sin((input - p / 6) * (2 * Math.PI) / p) + 1);
    }

    private boolean pullRight() {
        if (pulled) {
            return false;
        }
        if (pullRightAnimator == null) {
            // The width is read only when the animator is first built; a 400 px wide item moves 40
            // px, and later size changes are not picked up.
            pullRightAnimator = ObjectAnimator.ofFloat(this, "translationX", 0, getWidth() * .1f);
            pullRightAnimator.setInterpolator(HoverListItem::elasticOutRight);
            pullRightAnimator.setDuration(400);
            pullRightAnimator.addListener(this);
        }
        pullRightAnimator.start();
        return true;
    }

    private boolean pullLeft() {
        LogUtil.log("HoverListItem", "pullLeft " + pulled);
        if (pulled) {
            return false;
        }
        if (pullLeftAnimator == null) {
            pullLeftAnimator = ObjectAnimator.ofFloat(this, "translationX", 0, -getWidth() * .1f);
            pullLeftAnimator.setInterpolator(HoverListItem::elasticOutLeft);
            pullLeftAnimator.setDuration(400);
            pullLeftAnimator.addListener(this);
        }
        pullLeftAnimator.start();
        return true;
    }

    private boolean pullDown() {
        if (pulled) {
            return false;
        }
        if (pullDownAnimator == null) {
            // A 200 px tall item moves down 12 px, 6% of its height at first use.
            pullDownAnimator = ObjectAnimator.ofFloat(this, "translationY", 0, getHeight() * .06f);
            pullDownAnimator.setInterpolator(HoverListItem::elasticOutDown);
            pullDownAnimator.setDuration(400);
            pullDownAnimator.addListener(this);
        }
        pullDownAnimator.start();
        return true;
    }

    private void restore() {
        if (!t.v(this)) {
            return;
        }
        LogUtil.log("HoverListItem", "restore " + pulled + " tx " + getTranslationX() + " ty " + getTranslationY());
        if (pulled) {
            // Pulls are cancelled before the return so they do not keep writing the translation;
            // their end callbacks are ignored in onAnimationEnd, so pulled stays true until this
            // set ends.
            if (pullDownAnimator != null) {
                pullDownAnimator.cancel();
            }
            if (pullLeftAnimator != null) {
                pullLeftAnimator.cancel();
            }
            if (pullRightAnimator != null) {
                pullRightAnimator.cancel();
            }
            AnimatorSet set = new AnimatorSet();
            set.playTogether(
                    ObjectAnimator.ofFloat(this, "translationX", getTranslationX(), 0),
                    ObjectAnimator.ofFloat(this, "translationY", getTranslationY(), 0));
            // The return takes 100 ms, starting from wherever the cancelled pull left the view.
            set.setDuration(100);
            set.addListener(this);
            set.start();
        }
    }

    public void setPositionAndCount(int position, int count) {
        this.position = position;
        this.count = count;
    }

    private boolean keyHeld = false;

    /**
     * Removing the pending runnable first means only the latest delay counts, so each repeat
     * pushes the restore later.
     */
    private void scheduleRestore(int delay) {
        handler.removeCallbacks(restoreRunnable);
        handler.postDelayed(restoreRunnable, delay);
    }

    private Runnable restoreRunnable = () -> restore();

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        LogUtil.log("HoverListItem", position + " > onKeyDown: " + keyCode + " " + event);
        if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_LEFT || event.getKeyCode() == KeyEvent.KEYCODE_DPAD_RIGHT
                || event.getKeyCode() == KeyEvent.KEYCODE_DPAD_DOWN) {
            // A repeat count of 0 marks a fresh press, so a new press may pull again while repeats
            // of a held key may not.
            if (event.getRepeatCount() == 0) {
                keyHeld = false;
            }
            if (!keyHeld) {
                keyHeld = true;
                if (!pulled) {
                    if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_DOWN) {
                        if (pullDown()) {
                            // 520 ms outlasts the 400 ms pull, so the bounce completes before the
                            // restore starts.
                            scheduleRestore(520);
                            return true;
                        }
                    } else if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_LEFT && position == 0) {
                        if (pullLeft()) {
                            scheduleRestore(520);
                            return true;
                        }
                    } else if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_RIGHT && position == count - 1) {
                        if (pullRight()) {
                            scheduleRestore(520);
                            return true;
                        }
                    }
                } else {
                    // A press while still pulled only brings the restore forward to 120 ms.
                    scheduleRestore(120);
                }
            } else {
                scheduleRestore(120);
            }
        }
        // Unconsumed keys reach the default handling, including left and right on middle items and
        // pulls refused because one is in progress.
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onAnimationStart(Animator animation) {
        // Both overloads do the same thing, so pulled is set whichever one the platform calls; the
        // restore set's start also lands here with pulled already true.
        if (!pulled) {
            LogUtil.log("HoverListItem", "pulling");
            pulled = true;
        }
    }

    @Override
    public void onAnimationStart(Animator animation, boolean isReverse) {
        if (!pulled) {
            LogUtil.log("HoverListItem", "pulling");
            pulled = true;
        }
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        // Only the restore set clears pulled; pull animators' ends, including those caused by
        // cancel in restore, return early.
        if (animation == pullLeftAnimator || animation == pullDownAnimator || animation == pullRightAnimator) {
            return;
        }
        LogUtil.log("HoverListItem", "restored");
        pulled = false;
    }

    @Override
    public void onAnimationEnd(Animator animation, boolean isReverse) {
        if (animation == pullLeftAnimator || animation == pullDownAnimator || animation == pullRightAnimator) {
            return;
        }
        LogUtil.log("HoverListItem", "restored");
        pulled = false;
    }

    @Override
    public void onAnimationCancel(Animator animation) {
    }

    @Override
    public void onAnimationRepeat(Animator animation) {
    }
}
