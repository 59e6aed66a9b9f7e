/*
 * Hosts fragments in the single ButtonIds.buttonId container. showFragment hides the current
 * fragment and adds the new one to the back stack under its class name. popFragmentSafely later
 * pops back through that same name, or, once state is saved, only stores the name in
 * fragmentNames. replaceFragment swaps the container's content without adding a back-stack entry.
 * onCreate runs ActivityHook before the base setup and then wraps the window callback.
 */
package com.netease.cloudgame.tv.support

import android.annotation.SuppressLint
import android.app.Activity
import android.os.Bundle
import android.view.Window
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.view.WindowCallbackWrapper
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager

open class FragmentHost : BaseActivity() {
    val fragmentNames = ArrayList<String>()

    private fun addPendingFragment(name : String) {
        // Keeps each name only once, however often a pop is deferred.
        if (!fragmentNames.contains(name))
            fragmentNames.add(name)
    }

    private fun getFragmentClassName(fragment: Fragment) : String = fragment.javaClass.name

    fun isNotDesktop() :Boolean { return CGApp.getAppInfo().productFlavor != "desktop" }

    /**
     * Pops to the entry that showFragment added under this fragment's class name.
     */
    fun recordFragment(fragment: Fragment) {
        popFragmentSafely(getFragmentClassName(fragment))
    }

    @SuppressLint("RestrictedApi")
    abstract class SafeWindowCallback(callback: Window.Callback) : WindowCallbackWrapper(callback) {
        constructor(activity: Activity): this(activity.window.callback)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        ActivityHook.onPreCreate(this, savedInstanceState)
        super.onCreate(savedInstanceState)
        // The anonymous wrapper overrides nothing, so window events still reach the original
        // callback.
        setWindowCallback(object : SafeWindowCallback(this) {})
    }

    fun replaceFragment(fragment: Fragment?) {
        supportFragmentManager.beginTransaction()
            .replace(ButtonIds.buttonId, fragment!!, "cg_fragment") //在这添加tag
            .commitAllowingStateLoss()
    }
    fun popFragmentSafely(name: String) {
        // Popping after state is saved throws IllegalStateException, so the name is kept instead.
        if (supportFragmentManager.isStateSaved) {
            addPendingFragment(name)
        }
        else {
            // Pops back to and including the fragment's own entry, with any shown above it.
            popBackStackTo(name)
        }
    }

    fun popBackStackTo(fragmentName: String?) {
        try {
            // A null name with flags 0 pops only the top entry, while a name with INCLUSIVE pops
            // that entry and every entry above it.
            supportFragmentManager.popBackStack(fragmentName, if (fragmentName == null) 0 else FragmentManager.POP_BACK_STACK_INCLUSIVE)
        } catch (e: Exception) {
            Logger.errorWithStack(this.javaClass.simpleName, e)
        }
    }

    protected open fun setWindowCallback(safeWindowCallback: SafeWindowCallback?) {
        window.callback = safeWindowCallback
    }

    fun showFragment(fragment: Fragment) {
        val currentFragment = supportFragmentManager.findFragmentById(ButtonIds.buttonId)
        // Any fragment of the same class counts as a duplicate, even a different instance.
        if (currentFragment != null && currentFragment.javaClass == fragment.javaClass) {
            Logger.debugAll("Double add fragment,skipping..")
            return
        }
        supportFragmentManager.beginTransaction()
                .let {
                    // The current fragment is hidden rather than removed, so popping this entry
                    // shows it again.
                    if (currentFragment != null) {
                        it.hide(currentFragment)
                    }
                    it
                }
                .add(ButtonIds.buttonId, fragment, "cg_fragment") //在这添加tag
                .addToBackStack(getFragmentClassName(fragment)) //在这添加堆栈名
                .commitAllowingStateLoss()
    }
}
