/*
 * Builds a log line showing the initialize result's business parameters, which are read when the
 * lambda is invoked.
 */
package com.obravex.meeting.impl

import com.obravex.meeting.impl.initialize.AMSDKMeetingInitializer

internal class InitMediaConnectionParamsLog(private val initResult:AMSDKMeetingInitializer.InitializeResult): () -> String {
    override fun invoke(): String {
            return "init media connection with bizParams: ${initResult.bizParams}"
    }
}
