/*
 * Adapts the SDK's printer interface to the UI logger. checkLoggable maps the SDK level to a UI
 * level and reads AMUISDKLogger.loggableRecords. Every print and event call is forwarded unchanged
 * to AMUISDKLogger.internalPrinter. The level set through AMUISDKLogger.setLoggerLevel or
 * initPrinter therefore filters SDK output as well.
 */
package com.alibaba.alimeeting.uisdk.utils

import com.alibaba.alimeeting.uisdk.api.AMUILoggerLevel
import com.obravex.meeting.api.logger.AMSDKLoggerLevel
import com.obravex.meeting.api.logger.AMSDKLoggerPrinter

/**
 * The meeting SDK's printer when the join config gives none: the SDK's lines and events go to the
 * UI logger's printer, at the level the UI logger was set to.
 */
class AMUIMeetingLoggerPrinterImpl : AMSDKLoggerPrinter {

    override fun checkLoggable(level: AMSDKLoggerLevel): Boolean {
        // Exhaustive over the four SDK levels; WARN maps to the UI's WARNING.
        val uiLevel = when (level) {
            AMSDKLoggerLevel.DEBUG -> AMUILoggerLevel.DEBUG
            AMSDKLoggerLevel.INFO -> AMUILoggerLevel.INFO
            AMSDKLoggerLevel.WARN -> AMUILoggerLevel.WARNING
            AMSDKLoggerLevel.ERROR -> AMUILoggerLevel.ERROR
        }
        // setLoggerLevel marks an index true when it is at or above the configured level's index
        // and below NONE's. With NONE every entry is false.
        return AMUISDKLogger.loggableRecords[uiLevel.index]
    }

    override fun printDebug(tag: String, log: String) {
        AMUISDKLogger.internalPrinter.printDebug(tag, log)
    }

    override fun printInfo(tag: String, log: String) {
        AMUISDKLogger.internalPrinter.printInfo(tag, log)
    }

    override fun printError(tag: String, log: String, tr: Throwable?) {
        AMUISDKLogger.internalPrinter.printError(tag, log, tr)
    }

    override fun printWarn(tag: String, log: String) {
        AMUISDKLogger.internalPrinter.printWarn(tag, log)
    }

    /**
     * Key events are forwarded without a level check.
     */
    override fun onMeetingKeyEvent(processName: String, isStart: Boolean, timeStamp: Long, isFinish: Boolean, errorMessage: String) {
        AMUISDKLogger.internalPrinter.onMeetingKeyEvent(processName, isStart, timeStamp, isFinish, errorMessage)
    }

    override fun event(mod: String, uri: String, spm: String, args: Map<String, String>) {
        AMUISDKLogger.internalPrinter.event(mod, uri, spm, args)
    }

    override fun defaultEventLog(): Boolean {
        return AMUISDKLogger.internalPrinter.defaultEventLog()
    }
}
