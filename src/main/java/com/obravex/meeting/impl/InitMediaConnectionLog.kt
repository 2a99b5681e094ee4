/*
 * A constant log message supplier that marks the start of media connection setup.
 */
package com.obravex.meeting.impl

internal object InitMediaConnectionLog: () -> String {
    override fun invoke(): String {
            return "initMediaConnection"
    }
}
