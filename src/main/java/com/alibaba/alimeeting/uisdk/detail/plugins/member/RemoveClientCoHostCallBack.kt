/*
 * Result handler for removing a member's co-host role, created from the confirm dialog. On success
 * it redraws the whole member list and shows a toast with the member's name, using the given
 * context. On failure it shows a fixed toast and uses neither the code nor the message.
 */
package com.alibaba.alimeeting.uisdk.detail.plugins.member

import android.content.Context
import com.alibaba.alimeeting.uisdk.detail.utils.getDisplayName
import com.alibaba.alimeeting.uisdk.utils.showMeetingToast
import com.alibaba.icbu.app.seller.R
import com.obravex.meeting.api.AMSDKActionCallBack
import com.obravex.meeting.api.member.AMSDKMeetingClient

class RemoveClientCoHostCallBack(
    private val fragment: AMUIMemberListFragment,
    private val client: AMSDKMeetingClient,
    private val parentActivity: Context
) : AMSDKActionCallBack {
    override fun onSuccess() {
        fragment.memberListAdapter?.notifyDataSetChanged()
        parentActivity.showMeetingToast(fragment.getString(R.string.cloud_meeting_remove_cohost_success_tips, client.getDisplayName())
        )

    }

    override fun onFailed(errCode: String, errorMsg: String?) {
        showMeetingToast(
            R.string.cloud_meeting_remove_cohost_failed_tips
        )
    }
}
