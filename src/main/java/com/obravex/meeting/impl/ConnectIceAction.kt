/*
 * Records the meeting.iceConnect start, then connects the manager's media connection; with no
 * connection, only the start is recorded.
 */
package com.obravex.meeting.impl

import com.obravex.meeting.impl.loggor.AMSDKMonitor

/**
 * 记录 ICE 连接开始并发起连接
 */
internal class ConnectIceAction(private val handler: AMSDKMeetingManagerImpl.ConferenceCallBackHandler) : () -> Unit {
    override fun invoke() {
        AMSDKMonitor.recordStart("meeting.iceConnect")
        handler.manager.mediaConnection?.connect()
    }
}
