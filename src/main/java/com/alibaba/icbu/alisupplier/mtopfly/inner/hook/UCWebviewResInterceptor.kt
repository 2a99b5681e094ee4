/*
 * Intercepts WebView resource requests that are mtop requests. When one matches a prefetch task
 * that has already been sent or answered, it blocks until that task delivers data and returns the
 * data as a JSONP-style response. In every other case it returns null so the WebView loads the
 * resource normally. Matches found in early or failed states are tracked. doMtopBackFill registers
 * a listener on the task and waits up to 10 seconds on a latch that the listener's success or
 * failure callback releases.
 */
package com.alibaba.icbu.alisupplier.mtopfly.inner.hook

import com.alibaba.icbu.alisupplier.mtopfly.inner.control.ConfigManager
import com.alibaba.icbu.alisupplier.mtopfly.inner.control.RequestManager
import com.alibaba.icbu.alisupplier.mtopfly.inner.data.net.MtopDataWrapper
import com.alibaba.icbu.alisupplier.mtopfly.inner.data.net.PrefetchTask
import com.alibaba.icbu.alisupplier.mtopfly.inner.data.net.request.IRequest
import com.alibaba.icbu.alisupplier.mtopfly.inner.data.net.request.toIRequest
import com.alibaba.icbu.alisupplier.mtopfly.inner.util.LogUtil
import com.alibaba.icbu.alisupplier.mtopfly.inner.util.RequestUtil
import com.alibaba.icbu.alisupplier.mtopfly.inner.util.TrackUtil
import com.uc.webview.export.WebResourceRequest
import com.uc.webview.export.WebResourceResponse
import com.uc.webview.export.WebView

import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

/**
 * 请求拦截器
 */
object UCWebviewResInterceptor {
    fun shouldInterceptRequest(view: WebView?, request: WebResourceRequest?): WebResourceResponse? {
        if (!ConfigManager.isMtopFlyEnable()) return null
        // Cheap exit before any request conversion when no prefetch tasks are held.
        if (RequestManager.taskCount() == 0) return null

        request ?: return null

        val irequest = request.toIRequest() ?: return null

        if (!RequestUtil.isMtopRequest(irequest)) return null

        LogUtil.OPEN?.d("[HybridResInterceptor] get request: $irequest")

        val task = RequestManager.findMatchTask(irequest)

        if (task != null) {
            // Only REQUESTING and RESPONSE lead to waiting, because the prefetch is already under
            // way. INITIALIZE or PARSING means the real request arrived first, and PARSE_FAILED
            // means the prefetch could not be built. These cases are only tracked and fall through
            // to null.
            when (task.state) {
                PrefetchTask.TaskState.REQUESTING,
                PrefetchTask.TaskState.RESPONSE -> {
                    LogUtil.OPEN?.d("${task.taskId} | [MtopFlyInterceptor] find match task wait data fill, state: ${task.state}")
                    return doMtopBackFill(task, irequest)
                }
                PrefetchTask.TaskState.INITIALIZE,
                PrefetchTask.TaskState.PARSING -> {
                    LogUtil.OPEN?.d("[MtopFlyInterceptor] realRequest send before preRequest send, state: ${task.state}")
                    TrackUtil.trackRequestMatchFailed("real_before_pre", task, null, null, null)
                }
                PrefetchTask.TaskState.PARSE_FAILED -> {
                    LogUtil.OPEN?.d("[MtopFlyInterceptor] preRequest parsing failed")
                    TrackUtil.trackRequestMatchFailed("pre_parsing_failed", task, null, null, null)
                }
                else -> {

                }
            }
        }

        // Returning null lets the WebView perform the real request itself.
        return null
    }

    /**
     * 等待预请求的结果，并回填为响应
     */
    private fun doMtopBackFill(task: PrefetchTask, irequest: IRequest): WebResourceResponse? {
        // mtop是同步方式，这里只能也同步等待提前的请求返回
        val countDownLatch = CountDownLatch(1)
        // Set by the listener before it counts down the latch and read after await returns. If the
        // wait times out, null is returned even if the listener fires later.
        var webResource: WebResourceResponse? = null
        task.addListeners(object : PrefetchTask.DisposableListener {
            override fun onSendFailed() {
                // earlyTime is how long after the task started the real request matched it. For
                // example, startTime 1000 and matchTime 1300 give 300.
                TrackUtil.trackTaskConsume(task = task, success = false,
                        earlyTime = task.matchTime - task.startTime,
                        durationTime = 0)
                // The failed task is removed from RequestManager before the waiting thread is
                // released.
                RequestManager.removeTask(task)
                LogUtil.OPEN?.d("${task.taskId} | [MtopInterceptor] doMtopBackFill failed")
                countDownLatch.countDown()
            }

            override fun onSendSuccess(mtopDataWrapper: MtopDataWrapper) {
                // The body is wrapped in the page's callback name. For example, callback=cb with
                // body {"a":1} produces cb({"a":1}).
                val callback = irequest.uri.getQueryParameter("callback")
                val bytes = ByteArrayOutputStream()
                bytes.write("$callback(".toByteArray())
                bytes.write(mtopDataWrapper.byteArray)
                bytes.write(")".toByteArray())

                val inputStream = ByteArrayInputStream(bytes.toByteArray())
                webResource = WebResourceResponse("application/json", "utf-8", inputStream)

                TrackUtil.trackTaskConsume(task = task, success = true,
                        earlyTime = task.matchTime - task.startTime,
                        durationTime = task.finishTime - task.startTime)

                LogUtil.OPEN?.d("${task.taskId} | [MtopInterceptor] doMtopBackFill success, early: ${task.matchTime - task.startTime}, duration: ${task.finishTime - task.startTime}")
                countDownLatch.countDown()
            }

        })
        try {
            // await returns false on timeout. That case is tracked with -1 for both times, and
            // webResource stays null so the WebView falls back to the real request.
            if (!countDownLatch.await(10, TimeUnit.SECONDS)) {
                TrackUtil.trackTaskConsume(task = task, success = false,
                        earlyTime = -1,
                        durationTime = -1)
            }
        } catch (e: InterruptedException) {
            // An interrupted wait is only printed. Whatever webResource holds at that moment is
            // returned.
            e.printStackTrace()
        }

        return webResource
    }
}
