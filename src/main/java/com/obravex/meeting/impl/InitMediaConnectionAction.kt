/*
 * A deferred task that passes an initialize result, along with the callback's existing client map
 * and action callback, to the manager's media connection setup.
 */
package com.obravex.meeting.impl

import com.obravex.meeting.impl.initialize.AMSDKMeetingInitializer

internal class InitMediaConnectionAction(private val initCallBack:InitMeetingCallBack, private val result:AMSDKMeetingInitializer.InitializeResult): () -> Unit {
    override fun invoke() {
                // ready for media connection now
                initCallBack.manager.initMediaConnection(result, initCallBack.existClientList, initCallBack.callBack)
    }
}
