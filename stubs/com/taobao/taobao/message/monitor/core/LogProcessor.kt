// Stand-in for the message monitor SDK: LogProcessor, written from what the program's callers use.
package com.taobao.taobao.message.monitor.core

import android.util.Log
import com.taobao.message.kit.util.MessageLog
import com.taobao.taobao.message.monitor.core.task.ILogTask
import com.taobao.taobao.message.monitor.core.task.ReportLogTask
import com.taobao.taobao.message.monitor.core.task.ShutdownLogTask
import com.taobao.taobao.message.monitor.model.IDragParam
import com.taobao.taobao.message.monitor.model.ILog
import com.taobao.taobao.message.monitor.store.IBaseLogStore
import com.taobao.taobao.message.monitor.store.ILocalMonitorLogStore
import com.taobao.taobao.message.monitor.upload.ILogUpload
import java.util.ArrayDeque
import java.util.concurrent.Executors

/**
 * Runs one kind of log: keeps each log in its store until the upload of it is acknowledged, and
 * uploads the waiting logs in batches. All work runs in order on the processor's own thread; a
 * report queued while another waits is merged into it. Store failures are logged, and the logs
 * still go to the upload.
 */
class LogProcessor<ILOG : ILog, DRAG : IDragParam>(
    override val processorName: String,
    private val logStore: IBaseLogStore<ILOG, DRAG>,
    private val localMonitorLogStore: ILocalMonitorLogStore<ILOG>,
    private val logUpload: ILogUpload<ILOG>
) : ILogProcessor<ILOG> {

    private val uploadMemCache = LogUploadMemCache<ILOG>()
    private val pending = ArrayDeque<ILogTask<ILOG>>()
    private val executor = Executors.newSingleThreadExecutor { runnable ->
        Thread(runnable, "MonitorLog-$processorName").apply { isDaemon = true }
    }
    private var stopped = false

    init {
        // logs kept by an earlier run that were never acknowledged are sent first
        addTask(object : ILogTask<ILOG>(this@LogProcessor) {
            override fun execute() {
                store("dropOldData") { logStore.dropOldData() }
                store("getNeedReportDatas") { logStore.getNeedReportDatas() }?.let { uploadMemCache.add(it) }
                report()
            }
        })
    }

    /** Keeps the logs and queues their upload. */
    fun record(logList: List<ILOG>) {
        if (logList.isEmpty()) return
        addTask(object : ILogTask<ILOG>(this@LogProcessor) {
            override fun execute() {
                store("recordData") { logStore.recordData(logList.toMutableList()) }
                uploadMemCache.add(logList)
                report()
            }
        })
    }

    /** Hands a copy of the logs to the local monitor at once. */
    fun recordForLocalMonitor(logList: List<ILOG>) {
        try {
            localMonitorLogStore.record(logList.toMutableList())
        } catch (e: Exception) {
            MessageLog.e(TAG, processorName, "recordForLocalMonitor: " + Log.getStackTraceString(e))
        }
    }

    /** Stores the new colour of logs already sent, and sends them again. */
    fun compensateColorReport(logList: List<ILOG>) {
        if (logList.isEmpty()) return
        addTask(object : ILogTask<ILOG>(this@LogProcessor) {
            override fun execute() {
                store("updateData") { logStore.updateData(logList.toMutableList()) }
                uploadMemCache.add(logList)
                report()
            }
        })
    }

    /** Sends the kept logs that dragParam asks for; they stay kept. */
    fun drag(dragParam: DRAG) {
        addTask(object : ILogTask<ILOG>(this@LogProcessor) {
            override fun execute() {
                val logs = store("getDragDatas") { logStore.getDragDatas(dragParam) }
                if (logs.isNullOrEmpty()) {
                    MessageLog.i(TAG, processorName, "drag found nothing for $dragParam")
                    return
                }
                logUpload.upload(logs) { code, logList ->
                    MessageLog.i(TAG, processorName, "drag upload ack " + code + ", size = " + logList.size)
                }
            }
        })
    }

    /** Stops the processor once the work queued before has run. */
    fun unInit() {
        addTask(ShutdownLogTask(this))
    }

    override fun remove(logList: List<ILOG>) {
        store("dropData") { logStore.dropData(logList.toMutableList()) }
    }

    override fun report() {
        addTask(ReportLogTask(uploadMemCache, logUpload, this))
    }

    override fun pushBack(logList: List<ILOG>) {
        uploadMemCache.addFirst(logList)
    }

    private fun addTask(task: ILogTask<ILOG>) {
        synchronized(pending) {
            if (stopped) {
                MessageLog.i(TAG, processorName, "stopped, task dropped")
                return
            }
            if (task is IMergeTask) {
                for (waiting in pending) {
                    if (waiting is IMergeTask && waiting.isMerge(task) && waiting.mergeTask(task)) {
                        return
                    }
                }
            }
            pending.addLast(task)
            if (task.type == ILogTask.TYPE_SHUTDOWN) {
                stopped = true
            }
        }
        executor.execute { runNext() }
    }

    private fun runNext() {
        val task = synchronized(pending) { pending.pollFirst() } ?: return
        try {
            task.execute()
        } catch (e: Exception) {
            MessageLog.e(TAG, processorName, Log.getStackTraceString(e))
        }
        if (task.type == ILogTask.TYPE_SHUTDOWN) {
            executor.shutdown()
        }
    }

    private fun <T> store(action: String, block: () -> T): T? {
        return try {
            block()
        } catch (e: Exception) {
            MessageLog.e(TAG, processorName, action + " failed: " + e)
            null
        }
    }

    companion object {
        private const val TAG = "MonitorManager"
    }
}
