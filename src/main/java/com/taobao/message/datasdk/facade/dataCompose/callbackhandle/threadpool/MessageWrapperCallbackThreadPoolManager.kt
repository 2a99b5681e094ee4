/*
 * Runs callbacks on three dedicated HandlerThreads, each with its own Handler, all started when
 * the object is first used. Every task posted with the same hash code goes to the same looper, so
 * those tasks run one at a time in posting order, while tasks with other hash codes may run in
 * parallel.
 */
package com.taobao.message.datasdk.facade.dataCompose.callbackhandle.threadpool

import android.os.Handler
import android.os.HandlerThread

/**
 *   @desc:  wrapper传递消息的回调使用独立的线程池
 */
object MessageWrapperCallbackThreadPoolManager {

    private var callbackThreadPool : MutableList<HandlerThread> = arrayListOf();
    private var threadPoolHandlers : MutableList<Handler> = arrayListOf();


    private fun nextThreadNameList():List<String>{
        return listOf(
            "MsgWrapCallback0",
            "MsgWrapCallback1",
            "MsgWrapCallback2"
        )
    }

    init {
        nextThreadNameList().forEach {
            val threadName = it
            HandlerThread(threadName).let {
                it.start()
                Handler(it.looper)
            }.apply {
                callbackThreadPool.add(this.looper.thread as HandlerThread)
                threadPoolHandlers.add(this)
            }
        }
    }

    /**
     * 根据hashcode,保证相同的hashcode消息串行执行
     *
     */
    fun execute(hashCode: Int,runnable:()->Unit ){
        // The remainder keeps the sign of hashCode, so abs is applied after it: hashCode -7 gives
        // -7 % 3 = -1, which becomes index 1.
        val index = Math.abs(hashCode % callbackThreadPool.size)
        val handler = threadPoolHandlers[index]
        handler.post {
            runnable()
        }
    }

}
