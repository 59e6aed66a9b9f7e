/*
 * Wraps a window callback so that each touch event is also fed to a gesture detector and listener
 * before normal dispatch continues. dispatchTouchEvent passes the event through a
 * TouchEventTransformer and runs the result through the detector. On ACTION_UP it also calls the
 * listener's onUp, then recycles the transformed event. The original event always goes on to the
 * superclass. Failures in gesture handling are logged when options is set instead of breaking
 * dispatch, and cancelGesture ends the listener's tracking.
 */
package com.netease.cloudgame.tv.support;

import android.content.Context;
import android.view.MotionEvent;
import android.view.Window;

import androidx.core.view.GestureDetectorCompat;

import org.jetbrains.annotations.ApiStatus;

@ApiStatus.Internal
public final class TouchTrackingWindowCallback extends WindowCallbackWrapper {
    private final Window.Callback wrappedCallback;
    private final GestureDetectorCompat gestureDetector;
    private final TouchGestureListener gestureListener;
    private final TouchEventTransformer eventTransformer;
    private final io.sentry.x2 options;

    public TouchTrackingWindowCallback(final Window.Callback delegate,
                                       final Context context,
                                       final TouchGestureListener touchGestureListener,
                                       final io.sentry.x2 options) {
        // Builds the detector from the listener itself, so the same listener gets both the
        // detector callbacks and onUp. It also installs a transformer backed by
        // MotionEventUtils.copyEvent.
        this(
                delegate,
                new GestureDetectorCompat(context, touchGestureListener),
                touchGestureListener,
                options,
                new TouchEventTransformer() {
                    @Override
                    public MotionEvent transform(MotionEvent event) {
                        return MotionEventUtils.copyEvent(this, event);
                    }
                });
    }

    /**
     * Package-private constructor that takes the detector and transformer directly instead of
     * building them.
     */
    TouchTrackingWindowCallback(
            final Window.Callback delegate,
            final GestureDetectorCompat gestureDetector,
            final TouchGestureListener touchGestureListener,
            final io.sentry.x2 options,
            final TouchEventTransformer eventTransformer
    ) {
        super(delegate);
        this.wrappedCallback = delegate;
        this.gestureListener = touchGestureListener;
        this.options = options;
        this.gestureDetector = gestureDetector;
        this.eventTransformer = eventTransformer;
    }

    private void handleTouchEvent(final MotionEvent motionEvent) {
        gestureDetector.onTouchEvent(motionEvent);

        if (motionEvent.getActionMasked() == MotionEvent.ACTION_UP) {
            // notify the listener when the touch ends
            gestureListener.onUp(motionEvent);
        }
    }

    public Window.Callback getWrappedCallback() {
        return wrappedCallback;
    }

    public void cancelGesture() {
        gestureListener.stopTracking(io.sentry.k3.CANCELLED);
    }

    @Override
    public boolean dispatchTouchEvent(final MotionEvent motionEvent) {
        // A null event skips tracking but is still passed to the superclass.
        if (motionEvent != null) {
            MotionEvent event = this.eventTransformer.transform(motionEvent);
            try {
                handleTouchEvent(event);
            } catch (Throwable e) {
                if (options != null) {
                    options.getLogger().d(io.sentry.v2.ERROR, "Error dispatching touch event", e);
                }
            } finally {
                // The transformed event is recycled after every use. The transformer must
                // therefore return an event this class may recycle, not the one passed in, which
                // is still needed for the superclass call below.
                event.recycle();
            }
        }
        return super.dispatchTouchEvent(motionEvent);
    }

    interface TouchEventTransformer {
        public MotionEvent transform(MotionEvent event);
    }
}
