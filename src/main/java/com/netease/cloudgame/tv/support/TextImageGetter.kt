/*
 * Supplies images for Html-rendered TextView text by returning an empty DelegatingDrawable at once
 * and filling it later through Glide. DrawableTextTarget receives the load events, places the
 * loaded drawable inside the delegate, sizes it to the view width, and reassigns the text so the
 * view lays out again. Invalidations travel from the inner drawable through the delegate to the
 * target, which redraws the TextView only while it is attached. An attach-state listener connects
 * or disconnects that callback and starts or stops animated drawables as the view enters or leaves
 * its window.
 */
package com.netease.cloudgame.tv.support

import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.PixelFormat
import android.graphics.drawable.Animatable
import android.graphics.drawable.Drawable
import android.text.Html
import android.view.View
import android.widget.TextView
import androidx.core.view.ViewCompat
import com.bumptech.glide.Glide

class TextImageGetter(private val textView: TextView) : Html.ImageGetter {
    override fun getDrawable(s: String?): Drawable? {
        // Null or empty sources yield no drawable, so Html shows nothing for that tag; otherwise
        // the returned delegate stays empty until the load delivers.
        if (s.isNullOrEmpty()) return null
        val drawable = DelegatingDrawable()
        Glide.with(textView.context).load(s).d().into(DrawableTextTarget(textView, drawable))
        return drawable
    }

    class DrawableTextTarget(
        private val textView: TextView,
        private val getterDrawable: DelegatingDrawable
    ) : CustomViewTarget<TextView, Drawable>(textView), Drawable.Callback {

        /**
         * setRequest and getRequest store and read the request in this field.
         */
        private var request: Request? = null
        /**
         * Non-null only while the current resource is Animatable, so attach and lifecycle events
         * can start or stop it.
         */
        private var animatable: Animatable? = null
        private val attachListener: View.OnAttachStateChangeListener

        init {
            // The callback is set here only if the view is already attached; otherwise the
            // listener sets it on the next attach.
            if (ViewCompat.isAttachedToWindow(textView)) {
                getterDrawable.callback = this
            }
            attachListener = object : View.OnAttachStateChangeListener {
                override fun onViewAttachedToWindow(p0: View) {
                    getterDrawable.callback = this@DrawableTextTarget
                    animatable?.start()
                }

                override fun onViewDetachedFromWindow(p0: View) {
                    getterDrawable.callback = null
                    animatable?.stop()
                }
            }
            textView.addOnAttachStateChangeListener(attachListener)
        }

        /**
         * A failed load drops the animation reference, but the delegate keeps whatever drawable it
         * already held.
         */
        override fun onLoadFailed(errorDrawable: Drawable?) {
            super.onLoadFailed(errorDrawable)
            updateAnimatable(null)
        }

        /**
         * Stops and forgets the animation, empties the delegate and unregisters the listener;
         * onResourceLoading or onResourceReady registers it again.
         */
        override fun onLoadCleared(placeholder: Drawable?) {
            super.onLoadCleared(placeholder)
            animatable?.stop()
            updateAnimatable(null)
            getterDrawable.setDrawable(null)
            textView.removeOnAttachStateChangeListener(attachListener)
        }

        override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable?>?) {
            // Removing before adding leaves exactly one registration of the listener, however many
            // loads reach this point.
            textView.removeOnAttachStateChangeListener(attachListener)
            textView.addOnAttachStateChangeListener(attachListener)
            getterDrawable.setDrawable(resource)
            // Images wider than the view are scaled to the view width with the same aspect ratio:
            // 800x400 in a 400-wide view becomes 400x200. Other images keep their intrinsic size.
            // A view of width 0 gives any positive-width image 0x0 bounds.
            if (resource.intrinsicWidth > 0 && resource.intrinsicWidth > textView.width) {
                val height = textView.width * resource.intrinsicHeight / resource.intrinsicWidth
                resource.setBounds(0, 0, textView.width, height)
                getterDrawable.setBounds(0, 0, textView.width, height)
            } else {
                resource.setBounds(0, 0, resource.intrinsicWidth, resource.intrinsicHeight)
                getterDrawable.setBounds(0, 0, resource.intrinsicWidth, resource.intrinsicHeight)
            }
            updateAnimatable(resource)
            // Assigning the same text again makes the TextView lay out anew, so the delegate's new
            // bounds are measured.
            textView.text = textView.text
        }

        override fun onResourceLoading(placeholder: Drawable?) {
            super.onResourceLoading(placeholder)
            textView.removeOnAttachStateChangeListener(attachListener)
            textView.addOnAttachStateChangeListener(attachListener)
            updateAnimatable(null)
        }

        override fun getSize(cb: SizeReadyCallback) {
            super.getSize(ResizeCallbackProxy(cb))
        }

        /**
         * Passes on the width measured for the view but replaces the height, so the TextView's own
         * height does not size the image.
         */
        private class ResizeCallbackProxy(
            val callback: SizeReadyCallback
        ) : SizeReadyCallback {
            override fun onSizeReady(width: Int, height: Int) {
                // keep the original height
                callback.onSizeReady(width, Int.MIN_VALUE)
            }
        }

        override fun onStart() {
            super.onStart()
            startIfAttached()
        }

        override fun onStop() {
            super.onStop()
            // The animation reference is kept, so onStart can resume it.
            animatable?.stop()
        }

        override fun setRequest(request: Request?) {
            this.request = request
        }

        override fun getRequest(): Request? {
            return request
        }

        override fun invalidateDrawable(who: Drawable) {
            // Only invalidations from the drawable the delegate currently holds trigger a redraw,
            // and only while the view is attached; others are ignored.
            if (getterDrawable.getDrawable() == who && ViewCompat.isAttachedToWindow(textView)) {
                textView.invalidate()
            }
        }

        /**
         * Scheduling requests relayed by the delegate end here and are ignored.
         */
        override fun scheduleDrawable(who: Drawable, what: Runnable, `when`: Long) {
        }

        override fun unscheduleDrawable(who: Drawable, what: Runnable) {
        }

        /**
         * Keeps the drawable only if it is Animatable, and null otherwise, then starts it if the
         * view is attached.
         */
        private fun updateAnimatable(drawable: Drawable?) {
            animatable = if (drawable is Animatable) {
                drawable
            } else null
            startIfAttached()
        }

        private fun startIfAttached() {
            if (ViewCompat.isAttachedToWindow(textView)) {
                animatable?.start()
            }
        }
    }

    /**
     * Stable drawable handed to Html. It forwards drawing, alpha and color filter to whichever
     * inner drawable is set, and relays that drawable's callbacks to its own callback.
     */
    class DelegatingDrawable : Drawable(), Drawable.Callback {
        private var drawable: Drawable? = null

        fun setDrawable(drawable: Drawable?) {
            // Detaches the old inner drawable before attaching the new one, so a replaced drawable
            // no longer reaches this delegate.
            this.drawable?.callback = null
            drawable?.callback = this
            this.drawable = drawable
        }

        fun getDrawable(): Drawable? =
            drawable

        override fun draw(canvas: Canvas) {
            drawable?.draw(canvas)
        }

        override fun setAlpha(alpha: Int) {
            drawable?.alpha = alpha
        }

        override fun setColorFilter(colorFilter: ColorFilter?) {
            drawable?.colorFilter = colorFilter
        }

        /**
         * With no inner drawable set, it reports OPAQUE.
         */
        override fun getOpacity(): Int =
            drawable?.opacity ?: PixelFormat.OPAQUE

        override fun invalidateDrawable(who: Drawable) {
            // Forwards the inner drawable as who, not this delegate, which lets the target compare
            // it with getDrawable.
            callback?.invalidateDrawable(who)
        }

        override fun scheduleDrawable(who: Drawable, what: Runnable, `when`: Long) {
            callback?.scheduleDrawable(who, what, `when`)
        }

        override fun unscheduleDrawable(who: Drawable, what: Runnable) {
            callback?.unscheduleDrawable(who, what)
        }
    }
}
