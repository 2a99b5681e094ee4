/*
 * Holds one prefetched mtop request, including its config, filled parameters, timing, match status
 * and result, and hands the result to whoever waits for it. Waiters register a one-shot
 * DisposableListener through addListeners, either directly or by suspending in waitData. The
 * listener list is guarded by synchronizing on the list itself. Code that moves state to RESPONSE
 * or PARSE_FAILED and sets dataWrapper must then call notifyListeners, or listeners added earlier
 * are never called.
 */
package com.alibaba.icbu.alisupplier.mtopfly.inner.data.net

import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.alibaba.icbu.alisupplier.mtopfly.inner.data.config.ConfigData
import com.alibaba.icbu.alisupplier.mtopfly.inner.data.net.request.IRequest
import com.alibaba.icbu.alisupplier.mtopfly.inner.data.route.SchemaData
import java.nio.charset.Charset
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

class PrefetchTask(
    var schemaData: SchemaData,  //链接地址数据
    var taskId: String,
    var fetch: ConfigData.Fetch,
    var expireTimeMills: Int, //mtop请求的过期时间
    var session: String,
    var state: TaskState = TaskState.INITIALIZE
) {
    /**
     * mtop 请求的监听器
     */
    private val listeners: MutableList<DisposableListener> = mutableListOf()


    /**
     * mtop 请求名称
     */
    val api: String
        get() = fetch.api
    val method: String
        get() = fetch.method
    /**
     * 是否需要登录
     */
    val needLogin: Boolean
        get() = fetch.needLogin
    val version: String
        get() = fetch.version



    /**
     * mtop 请求参数
     */
    var filledParams: Map<String, Any>? = null
    /**
     * mtop 请求执行器
     */
    var request: IRequest? = null
    /**
     * 是否已经匹配上请求
     */
    var matched: Boolean = false

    /**
     * 未匹配上的数据
     */
    var missMatchInfo: MissMatchInfo? = null

    /**
     * 任务开始时间
     */
    var startTime: Long = System.currentTimeMillis()

    /**
     * 返回的数据
     */
    var dataWrapper: MtopDataWrapper? = null

    /**
     * 请求完成时间
     */
    var finishTime: Long = 0L

    var matchTime: Long = 0L
    /**
     * Records why a real request failed to match this prefetch. The type is one of the TYPE_
     * constants, and any field left unset defaults to an empty string.
     */
    data class MissMatchInfo(
        /**
         * 类型
         */
        val type: String,
        /**
         * 键值
         */
        val key: String = "",
        /**
         * 预请求中的值
         */
        val preValue: String = "",
        /**
         * 真实请求中的值
         */
        val realValue: String = ""
    ) {
        companion object {
            /**
             * 过期了，找不到匹配的数据
             */
            const val TYPE_EXPIRED = "expired"
            /**
             * mtop 方法不一致
             */
            const val TYPE_METHOD = "method"
            /**
             * 请求头不匹配
             */
            const val TYPE_HEADER = "header"
            /**
             * 路由中涉及到的参数
             */
            const val TYPE_PARAM = "param"
            /**
             * 其他参数
             */
            const val TYPE_OTHER_PARAM = "other_param"
        }
    }

    /**
     * Each listener receives exactly one of these callbacks, at most once, because notifyListeners
     * clears the list after calling it.
     */
    interface DisposableListener {
        /**
         * mtop 请求成功回调
         */
        fun onSendSuccess(mtopDataWrapper: MtopDataWrapper)

        /**
         * mtop 请求被废弃回调
         */
        fun onSendFailed()

    }

    /**
     * 请求状态
     */
    enum class TaskState {
        INITIALIZE,
        PARSING,
        PARSE_FAILED,
        REQUESTING,
        RESPONSE
    }

    /**
     * If the task has already finished, the new listener is notified at once, so a late waiter is
     * not lost. Pending listeners are notified at the same time. The nested synchronized in
     * notifyListeners is fine because the JVM monitor is reentrant.
     */
    fun addListeners(listener: DisposableListener) {
        synchronized(listeners) {
            listeners.add(listener)
            if (state == TaskState.RESPONSE || state == TaskState.PARSE_FAILED) {
                notifyListeners()
            }

        }
    }

    fun notifyListeners() {
        synchronized(listeners) {
            val wrapper = dataWrapper
            // Copying dataWrapper to a local lets it smart-cast to non-null. A RESPONSE state with
            // a null wrapper is reported as a failure.
            if (state == TaskState.RESPONSE && wrapper != null) {
                listeners.forEach {
                    it.onSendSuccess(wrapper)
                }
            } else {
                // Any other state reports failure, including INITIALIZE or REQUESTING if this is
                // called early.
                listeners.forEach { it.onSendFailed() }
            }
            // Clearing the list makes each listener one-shot, so a second call with no new
            // listeners does nothing.
            listeners.clear()
        }
    }

    suspend fun waitData(): JSONObject? {
        // The callback may run synchronously inside addListeners when the task has already
        // finished. Each path resumes exactly once.
        return suspendCoroutine { outer ->
            addListeners(object : DisposableListener {
                override fun onSendSuccess(mtopDataWrapper: MtopDataWrapper) {
                    try {
                        // A null byteArray resumes with null. Bytes are decoded as UTF-8 before
                        // fastjson parses them, and a parse error resumes with null instead of
                        // throwing to the waiter.
                        outer.resume(mtopDataWrapper.byteArray?.let { byteArray ->
                            JSON.parseObject(String(byteArray, Charset.forName("UTF-8")))
                        })
                    } catch (e: Throwable) {
                        //just ignore
                        outer.resume(null)
                    }

                }

                override fun onSendFailed() {
                    outer.resume(null)
                }

            })
        }
    }

    /**
     * Only sets the flag and does not change state or matchTime.
     */
    fun markMatched() {
        matched = true
    }
}
