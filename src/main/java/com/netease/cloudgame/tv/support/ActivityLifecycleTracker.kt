/*
 * Tracks the app's activities through the Android lifecycle callbacks it receives once it is
 * registered on the Application. Created activities go into an insertion-ordered set and leave it
 * on destroy, and that set backs lookup by class name and the foreground query. A separate set of
 * hash codes is added to on resume and removed from on stop. It decides when the app as a whole
 * moves to the foreground or background, and an AppStateChange is posted on the lifecycle bus at
 * each such transition.
 */
package com.netease.cloudgame.tv.support

import android.app.Activity
import android.app.Application
import android.os.Build
import android.os.Bundle
import com.netease.android.cloudgame.event.EventBusFactory

object ActivityLifecycleTracker : Application.ActivityLifecycleCallbacks {

    private const val TAG = "ActivityLifecycle"
    /**
     * Holds hashCode values, not activities. An activity counts from its resume until its stop, so
     * an activity that is only paused still keeps the app in the foreground.
     */
    private val resumedActivityHashes: HashSet<Int> = HashSet()
    private val activities = LinkedHashSet<Activity>()

    /**
     * Searches in creation order and returns the first match, or null when nothing matches.
     */
    fun findActivity(className: String): Activity? = activities.find {
        it.componentName.className.isNonEmptyEqual(className)
    }

    val foregroundActivity: Activity?
        get() = activities.findLast {
            ViewUtils.isActivityAlive(it)
        }


    /**
     * isDestroyed exists only from API 17 (JELLY_BEAN_MR1), so on older devices only isFinishing
     * is checked.
     */
    fun isActivityUsable(activity: Activity?) =
        activity != null
                && !activity.isFinishing
                && (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1 || !activity.isDestroyed)

    override fun onActivityPaused(activity: Activity) {
        Logger.i(TAG, "${activity.componentName} activity paused")
    }

    override fun onActivityStarted(activity: Activity) {
    }

    override fun onActivityDestroyed(activity: Activity) {
        Logger.i(TAG, "${activity.componentName} activity destroyed")
        activities.remove(activity)
    }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {

    }

    override fun onActivityStopped(activity: Activity) {
        Logger.i(TAG, "${activity.componentName} activity stopped")
        resumedActivityHashes.remove(activity.hashCode())

        // Example: A resumes, giving {A}; B resumes over it, giving {A, B} and no event; A stops,
        // leaving {B}; B stops, leaving {}, and APP_BACKGROUND is posted with B's component.
        if (resumedActivityHashes.isEmpty()) {
            EventBusFactory.LIFECYCLE.post(
                AppStateChange(AppStateChange.AppStateType.APP_BACKGROUND).apply {
                    component = activity.componentName
                }
            )
        }
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        Logger.i(TAG, "${activity.componentName} activity created")
        activities.add(activity)
    }

    override fun onActivityResumed(activity: Activity) {
        Logger.i(TAG, "${activity.componentName} activity resumed")
        // The check runs before the add, so APP_FOREGROUND fires only on the move from no resumed
        // activity to one; resuming an activity that is already counted posts nothing.
        if (resumedActivityHashes.isEmpty()) {
            EventBusFactory.LIFECYCLE.post(
                AppStateChange(AppStateChange.AppStateType.APP_FOREGROUND).apply {
                    component = activity.componentName
                }
            )
        }
        resumedActivityHashes.add(activity.hashCode())
    }

}
