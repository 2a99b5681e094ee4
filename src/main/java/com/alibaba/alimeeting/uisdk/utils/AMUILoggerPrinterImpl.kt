/*
 * Forwards every logging and event call to a printer set through initPrinter, and otherwise keeps
 * a default. With no printer, text logs go to Android Log, key events and module events are
 * dropped, and defaultEventLog reports true. Until initPrinter is called, that default holds.
 */
package com.alibaba.alimeeting.uisdk.utils

import android.util.Log
import com.alibaba.alimeeting.uisdk.api.AMUILoggerPrinter

class AMUILoggerPrinterImpl : AMUILoggerPrinter {

    private var printer: AMUILoggerPrinter? = null

    fun initPrinter(printer: AMUILoggerPrinter?) {
        this.printer = printer
    }

    override fun printInfo(tag: String, msg: String) {
        // The printer's methods return Unit, so the Log fallback only runs when no printer is set.
        printer?.printInfo(tag, msg) ?: Log.i(tag, msg)
    }

    override fun printDebug(tag: String, msg: String) {
        printer?.printDebug(tag, msg) ?: Log.d(tag, msg)
    }

    override fun printWarn(tag: String, msg: String) {
        printer?.printWarn(tag, msg) ?: Log.w(tag, msg)
    }

    override fun printError(tag: String, msg: String, throwable: Throwable?) {
        printer?.printError(tag, msg, throwable) ?: Log.e(tag, msg, throwable)
    }

    override fun onMeetingKeyEvent(progress: String, isStart: Boolean, time: Long, result: Boolean, extra: String?) {
        printer?.onMeetingKeyEvent(progress, isStart, time, result, extra)
    }

    override fun defaultEventLog(): Boolean {
        return printer?.defaultEventLog() ?: true
    }

    override fun event(module: String, event: String, agent: String, params: Map<String, String>?) {
        printer?.event(module, event, agent, params)
    }
}
