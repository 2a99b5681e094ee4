/*
 * Bounds concurrent event sources to four, cancelling the oldest to make room for a new one.
 */
package com.alibaba.android.intl.sse.internal

import com.alibaba.android.intl.sse.pojo.EventSourceCloseType

import java.util.concurrent.LinkedBlockingQueue

object RealEventSourceQueue {
    /**
     * Capacity 4; the head is the oldest enqueued source.
     */
    private val queue = LinkedBlockingQueue<RealEventSource>(4)

    /**
     * When full, polls the head, cancels it with OUT_OF_POOLS, then returns the result of a second
     * offer.
     */
    fun enqueue(eventSource: RealEventSource): Boolean {
        val flag = queue.offer(eventSource)
        return if (!flag) {
            queue.poll()?.cancel(EventSourceCloseType.OUT_OF_POOLS)
            queue.offer(eventSource)
        } else {
            true
        }
    }

    /**
     * Called from unSubscribe when a source cancels itself.
     */
    fun dequeue(eventSource: RealEventSource): Boolean {
        return queue.remove(eventSource)
    }
}
