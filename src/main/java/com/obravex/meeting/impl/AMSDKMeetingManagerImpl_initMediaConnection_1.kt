package com.obravex.meeting.impl

/**
 * Holds no state, so one shared instance is enough.
 */
internal object AMSDKMeetingManagerImpl_initMediaConnection_1: () -> String {
    override fun invoke(): String {
            return "initMediaConnection"
    }
}
