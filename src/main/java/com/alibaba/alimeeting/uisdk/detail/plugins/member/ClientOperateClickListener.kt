/*
 * Sends each choice from an online member's menu to the package-level handleAction, along with the
 * fragment's activity (possibly null), the fragment, the client and the new config value.
 */
package com.alibaba.alimeeting.uisdk.detail.plugins.member

import android.view.View
import com.obravex.meeting.api.member.AMSDKMeetingClient

class ClientOperateClickListener(private val fragment: AMUIMemberListFragment): IAMUIClientMenuClickListener {
    override fun onClientMenuClicked(view: View,
        client: AMSDKMeetingClient,
        menu: AMUIOperateMenu,
        newConfigValue: Boolean
    ) {
        handleAction(fragment.activity, menu, fragment, client, newConfigValue)
    }
}
