/*
 * Groups the window-style choices a dialog can take; FullScreenStyle picks whether the window also
 * covers the status bar.
 */
package com.netease.android.cloudgame.commonui.dialog

/**
 * Window styles of the dialogs (BaseDialog.setStyle).
 */
object DialogStyles {
    enum class FullScreenStyle {
        /** The dialog's window covers the whole screen, status bar included. */
        FULL_SCREEN,

        /** The window keeps the status bar. */
        NORMAL
    }
}
