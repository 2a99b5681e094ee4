package com.obravex.meeting.impl

import com.alibaba.fastjson.JSONObject

/**
 * Passes the built stats object to the listener with success set to true.
 */
internal class AMSDKMeetingManagerImpl_getMediaStats_1_4(private val statsCallback:AMSDKMeetingManagerImpl_getMediaStats_1, private val result:JSONObject): () -> Unit {
    override fun invoke() {
                statsCallback.callback.onCompleted(true, result)
    }
}
