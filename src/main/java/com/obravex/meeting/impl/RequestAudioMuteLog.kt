/*
 * Formats a requestAudioMute log line from the name and mute flag, only when invoked.
 */
package com.obravex.meeting.impl

internal class RequestAudioMuteLog(private val name: String, private val isMute: Boolean) : () -> String {
	override fun invoke(): String {
		return "requestAudioMute $name $isMute"
	}

}
