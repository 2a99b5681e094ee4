/*
 * Formats a signaling error code into a one-line log message when invoked.
 */
package com.obravex.meeting.impl

internal class SignalErrorLog(private val errorCode: Int) : () -> String {
    override fun invoke() = "onSignalError $errorCode"
}
