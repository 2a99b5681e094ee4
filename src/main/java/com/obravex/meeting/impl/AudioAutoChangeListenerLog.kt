/*
 * Supplies a fixed log message string whenever it is invoked.
 */
package com.obravex.meeting.impl

internal object AudioAutoChangeListenerLog : () -> String {
    override fun invoke() = "set audio auto change listener"
}
