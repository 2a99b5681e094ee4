/*
 * Tracks whether the app has any started activity, and which activity started last, by passing
 * Android activity lifecycle events on to registered listeners. The single shared instance must
 * get init with the Application before registerMonitor is called; init registers the lifecycle
 * monitor once. The inner monitor counts starts and stops. Stops are counted only after a delay,
 * so moving between two activities never drops the count to zero. As a result, listeners see
 * fromBackToFront or fromFrontToBack as true only on a real switch between foreground and
 * background.
 */
package com.alibaba.alimeeting.uisdk.utils

import android.app.Activity
import android.app.Application
import android.os.Bundle
import com.alibaba.alimeeting.uisdk.core.AMUISessionManager
import java.lang.ref.WeakReference

class AMUIAppStateManager private constructor() {
    private val stateListeners: MutableList<AMUIAbsAppStateListener> = ArrayList()
    /**
     * Held weakly so that tracking the top activity does not keep a finished activity from being
     * garbage collected.
     */
    private var topActivityRef: WeakReference<Activity>? = null
    private var application: Application? = null
    private var hasRegistered = false
    /**
     * Set true when the started count leaves zero, and false when a delayed stop brings it back to
     * zero.
     */
    var isInForeground = false
        private set

    /**
     * Null both before any activity has started and after the referenced activity has been
     * collected or destroyed.
     */
    val topActivity: Activity?
        get() = if (topActivityRef == null) {
            null
        } else topActivityRef!!.get()

    fun init(application: Application?) {
        this.application = application
        // hasRegistered stops a second monitor from being added, which would count every start and
        // stop twice.
        if (!hasRegistered) {
            application!!.registerActivityLifecycleCallbacks(AMUIActivityLifeMonitor())
            hasRegistered = true
        }
    }

    fun registerMonitor(listener: AMUIAbsAppStateListener?) {
        if (application == null) {
            // Thrown when init has not run; a null listener is ignored only after this check
            // passes.
            throw IllegalArgumentException("AppStateMonitor must be init at application")
        }
        if (listener == null) {
            return
        }
        if (isInMainThread()) {
            addListener(listener)
        } else {
            scheduleMain { addListener(listener) }
        }
    }

    /**
     * Duplicates are not filtered, so a listener added twice receives each event twice.
     */
    fun addListener(listener: AMUIAbsAppStateListener?) {
        if (listener != null) {
            stateListeners.add(listener)
        }
        if (!hasRegistered) {
            application!!.registerActivityLifecycleCallbacks(AMUIActivityLifeMonitor())
            hasRegistered = true
        }
    }

    fun unregisterMonitor(listener: AMUIAbsAppStateListener?) {
        if (listener == null) {
            return
        }
        if (isInMainThread()) {
            removeListener(listener)
        } else {
            scheduleMain { removeListener(listener) }
        }
    }

    fun removeListener(listener: AMUIAbsAppStateListener?) {
        // Removes a single occurrence only.
        stateListeners.remove(listener)
    }

    inner class AMUIActivityLifeMonitor : Application.ActivityLifecycleCallbacks {
        // Number of currently started activities; zero means the app is in the background
        var mCurrentPage = 0
        override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
            AMUISessionManager.updateLand(activity)
            for (listener in stateListeners) {
                listener.onActivityCreated(activity)
            }
        }

        override fun onActivityStarted(activity: Activity) {
            var fromBackToFront = false
            // Example: with one activity started the count is 1, so starting a second one leaves
            // fromBackToFront false and raises the count to 2.
            if (mCurrentPage == 0) {
                isInForeground = true
                fromBackToFront = true
            }
            // Updated on every start, so the most recently started activity becomes the top
            // activity.
            instance.topActivityRef = WeakReference(activity)
            // Listeners are notified before the increment.
            notifyListeners(activity, true, fromBackToFront)
            mCurrentPage++
        }

        fun notifyListeners(activity: Activity, active: Boolean, fromBackToFront: Boolean) {
            // Iterates over a copy, so a listener can unregister itself during the callback
            // without causing a ConcurrentModificationException.
            for (listener in stateListeners.toList()) {
                if (active) {
                    listener.onActivityStart(activity, fromBackToFront)
                } else {
                    listener.onActivityStop(activity, fromBackToFront)
                }
            }
        }

        private fun notifyActivityDestroyed(activity: Activity) {
            for (listener in stateListeners) {
                listener.onActivityDestroyed(activity)
            }
        }

        override fun onActivityResumed(activity: Activity) {
            for (listener in stateListeners) {
                listener.onActivityResumed(activity)
            }
        }

        override fun onActivityPaused(activity: Activity) {
            for (listener in stateListeners) {
                listener.onActivityPaused(activity)
            }
        }

        override fun onActivityStopped(activity: Activity) {
            // Delayed so that a start of the next activity is counted before the stop
            scheduleMain(
                {
                    // Example: when leaving A for B, B's start has already raised the count to 2,
                    // so it falls to 1 here and fromFrontToBack stays false; pressing home instead
                    // takes it from 1 to 0.
                    mCurrentPage--
                    var fromFrontToBack = false
                    if (mCurrentPage == 0) {
                        isInForeground = false
                        fromFrontToBack = true
                    }
                    notifyListeners(activity, false, fromFrontToBack)
                }, 100
            )
        }

        override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle?) {}

        override fun onActivityDestroyed(activity: Activity) {
            notifyActivityDestroyed(activity)
            if (topActivityRef == null) return
            // Cleared only when the destroyed activity is the tracked one, so a newer top activity
            // is kept.
            if (topActivityRef!!.get() == activity) topActivityRef = null
        }
    }

    abstract class AMUIAbsAppStateListener {
        abstract fun onActivityStart(activity: Activity, fromBackToFront: Boolean)
        abstract fun onActivityStop(activity: Activity, fromFrontToBack: Boolean)
        /**
         * These are final because they are not declared open, so subclasses can customise only the
         * start and stop callbacks.
         */
        fun onActivityCreated(activity: Activity) {}
        fun onActivityPaused(activity: Activity) {}
        fun onActivityDestroyed(activity: Activity) {}
        fun onActivityResumed(activity: Activity) {}
    }

    companion object {
        private const val TAG = "AMUIActivityLifeMonitor"
        /**
         * Created eagerly; the private constructor makes this the only instance.
         */
        val instance = AMUIAppStateManager()
    }
}
