package com.alibaba.alimeeting.uisdk.detail.renders

import android.view.View
import com.obravex.meeting.api.member.AMSDKMeetingClient

/**
 * Told when a render item of the meeting grid is tapped once or twice.
 */
interface IAMUIRenderItemClickListener {
    fun onRenderClientSingleClick(adapterPosition: Int, bindClient: AMSDKMeetingClient?)

    fun onRenderClientDoubleClick(adapterPosition: Int, bindClient: AMSDKMeetingClient?, parent: View)
}
