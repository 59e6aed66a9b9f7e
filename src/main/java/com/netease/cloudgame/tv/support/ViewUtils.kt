/*
 * Extension and top-level helpers for pixel and resource lookups through CGApp's application
 * context, and for finding the activity, lifecycle owner or ViewModelStore owner behind a view or
 * context. They also change visibility only when needed and attach click listeners that drop
 * repeat clicks. Many names are aliases that forward to a few core functions (visible, gone,
 * setVisible, getDimensionPixelSize, getFormattedString, setOnClickListener), so behavior changes
 * belong there. The ViewUtils object repeats the helpers as static methods for Java. The only
 * state is the last accepted click time, kept in each view's tag under R.id.toast_layout.
 */
package com.netease.cloudgame.tv.support

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.graphics.drawable.Drawable
import android.os.Build
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.annotation.ColorRes
import androidx.annotation.DimenRes
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.ViewTreeLifecycleOwner
import androidx.lifecycle.ViewTreeViewModelStoreOwner
import com.netease.android.cloudgame.tv.R
import kotlin.math.ceil
import org.json.JSONObject

/**
 * Rounds up, then converts: 2.1f gives 3 and -2.5f gives -2; NaN becomes 0, and values past the
 * Int range clamp to Int.MIN_VALUE or Int.MAX_VALUE.
 */
inline fun Float.ceilToInt() = ceil(this).toInt()

/**
 * Scales dp by the application display density and truncates: 3 dp at density 1.5 is 4.5, returned
 * as 4.
 */
fun dpToPx(dp: Int): Int {
    val resources = CGApp.getApplicationContext().resources
    val px = TypedValue.applyDimension(
        TypedValue.COMPLEX_UNIT_DIP, dp.toFloat(), resources.displayMetrics
    )
    return px.toInt()
}

/**
 * True only for equal, non-empty strings; two nulls or two empty strings give false.
 */
fun String?.isNonEmptyEqual(other: String?) = !this.isNullOrEmpty() && this == other

/**
 * Removals run in argument order on the running result, so one removal can expose a match for a
 * later one: "abc" with ("b", "ac") first becomes "ac", then nothing is left.
 */
inline fun String.removeSubstrings(vararg substrings: String): String {
    var result = this
    substrings.forEach {
        result = result.replace(it, "")
    }
    return result
}

/**
 * Prefers the hosting activity when it is a LifecycleOwner, then the owner recorded on the view
 * tree; null when neither exists.
 */
fun View.findLifecycleOwner(): LifecycleOwner? {
    (getActivity() as? LifecycleOwner)?.let { return it }
    return ViewTreeLifecycleOwner.get(this)
}

fun View.getActivity(): Activity? = ViewFocusHelper.getActivity(context)

fun Context?.findActivity(): Activity? {
    this ?: return null
    return ViewFocusHelper.getActivity(this)
}

/**
 * Also null when the activity found is not a FragmentActivity.
 */
fun Context?.getFragmentActivity(): FragmentActivity? = findActivity() as? FragmentActivity

/**
 * Checks the view's context, then unwraps ContextWrapper layers one per pass for at most ten
 * passes, then falls back to the view tree owner. For a ContextThemeWrapper around a
 * ComponentActivity, the first pass unwraps to the activity and returns it.
 */
fun View.getViewModelStoreOwner(): ViewModelStoreOwner? {
    (context as? ViewModelStoreOwner)?.let { return it }
    var result: Context? = context
    for (i in 0..9) {
        // A wrapper with no base context yields null here and ends the search.
        result ?: break
        if (result is ContextWrapper) {
            result = result.baseContext
        }
        // A non-wrapper context that is not an owner leaves result unchanged, so the remaining
        // passes repeat the same check.
        if (result is ViewModelStoreOwner) {
            return result
        }
    }
    return ViewTreeViewModelStoreOwner.get(this)
}

/**
 * Writes visibility only when it differs; gone and visible are the core that show, hide,
 * tvVisible, tvGone and the ViewUtils statics forward to.
 */
fun View.gone() {
    if (visibility != View.GONE) {
        visibility = View.GONE
    }
}

fun View.visible() {
    if (visibility != View.VISIBLE) {
        visibility = View.VISIBLE
    }
}

fun View.inVisible() {
    if (visibility != View.INVISIBLE) {
        visibility = View.INVISIBLE
    }
}

/**
 * False means GONE, not INVISIBLE, so a hidden view also gives up its layout space.
 */
fun View.setVisible(visible: Boolean) {
    if (visible) {
        visible()
    } else {
        gone()
    }
}

fun Activity?.isActivityAlive(): Boolean {
    // False for a null activity, so the null case needs no separate branch below.
    val notFinishing = this != null && !this.isFinishing
    return if (this != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
        // API 17 以下没有 isDestroyed
        notFinishing && !isDestroyed
    } else {
        notFinishing
    }
}

/**
 * Sets this view first, then recurses depth-first through every child; a null child is skipped.
 */
fun View.setEnabledRecursive(enabled: Boolean) {
    isEnabled = enabled
    if (this is ViewGroup) {
        for (i in 0 until childCount) {
            this.getChildAt(i)?.setEnabledRecursive(enabled)
        }
    }
}

/**
 * Drops clicks that come within 500 ms of the last accepted one, whose time is kept in the view's
 * tag under R.id.toast_layout. Dropped clicks leave the tag alone: with an accepted click at 1000
 * ms, one at 1300 is dropped and one at 1500 passes (500 >= 500). The tag must hold a Long, or the
 * cast throws.
 */
fun View.setOnClickFastListener(listener: View.OnClickListener) {
    setOnClickListener { v: View? ->
        val useLastClickTime = this.getTag(R.id.toast_layout)
        val currentTimeMillis = System.currentTimeMillis()
        if (null == useLastClickTime || currentTimeMillis - useLastClickTime as Long >= 500) {
            this.setTag(R.id.toast_layout, currentTimeMillis)
            listener.onClick(v)
        }
    }
}

/**
 * Same rule and the same tag key as the listener overload, so both overloads share one last-click
 * time per view.
 */
fun View.setOnClickFastListener(action: (View) -> Unit) {
    setOnClickListener { v: View ->
        val useLastClickTime = this.getTag(R.id.toast_layout)
        val currentTimeMillis = System.currentTimeMillis()
        if (null == useLastClickTime || currentTimeMillis - useLastClickTime as Long >= 500) {
            this.setTag(R.id.toast_layout, currentTimeMillis)
            action(v)
        }
    }
}

inline fun Int?.orZero() = if (this == null) 0 else this

fun TextView.setTextAndVisible(text: CharSequence?) {
    // Blank text such as spaces is still set, but the view is left GONE.
    setTextAndVisible(!text.isNullOrBlank(), text)
}

fun TextView.setTextAndVisible(visible: Boolean, text: CharSequence?) {
    setVisible(visible)
    setText(text)
}

/**
 * The deprecated Resources.getColor(int) takes no theme, so the color is resolved against the
 * application resources alone.
 */
@Suppress("DEPRECATION")
fun getColor(@ColorRes resId: Int) = CGApp.getApplicationContext().resources.getColor(resId)


@Suppress("DEPRECATION")
fun getDrawable(@DrawableRes resId: Int): Drawable = CGApp.getApplicationContext().resources.getDrawable(resId)

fun getDimensionPixelSize(
    @DimenRes resId: Int, context: Context? = null
): Int {
    return if (context == null) {
        CGApp.getApplicationContext().resources.getDimensionPixelSize(resId)
    } else {
        context.resources.getDimensionPixelSize(resId)
    }
}

fun getString(@StringRes resId: Int): String = CGApp.getApplicationContext().resources.getString(resId)

fun getFormattedString(id: Int, vararg formatArgs: Any?): String =
    CGApp.getApplicationContext().resources.getString(id, *formatArgs)


/**
 * The activity this view is shown in, or null.
 */
val View.activity: Activity?
    @JvmName("activityOf") get() = getActivity()

/**
 * The lifecycle owner of this view's activity or view tree; throws if the view has none.
 */
fun View.viewLifecycleOwner(): LifecycleOwner =
    checkNotNull(findLifecycleOwner()) { "no lifecycle owner for $this" }

fun View.show() = visible()

fun View.hide() = gone()

fun View.tvVisible() = visible()

fun View.tvGone() = gone()

fun View.showIf(show: Boolean) = setVisible(show)

/**
 * Shows the view with the given text.
 */
fun TextView.showText(text: CharSequence?) {
    // Unlike setTextAndVisible(text), shows the view even for null or blank text.
    visible()
    setText(text)
}

fun TextView.showTextIf(show: Boolean, text: CharSequence?) = setTextAndVisible(show, text)

fun View.setOnClick(action: (View) -> Unit) = setOnClickListener { action(it) }

fun View.onViewClick(action: (View) -> Unit) = setOnClickListener { action(it) }

fun Int.asColor(): Int = getColor(this)

fun Int.asDrawable(): Drawable = getDrawable(this)

fun Int.asPixels(): Int = getDimensionPixelSize(this)

fun Int.toPixelSize(): Int = getDimensionPixelSize(this)

fun Int.asString(): String = getString(this)

fun Int.formatString(vararg formatArgs: Any?): String = getFormattedString(this, *formatArgs)

fun getStringRes(@StringRes resId: Int): String = getString(resId)

/**
 * The string under key, or defaultValue when the key is absent or null.
 */
fun JSONObject.optStringOrDefault(key: String, defaultValue: String): String =
    if (isNull(key)) defaultValue else optString(key, defaultValue)

/**
 * Static forms of the view helpers, for Java callers and for calls written as ViewUtils.x(...).
 */
object ViewUtils {
    @JvmStatic
    fun findActivity(context: Context?): Activity? = context.findActivity()

    @JvmStatic
    fun isActivityAlive(activity: Activity?): Boolean = activity.isActivityAlive()

    @JvmStatic
    fun show(view: View) = view.visible()

    @JvmStatic
    fun hide(view: View) = view.gone()

    @JvmStatic
    fun setOnClickListener(view: View, listener: View.OnClickListener) = view.setOnClickListener(listener)

    @JvmStatic
    fun setOnClickFastListener(view: View, listener: View.OnClickListener) = view.setOnClickFastListener(listener)

    @JvmStatic
    fun onClick(view: View, action: (View) -> Unit) = view.setOnClickListener { action(it) }

    // With no arguments the lookup goes through CGApp.getString; otherwise the resource is
    // formatted with the arguments through the application resources.
    @JvmStatic
    fun getString(@StringRes resId: Int, vararg formatArgs: Any?): String =
        if (formatArgs.isEmpty()) CGApp.getString(resId) else getFormattedString(resId, *formatArgs)

    @JvmStatic
    fun getColor(@ColorRes resId: Int): Int = resId.asColor()

    @JvmStatic
    fun getDrawable(@DrawableRes resId: Int): Drawable = resId.asDrawable()

    @JvmStatic
    fun getDimensionPixelSize(@DimenRes resId: Int): Int = resId.asPixels()

    // Uses the given context's resources, else the application's, and returns the unrounded Float
    // size.
    @JvmStatic
    fun getDimension(@DimenRes resId: Int, context: Context?): Float =
        (context ?: CGApp.getApplicationContext()).resources.getDimension(resId)

    @JvmStatic
    fun getDimenPixel(@DimenRes resId: Int): Int = resId.asPixels()

    @JvmStatic
    fun setClickListener(view: View, listener: View.OnClickListener) = view.setOnClickListener(listener)

    @JvmStatic
    fun bindClick(view: View, listener: View.OnClickListener) = view.setOnClickListener(listener)

    /**
     * Blocks (false) or allows (true) focus for every view inside the group.
     */
    @JvmStatic
    fun setDescendantsFocusable(group: ViewGroup, focusable: Boolean) {
        // FOCUS_AFTER_DESCENDANTS lets the group take focus only when no descendant wants it;
        // FOCUS_BLOCK_DESCENDANTS keeps focus from every descendant.
        group.descendantFocusability =
            if (focusable) ViewGroup.FOCUS_AFTER_DESCENDANTS else ViewGroup.FOCUS_BLOCK_DESCENDANTS
    }

    @JvmStatic
    fun getActivity(view: View): Activity? = view.getActivity()

    @JvmStatic
    fun getActivity(context: Context?): Activity? = context.findActivity()

    @JvmStatic
    fun getFragmentActivity(context: Context?): FragmentActivity? = context.getFragmentActivity()

    // Truncates the Float dimension, so 10.7 px gives 10, whereas dimenPx and getDimenPx use
    // getDimensionPixelSize, which rounds and gives at least 1 px for a non-zero size.
    @JvmStatic
    fun widthPx(@DimenRes resId: Int, context: Context?): Int = getDimension(resId, context).toInt()

    @JvmStatic
    fun setOnClick(view: View, action: (View) -> Unit) = view.setOnClick(action)

    @JvmStatic
    fun dimenPx(@DimenRes resId: Int): Int = resId.asPixels()

    @JvmStatic
    fun orZero(value: Int?): Int = value ?: 0

    @JvmStatic
    fun formatString(@StringRes resId: Int, vararg formatArgs: Any?): String = getFormattedString(resId, *formatArgs)

    /**
     * Sets the text and hides the view (GONE) when it is null or blank.
     */
    @JvmStatic
    fun setTextOrGone(view: TextView, text: CharSequence?) = view.setTextAndVisible(text)

    @JvmStatic
    fun gone(view: View) = view.gone()

    @JvmStatic
    fun showIf(view: View, show: Boolean) = view.showIf(show)

    // The in-play menu's names (play/view, PaymentBallHandler, PlayNetStatusView).
    @JvmStatic
    fun setClickAction(view: View, action: (View) -> Unit) = view.setOnClick(action)

    @JvmStatic
    fun setClick(view: View, action: (View) -> Unit) = view.setOnClick(action)

    @JvmStatic
    fun getDimenPx(@DimenRes resId: Int): Int = resId.asPixels()

    @JvmStatic
    fun setVisible(view: View, visible: Boolean) = view.setVisible(visible)

    @JvmStatic
    fun findViewModelStoreOwner(view: View): androidx.lifecycle.ViewModelStoreOwner? = view.getViewModelStoreOwner()

    @JvmStatic
    fun findActivity(view: View): Activity? = view.getActivity()

    // Qualified by package because inside this object the bare name would resolve to this method
    // and recurse.
    @JvmStatic
    fun getFormattedString(@StringRes resId: Int, vararg formatArgs: Any?): String =
        com.netease.cloudgame.tv.support.getFormattedString(resId, *formatArgs)

    // QQGroupTextView's name: the string resource formatted with the text.
    @JvmStatic
    fun styledText(@StringRes resId: Int, text: String): String = getFormattedString(resId, text)

    /** Whether the device runs in TV mode (the UI mode type is television). */
    @JvmStatic
    fun isTvMode(context: Context): Boolean =
        (context.getSystemService(Context.UI_MODE_SERVICE) as? android.app.UiModeManager)?.currentModeType ==
            android.content.res.Configuration.UI_MODE_TYPE_TELEVISION
}
