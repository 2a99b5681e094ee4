/*
 * Rechecks the render of the local camera stream, using the app context from the task's manager.
 */
package com.obravex.meeting.impl

import com.obravex.meeting.impl.member.AMSDKInternalMeetingClient

internal class SwitchCameraRenderAction(private val task: SwitchCameraTask) : () -> Unit {

	/**
	 * Does nothing when the publisher client is not an AMSDKInternalMeetingClient or when it has
	 * no media stream.
	 */
	override fun invoke() {
		(task.manager.publisherClient as? AMSDKInternalMeetingClient)?.let {
			it.mediaStream?.checkLocalStreamRender(task.manager.meetingConfigs.appContext)
		}
	}

}
