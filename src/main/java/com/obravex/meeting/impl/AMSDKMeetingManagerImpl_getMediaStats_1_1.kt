package com.obravex.meeting.impl

/**
 * Reports failure with a null result through the wrapped callback's listener.
 */
internal class AMSDKMeetingManagerImpl_getMediaStats_1_1(private val statsCallback:AMSDKMeetingManagerImpl_getMediaStats_1): () -> Unit {
    override fun invoke() {
                statsCallback.callback.onCompleted(false, null)
    }
}
