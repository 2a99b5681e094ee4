/*
 * Uploads batched monitor logs and passes the result back to the log processor. execute takes a
 * batch from the upload memory cache and hands it to the uploader. In the ack callback it removes
 * the acknowledged logs and calls report on success, or pushes them back on failure; any other
 * code is ignored. An exception from upload pushes the whole batch back. Every ReportLogTask
 * counts as mergeable, and merging returns true without changing state.
 */
package com.taobao.taobao.message.monitor.core.task

import android.util.Log
import com.taobao.message.kit.util.MessageLog
import com.taobao.taobao.message.monitor.MonitorLogs
import com.taobao.taobao.message.monitor.core.ILogProcessor
import com.taobao.taobao.message.monitor.core.IMergeTask
import com.taobao.taobao.message.monitor.core.LogUploadMemCache
import com.taobao.taobao.message.monitor.model.ILog
import com.taobao.taobao.message.monitor.upload.ILogUpload

class ReportLogTask<ILOG : ILog>(private val uploadMemCache: LogUploadMemCache<ILOG>, private val logUpload: ILogUpload<ILOG>,
                                 logProcessor: ILogProcessor<ILOG>)
    : ILogTask<ILOG>(logProcessor), IMergeTask {

    override fun execute() {
        // The batch size is bounded by 100; an empty batch is logged and the method returns
        // without calling the uploader.
        var uploadList : List<ILOG> = uploadMemCache.get(100)
        if (uploadList.isEmpty()) {
            MonitorLogs.log("MonitorManager", logProcessor.processorName, "uploadList is empty")
            return
        }
        try {
            // ack code 1000 means success, 2000 means failure
            logUpload.upload(uploadList) { code, logList ->
                if (code == 1000) {
                    MessageLog.e("MonitorManager", logProcessor.processorName, "uploadAck success, size = " + logList.size + ", remain = " + uploadMemCache.size());
                    logProcessor.remove(logList)
                    logProcessor.report();
                } else if (code == 2000){
                    // Remain adds the failed batch size because those logs are about to be pushed
                    // back.
                    MessageLog.e("MonitorManager", logProcessor.processorName, "uploadAck failed, size = " + logList.size + ", remain = " + (uploadMemCache.size() + logList.size));
                    logProcessor.pushBack(logList)
                }
            }
        } catch (e: Exception) {
            MessageLog.e("MonitorManager", logProcessor.processorName, Log.getStackTraceString(e));
            logProcessor.pushBack(uploadList)
        }
    }

    override fun isMerge(task: IMergeTask): Boolean {
        return task is ReportLogTask<*>
    }

    override fun mergeTask(task: IMergeTask): Boolean {
        MessageLog.i("MonitorManager", logProcessor.processorName, "ReportLogTask mergeTask");
        return true
    }
}
