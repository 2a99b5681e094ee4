/*
 * Runs callback work off the caller's thread, either on the shared Async executor or on a private
 * fixed-size pool. The pool is built once, when the object is first used. Its size and keep-alive
 * come from the im_wrapper_callback_config group, falling back to 7 threads and 60000 ms.
 */
package com.alibaba.openatm.openim.callbackhandle.threadpool

import android.nirvana.core.async.Async
import com.alibaba.openatm.util.ImAbUtils
import com.alibaba.openatm.util.ImLog
import com.taobao.orange.OrangeConfig
import java.util.concurrent.LinkedBlockingDeque
import java.util.concurrent.ThreadFactory
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit

object ImThreadPoolManager {

    private val threadPool: ThreadPoolExecutor

    init {
        val callbackConfig = OrangeConfig.getInstance().getConfigs("im_wrapper_callback_config")
        val poolSize = callbackConfig?.get("pool_size")?.toInt() ?: 7
        val keepAliveTime = callbackConfig?.get("keep_alive_time")?.toLong() ?: 60000L
        // Core and maximum size are equal and the deque is unbounded, so the pool never grows past
        // poolSize and extra tasks wait in the queue.
        threadPool = ThreadPoolExecutor(poolSize,poolSize , keepAliveTime, TimeUnit.MILLISECONDS, LinkedBlockingDeque(), object : ThreadFactory {
            private var index = 0
            override fun newThread(r: Runnable): Thread {
                // Threads are numbered in creation order, for example ImWrapperCallback0 and then
                // ImWrapperCallback1.
                val name = "ImWrapperCallback" + index++
                if (ImLog.debug()) {
                    ImLog.d("ImThreadPoolManager", "newThread: $name")
                }
                val thread = Thread(r, name)
                thread.priority = Thread.MAX_PRIORITY
                return thread
            }
        })
    }

    fun execute(runnable: () -> Unit) {
        // The switch is read on every call, so tasks can move between the two executors without
        // rebuilding the pool.
        if (ImAbUtils.useDefaultThreadPool()) {
            Async.on(Async.Run { runnable.invoke() }).fireAsync()
        } else {
            threadPool.execute(runnable)
        }
    }
}
