package com.alibaba.alimeeting.uisdk.utils

import com.alibaba.alimeeting.uisdk.api.AMUILoggerLevel
import com.alibaba.alimeeting.uisdk.api.AMUILoggerPrinter

/**
 * The meeting UI's logger: lines at or above the configured level go to the printer set by
 * initPrinter (android.util.Log when none is set). Messages are built lazily, only when logged.
 */
object AMUISDKLogger {

    private const val TAG_PREFIX = "AMUI_"

    /**
     * Indexed by AMUILoggerLevel.index: true where that level is logged.
     */
    @JvmField
    val loggableRecords = BooleanArray(AMUILoggerLevel.values().size)

    @JvmField
    val internalPrinter = AMUILoggerPrinterImpl()

    private var appVersion: String? = null

    private var appIdentifier: String? = null

    init {
        setLoggerLevel(AMUILoggerLevel.NONE)
    }

    @JvmStatic
    fun instance(): AMUISDKLogger = this

    @JvmStatic
    fun setLoggerLevel(level: AMUILoggerLevel) {
        for (i in loggableRecords.indices) {
            loggableRecords[i] = level != AMUILoggerLevel.NONE && i >= level.index && i < AMUILoggerLevel.NONE.index
        }
    }

    @JvmStatic
    fun initPrinter(level: AMUILoggerLevel, printer: AMUILoggerPrinter?, appVersion: String?, appIdentifier: String?) {
        setLoggerLevel(level)
        internalPrinter.initPrinter(printer)
        this.appVersion = appVersion
        this.appIdentifier = appIdentifier
    }

    @JvmStatic
    fun formatTag(tag: String): String = TAG_PREFIX + tag

    /**
     * Reports a step of the join as a key event and logs it at info level.
     */
    @JvmStatic
    fun recordProcess(process: String) {
        internalPrinter.onMeetingKeyEvent(process, true, System.currentTimeMillis(), true, null)
        if (isLoggable(AMUILoggerLevel.INFO)) {
            internalPrinter.printInfo(formatTag("Process"), process)
        }
    }

    /**
     * The message, prefixed with the simple class name of the object that logs it, if any.
     */
    @JvmStatic
    fun toMessage(obj: Any?, msg: () -> String): String {
        val owner = when (obj) {
            null -> null
            is Class<*> -> obj.simpleName
            else -> obj.javaClass.simpleName
        }
        return if (owner.isNullOrEmpty()) msg() else "[$owner] ${msg()}"
    }

    private fun isLoggable(level: AMUILoggerLevel): Boolean = loggableRecords[level.index]

    @JvmStatic
    @JvmOverloads
    fun d(tag: String, obj: Any? = null, msg: () -> String) {
        if (isLoggable(AMUILoggerLevel.DEBUG)) {
            internalPrinter.printDebug(tag, toMessage(obj, msg))
        }
    }

    @JvmStatic
    fun d(obj: Any?, tag: String, msg: () -> String) = d(tag, obj, msg)

    @JvmStatic
    fun d(obj: Any?, tag: String, msg: String) = d(tag, obj) { msg }

    @JvmStatic
    @JvmOverloads
    fun w(tag: String, obj: Any? = null, msg: () -> String) {
        if (isLoggable(AMUILoggerLevel.WARNING)) {
            internalPrinter.printWarn(tag, toMessage(obj, msg))
        }
    }

    @JvmStatic
    fun w(obj: Any?, tag: String, msg: () -> String) = w(tag, obj, msg)

    @JvmStatic
    fun warn(tag: String, msg: () -> String) = w(tag, null, msg)

    @JvmStatic
    fun e(tag: String, throwable: Throwable?, msg: () -> String) {
        if (isLoggable(AMUILoggerLevel.ERROR)) {
            internalPrinter.printError(tag, msg(), throwable)
        }
    }

    @JvmStatic
    fun e(obj: Any?, tag: String, msg: () -> String) {
        if (isLoggable(AMUILoggerLevel.ERROR)) {
            internalPrinter.printError(tag, toMessage(obj, msg), null)
        }
    }
}
