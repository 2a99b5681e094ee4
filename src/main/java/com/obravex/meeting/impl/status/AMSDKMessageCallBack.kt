package com.obravex.meeting.impl.status

/** Answer to a message sent on the signalling channel. */
interface AMSDKMessageCallBack {
    fun onSuccess(responseBody: String?)

    fun onFailed(errCode: String, errMsg: String)
}
