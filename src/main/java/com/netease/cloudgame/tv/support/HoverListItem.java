/*
 * Gives a focused list item a short elastic nudge when the D-pad pushes against an edge: down on
 * any item, left only on the first column, right only on the last. onKeyDown picks the direction
 * and starts one of three lazily built ObjectAnimators, each reporting back to this item as its
 * listener. It then schedules a restore on a main-thread handler. The shared pulling flag blocks a
 * new pull while one is in effect, and repeats of a held key only push the pending restore later.
 */
package com.netease.cloudgame.tv.support;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.LinearLayout;

public class HoverListItem extends LinearLayout implements Animator.AnimatorListener {
    /**
     * Column of this item in its row, set through setPositionAndCount; the default 0 lets left
     * pulls happen before that call.
     */
    private int position;

    private Handler handler = new Handler(Looper.getMainLooper());
    private Runnable restoreRunnable;
    private Animator pullDownAnimator;
    private Animator pullLeftAnimator;
    private Animator pullRightAnimator;

    /**
     * Set by the first handled press and cleared only by the next press with repeat count 0, so
     * holding a key triggers at most one pull.
     */
    private boolean keyHeld;

    /**
     * Set when any animator reporting here starts. Cleared only when an animator other than the
     * three pull animators ends, so a pull finishing on its own leaves it set.
     */
    private boolean pulling;

    /**
     * While this is 0, position can never equal columnCount - 1, so right pulls stay off.
     */
    private int columnCount;

    protected HoverListItem() {
        super(null);
    }

    @Override
    public void onAnimationStart(Animator animation) {
        if (!pulling) {
            Logger.debug("HoverListItem", "pulling");
            pulling = true;
        }
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        if (animation != pullLeftAnimator &&
                animation != pullRightAnimator &&
                animation != pullDownAnimator) {
            Logger.debug("HoverListItem", "restored");
            pulling = false;
        }
    }

    /**
     * The framework follows a cancel with onAnimationEnd, so the flag is handled there.
     */
    @Override
    public void onAnimationCancel(Animator animation) {

    }

    @Override
    public void onAnimationRepeat(Animator animation) {

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        Logger.debug("HoverListItem", position + " > onKeyDown: " + keyCode + " " + event);
        // Only left, right and down are handled; every other key goes straight to the superclass.
        if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_LEFT || event.getKeyCode() == KeyEvent.KEYCODE_DPAD_RIGHT
            || event.getKeyCode() == KeyEvent.KEYCODE_DPAD_DOWN) {
            // A fresh press re-arms the one-pull-per-press logic; auto-repeats keep keyHeld true.
            if (event.getRepeatCount() == 0) {
                keyHeld = false;
            }
            if (!keyHeld) {
                keyHeld = true;
                // A pull is already in effect, so the press only moves the restore 120 ms out, and
                // the event is passed on unconsumed.
                if (pulling) {
                    scheduleRestore(120);
                } else if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_DOWN) {
                    if (pullDown()) {
                        scheduleRestore(520);
                        return true;
                    }
                } else if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_LEFT) {
                    // Away from the first column the press is passed on, so normal focus movement
                    // can happen.
                    if (position == 0) {
                        if (pullLeft()) {
                            scheduleRestore(520);
                            return true;
                        }
                    }
                } else if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_RIGHT) {
                    // With columnCount 4, only position 3 pulls right.
                    if (position == columnCount - 1) {
                        if (pullRight()) {
                            scheduleRestore(520);
                            return true;
                        }
                    }
                }
            } else {
                // Each repeat of a held key pushes the restore to 120 ms after the latest repeat.
                scheduleRestore(120);
            }
        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * A sine damped by 2^(-10t) around 1. At t = 1 the damping is about 1/1024, so the output ends
     * within 0.001 of 1. At t = 0 the argument is -1.047 and sin is -0.866, so the curve starts
     * near 0.13 rather than 0.
     */
    private static float springEase(float t) {
        return (float) (Math.pow(2.0D, (-10.0F * t)) * Math.sin(((t - 0.05F) * 6.283185307179586D) / 0.30000001192092896D) + 1.0F);
    }
    /**
     * Same curve and phase offset as springEase.
     */
    private static float springEaseLeft(float t) {
        return (float) (Math.pow(2.0D, (-10.0F * t)) * Math.sin(((t - 0.05F) * 6.283185307179586D) / 0.30000001192092896D) + 1.0F);
    }
    /**
     * The 0.075 offset shifts the oscillation later: at t = 0 the argument is -1.571, sin is -1,
     * and the output starts at 0.
     */
    private static float springEaseRight(float t) {
        return (float) (Math.pow(2.0D, (-10.0F * t)) * Math.sin(((t - 0.075F) * 6.283185307179586D) / 0.30000001192092896D) + 1.0F);
    }

    private boolean pullLeft() {
        Logger.debug("HoverListItem", "pullLeft " + pulling);
        if (!pulling) {
            // Built once and cached, so the distance is 10% of the width at the first pull (for
            // example -30 px for a 300 px item). Later size changes are not picked up.
            if (pullLeftAnimator == null) {
                pullLeftAnimator = ObjectAnimator.ofFloat(this,
                        "translationX", 0, -0.1f * getWidth());
                pullLeftAnimator.setInterpolator(t -> springEaseLeft(t));
                pullLeftAnimator.setDuration(400);
                pullLeftAnimator.addListener(this);
            }
            pullLeftAnimator.start();
            return true;
        }
        return false;
    }

    private boolean pullRight() {
        if (!pulling) {
            if (pullRightAnimator == null) {
                pullRightAnimator = ObjectAnimator.ofFloat(this,
                        "translationX", 0, 0.1f * getWidth());
                pullRightAnimator.setInterpolator(t -> springEaseRight(t));
                pullRightAnimator.setDuration(400);
                pullRightAnimator.addListener(this);
            }
            pullRightAnimator.start();
            return true;
        }
        return false;
    }

    /**
     * Removing before posting keeps at most one restore queued and restarts its delay on every
     * call.
     */
    private void scheduleRestore(int delayMillis) {
        handler.removeCallbacks(restoreRunnable);
        handler.postDelayed(restoreRunnable, delayMillis);
    }

    /**
     * The edge checks in onKeyDown depend on these values, so call this whenever the item is
     * placed in a row.
     */
    public void setPositionAndCount(int position, int columnCount) {
        this.position = position;
        this.columnCount = columnCount;
    }

    private boolean pullDown() {
        if (!pulling) {
            // Lazy like the side pulls: 6% of the height at first use, for example 12 px down for
            // a 200 px item.
            if (pullDownAnimator == null) {
                pullDownAnimator = ObjectAnimator.ofFloat(this,
                        "translationY", 0, 0.06f * getHeight());
                pullDownAnimator.setInterpolator(t -> springEase(t));
                pullDownAnimator.setDuration(400);
                pullDownAnimator.addListener(this);
            }
            pullDownAnimator.start();
            return true;
        }
        return false;
    }

    /**
     * These overloads repeat the one-argument callbacks, so the pulling flag updates whichever
     * form the framework calls.
     */
    @Override
    public void onAnimationStart(Animator animation, boolean isReverse) {
        if (!pulling) {
            Logger.debug("HoverListItem", "pulling");
            pulling = true;
        }
    }

    @Override
    public void onAnimationEnd(Animator animation, boolean isReverse) {
        if (animation != pullLeftAnimator &&
                animation != pullRightAnimator &&
                animation != pullDownAnimator) {
            Logger.debug("HoverListItem", "restored");
            pulling = false;
        }
    }

}
