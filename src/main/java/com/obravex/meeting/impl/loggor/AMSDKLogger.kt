/*
 * Every helper ends in the one printer instance. init and destroy only swap that printer's
 * delegate, so calls made before init still reach it. The prefixed and short forms wrap the
 * caller's lambda in a new one. Their prefixes are therefore also built only after the level
 * check.
 */
package com.obravex.meeting.impl.loggor

import com.obravex.meeting.api.logger.AMSDKLoggerLevel
import com.obravex.meeting.api.logger.AMSDKLoggerPrinter

/**
 * The SDK's log entry point. Messages are built lazily and only when the installed printer takes
 * their level; without a printer (see init) nothing is printed.
 */
object AMSDKLogger {
    /**
     * Bracketed module tag on warn and error lines that name no module.
     */
    private const val DEFAULT_MODULE = "AliMeetingSDK"

    /**
     * Built once for the process; only its delegate changes afterwards.
     */
    private val printer = InternalLoggerPrinterImpl(false, null)

    fun init(loggerPrinter: AMSDKLoggerPrinter) {
        printer.delegatePrinter = loggerPrinter
    }

    fun destroy() {
        printer.delegatePrinter = null
    }

    fun updateClientAppId(appId: String) = printer.updateClientAppId(appId)

    fun updateSlsInfo(slsInfo: String): Boolean = printer.updateSlsInfo(slsInfo)

    /**
     * A null extra is passed on as an empty string.
     */
    fun onMeetingKeyEvent(progress: String, isStart: Boolean, timeInMills: Long, result: Boolean, extra: String?) =
        printer.onMeetingKeyEvent(progress, isStart, timeInMills, result, extra ?: "")

    /**
     * Null values are dropped, and a null map is sent as an empty map.
     */
    fun event(module: String, event: String, agent: String, params: Map<String, String?>?) =
        printer.event(module, event, agent, buildMap { params?.forEach { (k, v) -> if (v != null) put(k, v) } })

    fun debug(tag: String, msg: () -> String) {
        if (printer.checkLoggable(AMSDKLoggerLevel.DEBUG)) printer.printDebug(tag, msg())
    }

    fun debug(tag: String, module: String, msg: () -> String) = debug(tag) { "[$module] " + msg() }

    fun d(tag: String, msg: () -> String) = debug(tag, msg)

    /** Debug line of an action the SDK takes. */
    fun dAction(tag: String, msg: () -> String) = debug(tag) { "[action] " + msg() }

    fun info(tag: String, msg: () -> String) {
        if (printer.checkLoggable(AMSDKLoggerLevel.INFO)) printer.printInfo(tag, msg())
    }

    fun info(tag: String, module: String, msg: () -> String) = info(tag) { "[$module] " + msg() }

    fun i(tag: String, msg: () -> String) = info(tag, msg)

    fun warn(tag: String, msg: () -> String) = warn(tag, DEFAULT_MODULE, null, msg)

    /**
     * A throwable is appended to the text as its toString, while error level hands it to the
     * printer separately.
     */
    fun warn(tag: String, module: String, e: Throwable?, msg: () -> String) {
        if (printer.checkLoggable(AMSDKLoggerLevel.WARN)) {
            printer.printWarn(tag, "[$module] " + msg() + (e?.let { " $it" } ?: ""))
        }
    }

    fun error(tag: String, msg: () -> String) = error(tag, DEFAULT_MODULE, null, msg)

    fun error(tag: String, e: Throwable?, msg: () -> String) = error(tag, DEFAULT_MODULE, e, msg)

    fun error(tag: String, module: String, e: Throwable?, msg: () -> String) {
        if (printer.checkLoggable(AMSDKLoggerLevel.ERROR)) printer.printError(tag, "[$module] " + msg(), e)
    }

    /** Error line of an action the SDK takes. */
    fun eAction(tag: String, msg: () -> String) = eAction(tag, null, msg)

    fun eAction(tag: String, e: Throwable?, msg: () -> String) = error(tag, e) { "[action] " + msg() }
}
