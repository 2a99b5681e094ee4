package com.obravex.meeting.impl

/**
 * A camera switch of one meeting: the actions that follow the switch reach the meeting through it.
 */
internal class SwitchCameraTask(val manager: AMSDKMeetingManagerImpl)
