/*
 * Handles a choice from an offline member's menu by calling the client through the adapter's list
 * controller and its offline call listener. The chosen menu and value are ignored, and a null at
 * any step makes the click do nothing.
 */
package com.alibaba.alimeeting.uisdk.detail.plugins.member

import android.view.View
import com.obravex.meeting.api.member.AMSDKMeetingClient

class OfflineOperateClickListener(private val fragment: AMUIMemberListFragment) :
    IAMUIClientMenuClickListener {
    override fun onClientMenuClicked(view: View,
        client: AMSDKMeetingClient,
        menu: AMUIOperateMenu,
        newConfigValue: Boolean
    ) {
        fragment.memberListAdapter?.listController?.getOfflineCallActionListener()?.callClient(
            view, client
        )
    }
}
