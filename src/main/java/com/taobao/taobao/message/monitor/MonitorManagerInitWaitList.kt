package com.taobao.taobao.message.monitor

import java.util.ArrayDeque

/**
 * Holds calls made before the monitor is ready, at most [capacity] of them (the oldest go first
 * when it is full), until they are played back.
 */
class MonitorManagerInitWaitList<T>(private val capacity: Int = 500) {
    private val waitList = ArrayDeque<T>()

    @Synchronized
    fun addToWaitList(item: T) {
        if (waitList.size >= capacity) {
            waitList.pollFirst()
        }
        waitList.addLast(item)
    }

    /**
     * Empties the list, then hands each held item to action in the order they came; items that
     * action parks again wait for the next playback.
     */
    fun playBack(action: (T) -> Unit) {
        val items: List<T>
        synchronized(this) {
            items = ArrayList(waitList)
            waitList.clear()
        }
        items.forEach(action)
    }
}
