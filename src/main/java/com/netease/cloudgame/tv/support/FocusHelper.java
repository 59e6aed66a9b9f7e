/*
 * Wraps a view's focus listener in a SoundListener that plays the shared focus sound on gain and
 * then calls the old listener. The other entry points all lead to attach or reset.
 */
package com.netease.cloudgame.tv.support;

import android.view.View;

/**
 * Focus handling shared by the list items of the home: an item plays the navigation sound when it
 * gains focus, and a recycled item drops the hover animation it was left with.
 */
public final class FocusHelper {

    private static final FocusSoundPlayer SOUND = new FocusSoundPlayer();

    private FocusHelper() {
    }

    /**
     * Makes the view focusable and plays the sound ahead of the focus listener it already has.
     * Binding the same view again changes nothing.
     */
    public static void attach(View view) {
        View.OnFocusChangeListener current = view.getOnFocusChangeListener();
        // An existing wrapper means the view is bound already; wrapping again would play the sound
        // twice.
        if (current instanceof SoundListener) {
            return;
        }
        view.setFocusable(true);
        // A listener set on the view later replaces this wrapper, and the sound goes with it.
        view.setOnFocusChangeListener(new SoundListener(current));
    }

    public static void setup(View view) {
        attach(view);
    }

    public static void bindFocus(View view) {
        attach(view);
    }

    public static void attachFocus(View view) {
        attach(view);
    }

    public static void reset(View view) {
        // Clears only a view Animation; property animations are untouched.
        view.clearAnimation();
    }

    public static void resetView(View view) {
        reset(view);
    }

    private static final class SoundListener implements View.OnFocusChangeListener {
        private final View.OnFocusChangeListener next;

        SoundListener(View.OnFocusChangeListener next) {
            this.next = next;
        }

        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if (hasFocus) {
                SOUND.play(v);
            }
            // The old listener is null when the view had none.
            if (next != null) {
                next.onFocusChange(v, hasFocus);
            }
        }
    }
}
