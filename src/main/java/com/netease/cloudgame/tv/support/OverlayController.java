package com.netease.cloudgame.tv.support;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

/**
 * Helper class for showing an overlay icon to indicate streaming state.
 */
public class OverlayController {
    private final View view;

    private int state = 0;
    private boolean visibleRequested = false;
    private boolean visibleAllowed = true;

    private FrameLayout overlayLayout;
    private ImageView overlayImage;

    /**
     * The visibleAllowed argument is stored and gates whether the overlay may be shown.
     */
    public OverlayController(VideoSession session, boolean visibleAllowed) {
        this.view = session.getView();
        this.visibleAllowed = visibleAllowed;
    }

    /**
     * Adds the overlay icon.
     */
    private void addOverlay() {
        Context context = view.getContext();
        overlayLayout = new FrameLayout(context);
        overlayLayout.setId(ResourceIds3.overlayContainer);
        overlayImage = new ImageView(context);
        overlayImage.setImageResource(DrawableRes.overlayIcon);
        // The size of icon.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                (int) context.getResources().getDimension(DimenRes.overlayWidth),
                (int) context.getResources().getDimension(DimenRes.overlayHeight));
        // Fill the whole parent.
        ViewGroup.LayoutParams params2 = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // The margins of icon.
        params.topMargin = (int) context.getResources().getDimension(DimenRes.overlayTopMargin);
        params.leftMargin = (int) context.getResources().getDimension(DimenRes.overlayLeftMargin);

        // Adds the icon view to overlay layout.
        overlayLayout.addView(overlayImage, params);
        // Adds the overlay layout to the session's view.
        ((ViewGroup) view).addView(overlayLayout, params2);
    }

    private void updateVisibility() {
        if (overlayLayout == null) {
            return;
        }
        overlayLayout.setVisibility(visibleAllowed && visibleRequested ? View.VISIBLE : View.GONE);
    }

    /**
     * Updates the overlay icon for the given state flags and, if requested, shows a tip.
     */
    public void setState(int state) {
        if (!(view instanceof ViewGroup)) {
            return;
        }
        if (overlayLayout == null) {
            addOverlay();
        }
        // Bits 0 to 3 are mode flags, bit 4 is the eco toggle and bit 5 requests the tip.
        boolean ecoEnable = (state & 1) == 1;
        boolean inputEnable = (state & 2) == 2;
        boolean lowBitrateEnable = (state & 4) == 4;
        boolean lowFrameRateEnable = (state & 8) == 8;
        boolean ecoModeToggle = (state & 0x10) == 0x10;
        boolean showOnLeft = (state & 0x20) == 0x20;
        // The toggle and tip bits are cleared so that only a change in mode flags shows a new tip.
        state &= ~0x10;
        state &= ~0x20;

        overlayImage.setSelected(ecoModeToggle);

        // The overlay is shown while any mode flag is set and hidden when all are clear.
        visibleRequested = ecoEnable || inputEnable || lowBitrateEnable || lowFrameRateEnable;
        updateVisibility();

        if (this.state != state) {
            this.state = state;
            int speedInfo = ResourceIds.defaultModeTip;
            // The first set flag in this order picks the tip, so eco wins over the others.
            if (ecoEnable) {
                speedInfo = ResourceIds.ecoModeTip;
            } else if (inputEnable) {
                speedInfo = ResourceIds.inputModeTip;
            } else if (lowBitrateEnable) {
                speedInfo = ResourceIds.lowBitrateTip;
            } else if (lowFrameRateEnable) {
                speedInfo = ecoModeToggle ? ResourceIds.lowFrameRateOnTip : ResourceIds.lowFrameRateOffTip;
            }
            // A tip is shown only when bit 5 is set and a mode flag is active; the state is stored
            // even when no tip shows.
            if (showOnLeft && (ecoEnable || inputEnable || lowBitrateEnable || lowFrameRateEnable)) {
                ToastUtils.show(speedInfo);
            }

        }
    }
}
