/*
 * Estimates when drawing finishes by posting a task to the main thread and timing how long it
 * waits. A wait over 20 ms means the thread was busy, so the task is posted again, up to three
 * posts in all. When a task runs promptly, it reports drawTime since startMonitor and renderTime
 * since containerStartTime through a custom UT event and the log.
 */
package com.alibaba.intl.android.metapage.util

import android.alibaba.support.analytics.UTPageTrackInfo
import android.alibaba.support.util.LogUtil
import android.alibaba.track.base.BusinessTrackInterface
import android.os.SystemClock
import com.alibaba.intl.android.metapage.AppExecutors

class ViewDrawMonitorUtil(private val containerStartTime: Long, private val pageName: String) {

    companion object {
        val TAG = ViewDrawMonitorUtil::class.java.simpleName + ".AliSourcingMetaPage"
    }

    /**
     * The counter is never reset, so the three-post limit covers the object's whole life,
     * including later startMonitor calls.
     */
    private var postCount: Int = 0

    private var startMonitorTime: Long = 0

    /**
     * 其他耗时任务也会占据 view draw，如果在该主线程任务执行时绘制的 view，获取绘制时间就不准了，建议在准备绘制前调用一次
     */
    fun startMonitor() {
        startMonitorTime = SystemClock.elapsedRealtime()
        post2MainThread()
    }

    private fun post2MainThread() {
        postCount++
        if (postCount > 3) {
            LogUtil.i(TAG, "postCount > 3 return")
            LogUtil.i("MetaPageTime", "postCount > 3 draw time cost=" + (SystemClock.elapsedRealtime() - startMonitorTime))
            return
        }
        val postTime = SystemClock.elapsedRealtime()
        AppExecutors.get().mainThread().execute {
            // For example, a task posted at 100 ms that runs at 135 ms waited 35 ms, more than 20,
            // so it reposts; a task that waited 10 ms reports.
            if (SystemClock.elapsedRealtime() - postTime > 20) {
                post2MainThread()
                LogUtil.i(TAG, "postTime > 20 retry post2MainThread")
                return@execute
            }
            val drawTime = SystemClock.elapsedRealtime() - startMonitorTime
            val diffTime = SystemClock.elapsedRealtime() - containerStartTime
            val args = HashMap<String, String>()
            args["pageName"] = pageName
            args["drawTime"] = drawTime.toString()
            args["renderTime"] = diffTime.toString()
            BusinessTrackInterface.getInstance().onCustomUTEvent(UTPageTrackInfo("MetaPage"), "renderTime", args)
            LogUtil.i("MetaPageTime", "draw time cost=" + drawTime + " diif containerStartTime=" + diffTime)
        }
    }

}
