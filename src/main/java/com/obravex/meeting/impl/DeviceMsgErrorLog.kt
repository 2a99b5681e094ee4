/*
 * Fixed log message reporting an error while handling a device message.
 */
package com.obravex.meeting.impl

internal object DeviceMsgErrorLog : () -> String {
    override fun invoke() = "onDeviceMsg error!"
}
