/*
 * Supplies the more-menu entry that opens the participant list, showing the online member count as
 * its badge and enabled only with host permission. It also asks the menu to refresh whenever the
 * SDK reports the client back online.
 */
package com.alibaba.alimeeting.uisdk.detail.plugins

import android.content.Context
import android.content.Intent
import android.view.View

import androidx.fragment.app.FragmentActivity

import com.alibaba.alimeeting.uisdk.core.AMUISessionManager
import com.alibaba.alimeeting.uisdk.core.onModulePageEvent
import com.alibaba.alimeeting.uisdk.detail.plugins.member.AMUIMeetingMemberListActivity
import com.alibaba.alimeeting.uisdk.detail.utils.AMUIConfigCenter
import com.alibaba.alimeeting.uisdk.event.AMUIEventManager
import com.alibaba.alimeeting.uisdk.utils.AMUIAppStateManager
import com.alibaba.icbu.app.seller.R
import com.obravex.meeting.api.member.AMSDKStatusEvent

/**
 * 管理成员
 */
class AMUIMemberManagerActionPlugin(private val pluginPriority: Int = 10) :
    IAMUIActionPlugin() {
    init {
        // Observes forever, so each instance keeps listening for as long as the event source
        // lives. Only STATUS_ONLINE triggers a refresh; other statuses are ignored.
        AMUIEventManager.instance()?.clientStatus?.observeForever { event ->
            if (event?.event == AMSDKStatusEvent.STATUS_ONLINE) {
                this@AMUIMemberManagerActionPlugin.notifyPluginChanged()
            }
        }
    }

    override fun getPriority(): Int {
        return pluginPriority
    }

    override fun updatePluginConfig(context: Context, config: AMUIPluginConfig) {
        // 在线人数未知或为 0 时，已入会则显示 1，否则显示 0
        val onlineMemberCount = if ((AMUISessionManager.curDetailPresenter?.getOnlineMemberCount() ?: 0) > 0) {
            AMUISessionManager.curDetailPresenter?.getOnlineMemberCount()
        } else if (AMUISessionManager.curDetailPresenter?.isMeetingJoined() == true) {
            1
        } else {
            0
        }
        config.title = context.getString(R.string.cloud_meeting_action_menu_meeting_settings)
        config.iconRes = R.drawable.ic_cloud_meeting_menu_member_manager
        // Example: with no detail presenter the badge is "0"; in a joined meeting whose count is 0
        // it is "1"; with a count of 5 it is "5".
        config.badge = onlineMemberCount.toString()
        config.enabled = AMUIConfigCenter.hasHostPermission()
    }

    override fun onClicked(parentActivity: FragmentActivity?, view: View) {
        // Prefers the given activity, then the app's top activity, then the clicked view's own
        // context.
        val context = parentActivity ?: AMUIAppStateManager.instance.topActivity ?: view.context
        context.startActivity(Intent(context, AMUIMeetingMemberListActivity::class.java))
        onModulePageEvent("Page_MeetingMoreAction", "EnterParticipants")
    }

    override fun getPluginId(): String {
        return "plugin_meeting_manager"
    }
}
