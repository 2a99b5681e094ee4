/*
 * Builds the camera-start log line, embedding the isMute flag, only when invoked.
 */
package com.obravex.meeting.impl

internal class CameraCaptureLog(private val isMute: Boolean) : () -> String {
	override fun invoke(): String {
		return "start camera action, stop capture:$isMute"
	}

}
