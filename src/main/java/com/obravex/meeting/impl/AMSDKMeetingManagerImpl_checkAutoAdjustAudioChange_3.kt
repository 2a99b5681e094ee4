package com.obravex.meeting.impl

/**
 * Holds no state, so one shared instance serves every call.
 */
internal object AMSDKMeetingManagerImpl_checkAutoAdjustAudioChange_3: () -> String {
    override fun invoke(): String {
            return "user set not auto adjust audio"
    }
}
