// Stand-in for the message monitor SDK: LogUploadMemCache, written from what the program's callers use.
package com.taobao.taobao.message.monitor.core

import com.taobao.taobao.message.monitor.model.ILog
import java.util.ArrayDeque

/**
 * The logs waiting for upload, oldest first, at most [capacity] of them (the oldest go first when
 * it is full), each log once.
 */
class LogUploadMemCache<ILOG : ILog>(private val capacity: Int = 1000) {
    private val queue = ArrayDeque<ILOG>()
    private val ids = HashSet<String>()

    @Synchronized
    fun add(logList: List<ILOG>) {
        for (log in logList) {
            if (!ids.add(log.uuid)) continue
            queue.addLast(log)
        }
        trim()
    }

    /** Puts logs back at the head, ahead of those added since they were taken. */
    @Synchronized
    fun addFirst(logList: List<ILOG>) {
        for (log in logList.asReversed()) {
            if (!ids.add(log.uuid)) continue
            queue.addFirst(log)
        }
        trim()
    }

    /** Takes up to count of the oldest logs out of the cache. */
    @Synchronized
    fun get(count: Int): List<ILOG> {
        val result = ArrayList<ILOG>(minOf(count, queue.size))
        while (result.size < count && queue.isNotEmpty()) {
            val log = queue.pollFirst()
            ids.remove(log.uuid)
            result.add(log)
        }
        return result
    }

    @Synchronized
    fun size(): Int = queue.size

    private fun trim() {
        while (queue.size > capacity) {
            ids.remove(queue.pollFirst().uuid)
        }
    }
}
