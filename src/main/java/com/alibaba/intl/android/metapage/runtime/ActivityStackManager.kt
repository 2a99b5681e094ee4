/*
 * Limits how many activities of one business code stay open: callers push an activity, and when
 * too many entries are not finishing, the oldest is finished. One manager per bizCode is created
 * lazily and kept in a shared map. Each manager registers for the application's activity lifecycle
 * callbacks so that destroyed activities leave its list. Only push and onActivityDestroyed change
 * the list; the other callbacks do nothing.
 */
package com.alibaba.intl.android.metapage.runtime

import android.app.Activity
import android.app.Application
import android.os.Bundle

import com.alibaba.android.sourcingbase.SourcingBase

import java.lang.ref.Reference
import java.lang.ref.WeakReference

class ActivityStackManager private constructor(private val maxCount: Int) : Application.ActivityLifecycleCallbacks {

    /**
     * Weak references in push order, oldest first, so the list does not hold activities strongly;
     * push skips duplicates, so each activity has at most one entry.
     */
    private val mActivityList: MutableList<Reference<Activity>> = mutableListOf()

    companion object {

        @JvmStatic
        private val stackMap: MutableMap<String, ActivityStackManager> = mutableMapOf()

        @JvmStatic
        fun get(bizCode: String, maxCount: Int): ActivityStackManager {
            // maxCount is used only when the bizCode is first seen; later calls with the same
            // bizCode return the existing manager and ignore a different maxCount.
            return stackMap.getOrPut(bizCode) { ActivityStackManager(maxCount) }
        }
    }

    init {
        SourcingBase.getInstance().applicationContext.registerActivityLifecycleCallbacks(this)
    }


    private fun clean(activity: Activity) {
        mActivityList.find { it.get() == activity }?.also {
            mActivityList.remove(it)
        }
    }

    /**
     * This is called for every destroyed activity in the app, so an activity that was never pushed
     * here finds no entry and nothing changes.
     */
    override fun onActivityDestroyed(activity: Activity) {
        clean(activity)
    }

    fun push(activity: Activity) {
        if (mActivityList.any { it.get() == activity }) {
            return
        }
        mActivityList.add(WeakReference(activity))
        // A maxCount below 1 is treated as 1. With maxCount 2, the third push finishes the oldest
        // activity that is not already finishing. Its entry stays until onActivityDestroyed removes
        // it. An entry whose activity was already collected is dropped here instead.
        if (mActivityList.count { it.get()?.isFinishing != true } > maxCount.coerceAtLeast(1)) {
            val oldRef = mActivityList.first { it.get()?.isFinishing != true }
            val oldAct = oldRef.get()
            if (oldAct != null) {
                oldAct.finish()
            } else {
                mActivityList.remove(oldRef)
            }
        }
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {

    }

    override fun onActivityStarted(activity: Activity) {
    }

    override fun onActivityResumed(activity: Activity) {
    }


    override fun onActivityPaused(activity: Activity) {
    }

    override fun onActivityStopped(activity: Activity) {
    }


    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
    }

}
