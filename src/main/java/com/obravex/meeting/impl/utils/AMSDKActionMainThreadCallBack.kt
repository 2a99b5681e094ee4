/*
 * Wraps a nullable AMSDKActionCallBack so that results always reach it on the main thread. A call
 * made on the main thread is forwarded directly, and any other call is posted through
 * AMSDKSchedulerUtils.scheduleMain.
 */
package com.obravex.meeting.impl.utils

import com.obravex.meeting.api.AMSDKActionCallBack

/**
 * A null delegate makes both callbacks no-ops.
 */
class AMSDKActionMainThreadCallBack(val delegate: AMSDKActionCallBack?) : AMSDKActionCallBack {
    override fun onSuccess() {
        if (AMSDKSchedulerUtils.isInMainThread()) {
            delegate?.onSuccess()
        } else {
            AMSDKSchedulerUtils.scheduleMain({
                delegate?.onSuccess()
            })
        }
    }

    override fun onFailed(errCode: String, errorMsg: String?) {
        if (AMSDKSchedulerUtils.isInMainThread()) {
            delegate?.onFailed(errCode, errorMsg)
        } else {
            AMSDKSchedulerUtils.scheduleMain({
                delegate?.onFailed(errCode, errorMsg)
            })
        }
    }
}
