/*
 * Makes a dialog fragment's window background transparent, so only the layout's own background
 * shows.
 */
package com.netease.cloudgame.tv.support;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;

import androidx.fragment.app.DialogFragment;

/**
 * The set-up a dialog fragment runs when it makes its view (the older copy of the queue dialog
 * calls it DialogUtils.setup): the dialog's window draws no frame of its own, so the layout's
 * background is the dialog. The fragment joins the global bus itself, in the modes that listen.
 */
public final class EventBusRegistry {
    private EventBusRegistry() {
    }

    public static void setup(DialogFragment fragment) {
        // getDialog is null when the fragment isn't showing as a dialog, and then nothing changes.
        Dialog dialog = fragment.getDialog();
        if (dialog != null && dialog.getWindow() != null) {
            // A transparent ColorDrawable replaces the window's default frame.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
    }
}
