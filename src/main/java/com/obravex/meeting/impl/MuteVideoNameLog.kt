/*
 * Formats a muteVideo log line from the given name and mute flag, only when invoked.
 */
package com.obravex.meeting.impl

internal class MuteVideoNameLog(private val name: String, private val isMute: Boolean) : () -> String {
	override fun invoke(): String {
		return "muteVideo $name $isMute"
	}

}
