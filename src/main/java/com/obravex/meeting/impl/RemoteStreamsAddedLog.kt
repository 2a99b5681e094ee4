/*
 * Fixed log message for remote streams being added; the text ends in a space.
 */
package com.obravex.meeting.impl

internal object RemoteStreamsAddedLog : () -> String {
    override fun invoke() = "on remote streams add "
}
