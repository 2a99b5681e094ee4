package com.obravex.meeting.impl

import com.obravex.meeting.impl.initialize.AMSDKMeetingInitializer

/**
 * Hands the init result, the existing clients and the action callback to initMediaConnection.
 */
internal class AMSDKMeetingManagerImpl_initMeeting_initCallBack_1_onSuccess_2(private val initCallBack:AMSDKMeetingManagerImpl_initMeeting_initCallBack_1, private val result:AMSDKMeetingInitializer.InitializeResult): () -> Unit {
    override fun invoke() {
                // ready for media connection now
                initCallBack.manager.initMediaConnection(result, initCallBack.existClientList, initCallBack.callBack)
    }
}
