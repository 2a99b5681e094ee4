/*
 * Builds the init success log message from the manager's flags and the result's configs, all read
 * when invoked rather than when constructed.
 */
package com.obravex.meeting.impl

import com.obravex.meeting.impl.initialize.AMSDKMeetingInitializer

internal class InitMeetingSuccessLog(private val initCallBack:InitMeetingCallBack, private val result:AMSDKMeetingInitializer.InitializeResult): () -> String {
    override fun invoke(): String {
            return "init meeting success, hostEnabled:${initCallBack.manager.meetingHostEnabled} meetingLocked:${initCallBack.manager.meetingLocked} configs:${result.meetingConfigs}"
    }
}
