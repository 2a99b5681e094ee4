/*
 * Hooks into the anet interceptor chain to serve real requests from MtopFly prefetch tasks.
 * Requests carrying the mtop_fly_req_id header were sent for a prefetch task, and their response
 * is recorded onto it. Other requests are matched against RequestManager tasks, and a task still
 * in flight takes the request over and later replays its data into the caller's callback. Anything
 * else proceeds normally, wrapped for CaptureManager while it has a current group.
 */
package com.alibaba.icbu.alisupplier.mtopfly.inner.hook

import anet.channel.bytes.ByteArray
import anetwork.channel.interceptor.Interceptor
import com.alibaba.icbu.alisupplier.mtopfly.inner.assist.CaptureManager
import com.alibaba.icbu.alisupplier.mtopfly.inner.control.ConfigManager
import com.alibaba.icbu.alisupplier.mtopfly.inner.control.RequestManager
import com.alibaba.icbu.alisupplier.mtopfly.inner.data.net.MtopDataWrapper
import com.alibaba.icbu.alisupplier.mtopfly.inner.data.net.PrefetchTask
import com.alibaba.icbu.alisupplier.mtopfly.inner.data.net.request.toIRequest
import com.alibaba.icbu.alisupplier.mtopfly.inner.util.LogUtil
import com.alibaba.icbu.alisupplier.mtopfly.inner.util.TrackUtil
import java.util.concurrent.Future

object NetInterceptor : Interceptor {

    /**
     * Returns null without proceeding if the chain or its request is null. A Throwable from the
     * MtopFly logic is only logged, and the request then proceeds with whatever callback was set
     * so far.
     */
    override fun intercept(chain: Interceptor.Chain?): Future<*>? {
        chain ?: return null
        val request = chain.request() ?: return null
        var callback = chain.callback()
        // Disabled: pass through with the original callback.
        if (!ConfigManager.isMtopFlyEnable()) {
            return chain.proceed(request, callback)
        }
        try {
            // mtopFly的请求，直接进行数据记录，不需要阻断
            val recordReqId = request.headers["mtop_fly_req_id"]
            if (recordReqId != null) {
                return doMtopDataRecord(
                    recordReqId,
                    request.headers["mtop_fly_req_session"] ?: "",
                    chain
                )
            }

            val matchTask = RequestManager.findMatchTask(request.toIRequest())
            matchTask?.run {
                // REQUESTING or RESPONSE hand the request to the task. PARSING, INITIALIZE and
                // PARSE_FAILED are only tracked as match failures, and they fall through to the
                // normal proceed below, as do other states.
                when (state) {
                    // 进行中的请求，等待数据回填
                    PrefetchTask.TaskState.REQUESTING, PrefetchTask.TaskState.RESPONSE -> {
                        LogUtil.OPEN?.d("$taskId | [MtopFlyInterceptor] find match task wait data fill, state: $state")
                        // Returning here skips chain.proceed, so the real request is sent only if
                        // the task later reports a send failure.
                        return doMtopBackFill(matchTask, chain)
                    }
                    PrefetchTask.TaskState.PARSING, PrefetchTask.TaskState.INITIALIZE -> {
                        LogUtil.OPEN?.d(
                            "[MtopFlyInterceptor] realRequest send before preRequest send, state: $state"
                        )
                        TrackUtil.trackRequestMatchFailed(
                            "real_before_pre",
                            matchTask,
                            null,
                            null,
                            null
                        )
                    }
                    PrefetchTask.TaskState.PARSE_FAILED -> {
                        LogUtil.OPEN?.d("[MtopFlyInterceptor] preRequest parsing failed")
                        TrackUtil.trackRequestMatchFailed(
                            "pre_parsing_failed",
                            matchTask,
                            null,
                            null,
                            null
                        )
                    }
                    else -> {
                    }
                }
            }

            // 筛选预请求的分组
            CaptureManager.OPEN?.apply {
                // The callback is wrapped only while CaptureManager.OPEN and its current group are
                // non-null, and the wrapper hands the recorded result, the request and the group
                // to onMissMatchMtop.
                currentGroup?.run {
                    callback = RecordCallback(callback) {
                        CaptureManager.onMissMatchMtop(request, it, this)
                    }
                }
            }
        } catch (e: Throwable) {
            LogUtil.OPEN?.e("[NetInterceptor] intercept error", e)
        }
        return chain.proceed(chain.request(), callback)
    }

    // 数据回填
    private fun doMtopBackFill(task: PrefetchTask, chain: Interceptor.Chain): Future<*>? {
        // Registers a listener on the task and returns null at once, and the caller's callback is
        // driven later by the task's outcome.
        val callback = chain.callback()
        task.addListeners(
            object : PrefetchTask.DisposableListener {
                override fun onSendFailed() {
                    // 发送失败后，走正常Mtop流程
                    TrackUtil.trackTaskConsume(
                        task,
                        false,
                        task.matchTime - task.startTime,
                        0
                    )
                    // On failure the task is dropped from RequestManager, and the original request
                    // is sent late with the caller's callback, so it still gets a response. The
                    // consume track reports a duration of 0.
                    RequestManager.removeTask(task)
                    chain.proceed(chain.request(), callback)
                    LogUtil.OPEN?.d("${task.taskId} | [MtopInterceptor] doMtopBackFill failed")
                }

                override fun onSendSuccess(mtopDataWrapper: MtopDataWrapper) {
                    mtopDataWrapper.run {
                        // Replays the recorded response in order: the code with its headers, then
                        // the body in one onDataReceiveSize call if present, then the finish event
                        // if present.
                        callback.onResponseCode(
                            responseCode,
                            headers
                        )
                        byteArray?.run {
                            callback.onDataReceiveSize(0, size, ByteArray.i(this))
                        }
                        defaultFinishEvent?.run {
                            callback.onFinish(this)
                        }
                    }
                    // Timings are relative to startTime: with a start of 1000, a match at 1300 and
                    // a finish at 1800, early is 300 and duration is 800.
                    TrackUtil.trackTaskConsume(
                        task,
                        true,
                        task.matchTime - task.startTime,
                        task.finishTime - task.startTime
                    )
                    LogUtil.OPEN?.d("${task.taskId} | [MtopInterceptor] doMtopBackFill success, early: ${task.matchTime - task.startTime}, duration: ${task.finishTime - task.startTime}")
                }
            })
        return null
    }

    // 记录一次MtopFly的请求
    private fun doMtopDataRecord(taskId: String, session: String, chain: Interceptor.Chain): Future<*>? {
        // If no task has this id and session, returns null without calling proceed.
        val task = RequestManager.getTaskByIdAndSession(taskId, session) ?: return null
        // The request is kept on the task, and the callback is wrapped so its lambda stores the
        // recorded data and the finish time on the task.
        task.request = chain.request()?.toIRequest()

        return chain.proceed(
            chain.request(),
            RecordCallback(chain.callback()) {
                task.dataWrapper = it
                task.finishTime = System.currentTimeMillis()
                LogUtil.OPEN?.d("$taskId | [MtopFlyInterceptor] mtop data record finish, code: ${it.defaultFinishEvent?.httpCode}")
            }
        )
    }
}
