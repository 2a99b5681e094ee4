/*
 * Handles the lock toggle for the host settings row: a click reads the current lock state and asks
 * the host manager for the opposite. On success the callback re-runs the holder's setUp to redraw
 * the label and selection, while failures are only logged.
 */
package com.alibaba.alimeeting.uisdk.detail.plugins

import android.view.View
import com.alibaba.alimeeting.uisdk.core.AMUISessionManager
import com.alibaba.alimeeting.uisdk.utils.AMUISDKLogger
import com.obravex.meeting.api.AMSDKActionCallBack

internal class ChangeLockStatusClickListener(val holder: AMUIHostPermissionSettingsViewHolder) :
    View.OnClickListener {
    override fun onClick(v: View) {
        val manager = AMUISessionManager.curManager ?: return
        // Toggle the lock state; the holder is refreshed once the change succeeds
        manager.hostManager?.lockMeeting(!manager.isMeetingLocked, ChangeLockStatusCallBack(this))
    }
}

internal class ChangeLockStatusCallBack(private val clickListener: ChangeLockStatusClickListener) :
    AMSDKActionCallBack {
    /**
     * setUp re-reads isMeetingLocked, so the row shows the manager's state after the change.
     */
    override fun onSuccess() {
        clickListener.holder.setUp()
    }

    override fun onFailed(errCode: String, errorMsg: String?) {
        AMUISDKLogger.w(
            AMUIMeetingMoreActionFragment.TAG,
            this
        ) { "checkMeetingLockStatus failed, $errCode, $errorMsg" }
    }
}
