/*
 * Fetches auth tokens per account id, merges concurrent requests and caches each result for five
 * seconds. request answers from the cache while the token is valid. Otherwise the caller joins the
 * waiting queue for that id, or, when no queue exists, creates one and starts a thread running an
 * AsyncRequest. That thread calls the token API and retries up to three times on network-type
 * errors. Then, under the object's lock, it delivers the token or the error to every queued
 * callback and drops the queue. invalidate removes the cached token so the next request goes to
 * the network.
 */
package com.alibaba.openatm.openim.token

import android.alibaba.track.base.model.TrackMap
import android.os.SystemClock
import com.alibaba.im.common.api.BizChatUtil
import com.alibaba.im.common.api.pojo.DTAuthTokenPojo
import com.alibaba.intl.android.mtop.MtopException
import com.alibaba.openatm.util.ImLog
import com.alibaba.openatm.util.ImUtils
import com.taobao.tao.log.TLog
import java.util.Queue
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.LinkedBlockingQueue

object GetTokenManager {

    private const val TAG = "GetTokenManager"
    /** MTOP请求默认连接超时时间，单位毫秒  */
    private const val DEFAULT_CONNECT_TIMEOUT = 10000
    /** MTOP请求默认读取超时时间，单位毫秒  */
    private const val DEFAULT_READ_TIMEOUT = 15000
    /** 默认的最大重试次数  */
    private const val DEFAULT_MAX_RETRY_COUNT = 3
    /** 默认的mtop重试次数，这块由我们自己处理，mtop不进行重试  */
    private const val DEFAULT_MTOP_RETRY_COUNT = 0

    /** token的存活时间  */
    private const val MEMORY_TOKEN_SURVIVAL_TIME = 5000L

    /**
     * 当前存活的Token池（含过期）
     */
    private val mMemoryAuthTokenPojoMap: ConcurrentHashMap<String, MemoryToken> = ConcurrentHashMap()

    /**
     * 正在请求token的队列
     */
    private val mRequestingPool: ConcurrentHashMap<String, Queue<AsyncRequest>> = ConcurrentHashMap()

    /**
     * validity is an absolute elapsedRealtime deadline, not a duration.
     */
    class MemoryToken(val dTAuthTokenPojo: DTAuthTokenPojo, val validity: Long)

    class AsyncRequest(val aliId: String, val callback: GetTokenCallback?): Runnable {

        private var mCurrentRetryCount = 0

        fun getToken() {
            if (ImLog.debug()) {
                ImLog.eLogin(TAG, "getToken请求发起")
            }
            try {
                // The library's own retries are set to zero so that all retrying is counted by
                // requestFailed.
                val dtAuthTokenPojo = BizChatUtil.getInstance().dtAuthGetToken(aliId, DEFAULT_CONNECT_TIMEOUT, DEFAULT_READ_TIMEOUT, DEFAULT_MTOP_RETRY_COUNT)
                if (dtAuthTokenPojo != null) {
                    // The lock is the same one request holds, so no caller can join the queue
                    // between draining it and removing it.
                    synchronized(GetTokenManager) {
                        success(aliId, dtAuthTokenPojo)
                        finished(this)
                    }
                } else {
                    // The "result is empty" message contains none of the retry keywords, so an
                    // empty result fails at once.
                    requestFailed(MtopException("result is empty"))
                }
            } catch (e: MtopException) {
                e.printStackTrace()
                requestFailed(e)
            }
        }

        fun requestFailed(e: MtopException) {
            val errorMsg = e.errorMsg ?: ""
            //判断是否需要重试
            if (shouldRetryGetToken(errorMsg, mCurrentRetryCount++)) {
                ImUtils.monitorUT("ImAuthGetToken", TrackMap("case", "retry").addMap("count", mCurrentRetryCount).addMap("aliId", aliId).addMap("errCode", e.errorCode).addMap("errMsg", e.errorMsg))
                //进行重试
                getToken()
            } else {
                synchronized(GetTokenManager) {
                    //分发错误回调
                    failed(aliId, e)
                    //释放请求
                    finished(this)
                }
            }

            // Because retries recurse, this line runs once per failed attempt as the stack
            // unwinds. Each of those lines shows the final count, so four failures log count 4
            // four times.
            TLog.loge("[ATM", "MPMSGS", "GetTokenManager requestFailed :  aliId = $aliId，count = $mCurrentRetryCount, errMsg = ${e.errorMsg}, errCode = ${e.errorCode}")

            ImUtils.monitorUT("ImAuthGetTokenFailedMonitor", TrackMap("aliId", aliId)
                    .addMap("count", mCurrentRetryCount)
                    .addMap("errCode", e.errorCode)
                    .addMap("errMsg", e.errorMsg))
        }


        override fun run() {
            getToken()
        }
    }

    @JvmStatic
    fun shouldRetryGetToken(errorMsg: String, currentRetryCount: Int): Boolean {
        if (currentRetryCount >= DEFAULT_MAX_RETRY_COUNT) {
            return false
        }
        var shouldRetry = false
        //判断是否需要重试
        if (errorMsg.contains("ANDROID_SYS_MTOP_APICALL_ASYNC_TIMEOUT") || //"接口指定ttid调用异步接口超时" 和 “服务器返回非法数据（文本类）”
                errorMsg.contains("ANDROID_SYS_NETWORK_ERROR") || //"网络异常"
                errorMsg.contains("ANDROID_SYS_NO_NETWORK")) { //"设备无网络"
            shouldRetry = true
        }
        return shouldRetry
    }

    private fun enqueue(asyncRequest: AsyncRequest) {
        if (ImLog.debug()) {
            ImLog.dLogin(TAG, "enqueue")
        }

        // The get-then-put pair is not atomic on its own, but enqueue is only called from the
        // synchronized request.
        mRequestingPool[asyncRequest.aliId]?.offer(asyncRequest) ?: let {
            val queue: Queue<AsyncRequest> = LinkedBlockingQueue<AsyncRequest>()
            queue.offer(asyncRequest)
            mRequestingPool[asyncRequest.aliId] = queue
        }
        ImUtils.monitorUT("ImAuthGetToken", TrackMap("case", "enqueue_start"))

        TLog.loge("[ATM", "MPMSGS", "GetTokenManager enqueue_start aliId = ${asyncRequest.aliId}")

        // The queue is stored before the thread starts, so later callers find it and wait instead
        // of starting another fetch.
        val thread = Thread(Runnable {
            ImUtils.monitorUT("ImAuthGetToken", TrackMap("case", "enqueue_run"))
            TLog.loge("[ATM", "MPMSGS", "GetTokenManager enqueue_run aliId = ${asyncRequest.aliId}")
            asyncRequest.run()
        })
        thread.priority = Thread.MAX_PRIORITY
        thread.start()
    }

    private fun success(aliId: String, dTAuthTokenPojo: DTAuthTokenPojo) {
        if (ImLog.debug()) {
            ImLog.dLogin(TAG, "success : aliId = $aliId, token = $dTAuthTokenPojo")
        }
        // For example, success at 100000 ms uptime serves the cache until 105000 ms.
        mMemoryAuthTokenPojoMap[aliId] = MemoryToken(dTAuthTokenPojo, SystemClock.elapsedRealtime() + MEMORY_TOKEN_SURVIVAL_TIME)
        val queue = mRequestingPool[aliId] ?: return
        var request: AsyncRequest?
        while (true) {
            request = queue.poll()
            if (request == null) {
                break
            }
            // Callbacks run on the fetch thread while it holds the object's lock.
            request.callback?.success(dTAuthTokenPojo)
        }

        TLog.loge("[ATM", "MPMSGS", "GetTokenManager success :  aliId = $aliId, token = $dTAuthTokenPojo")
    }

    private fun failed(aliId: String, exception: MtopException) {
        val queue = mRequestingPool[aliId] ?: return
        var request: AsyncRequest?
        while (true) {
            request = queue.poll()
            if (request == null) {
                break
            }
            request.callback?.failed(exception)
        }

    }

    private fun finished(asyncRequest: AsyncRequest) {
        // With the queue removed, the next request after the cache expires starts a fresh fetch.
        mRequestingPool.remove(asyncRequest.aliId)

        TLog.loge("[ATM", "MPMSGS", "GetTokenManager finished :  aliId = ${asyncRequest.aliId}")
    }

    @Synchronized
    fun request(aliId: String, callback: GetTokenCallback?) {
        val memoryToken = mMemoryAuthTokenPojoMap[aliId]

        ImLog.dLogin(TAG, "requestToken start aliId = $aliId")

        TLog.loge("[ATM", "MPMSGS", "GetTokenManager requestToken start aliId = $aliId")

        // A missing cache entry compares against 0, so it always falls through to a fetch.
        if (SystemClock.elapsedRealtime() < (memoryToken?.validity ?: 0L)) {
            //当前存在有效token，立刻响应
            ImLog.dLogin(TAG, "response by memoryToken")
            callback?.success(memoryToken?.dTAuthTokenPojo)

            // tokens are masked before logging
            val accessToken = memoryToken?.dTAuthTokenPojo?.result?.accessToken?.let { "***" }
            val refreshToken = memoryToken?.dTAuthTokenPojo?.result?.refreshToken?.let { "***" }

            TLog.loge("[ATM", "MPMSGS", "GetTokenManager response by memoryToken, accessToken = $accessToken, refreshToken = $refreshToken  aliId = $aliId")

        } else {
            val asyncRequests = mRequestingPool[aliId]
            if (asyncRequests != null) {
                //当前token失效，且有过期的请求，添加等待队列，
                if (callback != null) {
                    // The queued AsyncRequest here only carries the callback and is never run. A
                    // null callback is not queued at all.
                    asyncRequests.add(AsyncRequest(aliId, callback))
                }
                if (ImLog.debug()) {
                    ImLog.dLogin(TAG, "wait for response")
                }

                val size = asyncRequests.size
                TLog.loge("[ATM", "MPMSGS", "GetTokenManager wait for response, asyncRequests count = $size aliId = $aliId")

            } else {
                //当前token失效，且无过期的请求，请求最新token
                enqueue(AsyncRequest(aliId, callback))
            }
        }
    }

    /**
     * 清除本地token
     */
    fun invalidate(aliId: String) {
        // An in-flight fetch is not affected, and its success will store a new token.
        mMemoryAuthTokenPojoMap.remove(aliId)
        TLog.loge("[ATM", "MPMSGS", "GetTokenManager invalidate :  aliId = $aliId")
    }
}
