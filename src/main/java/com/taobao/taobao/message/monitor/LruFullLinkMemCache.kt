package com.taobao.taobao.message.monitor

import com.taobao.taobao.message.monitor.model.FullLinkLog

/**
 * The recent steps of the most recently used traces, so that a new step finds the steps before it.
 */
class LruFullLinkMemCache(private val maxTraces: Int = 200, private val maxStepsPerTrace: Int = 50) {

    private val cache = object : LinkedHashMap<String, MutableList<FullLinkLog>>(16, 0.75f, true) {
        override fun removeEldestEntry(eldest: MutableMap.MutableEntry<String, MutableList<FullLinkLog>>?): Boolean {
            return size > maxTraces
        }
    }

    /**
     * Adds the step to its trace and returns the steps of that trace cached before it.
     */
    @Synchronized
    fun addFullLinkToMemCache(fullLinkLog: FullLinkLog): List<FullLinkLog> {
        val steps = cache.getOrPut(fullLinkLog.traceId) { ArrayList() }
        val related = ArrayList(steps)
        steps.add(fullLinkLog)
        if (steps.size > maxStepsPerTrace) {
            steps.removeAt(0)
        }
        return related
    }
}
