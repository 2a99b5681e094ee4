package com.alibaba.alimeeting.uisdk.detail.plugins.member

import android.view.View
import com.obravex.meeting.api.member.AMSDKMeetingClient

/**
 * Told which entry of a member's operation menu was tapped; for a switch entry newConfigValue is
 * the state it was switched to.
 */
interface IAMUIClientMenuClickListener {
    fun onClientMenuClicked(
        view: View,
        client: AMSDKMeetingClient,
        menu: AMUIOperateMenu,
        newConfigValue: Boolean
    )
}
