/*
 * Result handler for making a member a co-host. On success it redraws the whole list and shows a
 * toast with the member's name, using the given context; on failure the error code decides which
 * toast appears.
 */
package com.alibaba.alimeeting.uisdk.detail.plugins.member

import android.content.Context
import com.alibaba.alimeeting.uisdk.detail.utils.getDisplayName
import com.alibaba.alimeeting.uisdk.utils.showMeetingToast
import com.alibaba.icbu.app.seller.R
import com.obravex.meeting.api.AMSDKActionCallBack
import com.obravex.meeting.api.member.AMSDKMeetingClient

class SetClientCoHostCallBack(
    private val fragment: AMUIMemberListFragment,
    private val client: AMSDKMeetingClient,
    private val parentActivity: Context
) : AMSDKActionCallBack {
    override fun onSuccess() {
        fragment.memberListAdapter?.notifyDataSetChanged()
        parentActivity.showMeetingToast(fragment.getString(
                R.string.cloud_meeting_make_cohost_success_tips, client.getDisplayName()
            )
        )
    }

    override fun onFailed(errCode: String, errorMsg: String?) {
        // Code 94006 gets its own toast text, 94008 shows nothing, and every other code gets the
        // general failure toast. errorMsg is never shown.
        when (errCode) {
            "94006" -> {
                showMeetingToast(
                    R.string.cloud_meeting_make_cohost_failed_tips_host_overflow
                )
            }
            // no toast for this error code
            "94008" -> {
            }
            else -> {
                showMeetingToast(
                    R.string.cloud_meeting_make_cohost_failed_tips
                )
            }
        }
    }
}
