/*
 * Chat entry of the action menu, with priority 30 by default. Its badge flag mirrors the chat
 * manager's new-message flag. A click proceeds only if there is a detail presenter, an activity
 * and a joined meeting. It then clears the flag, lets loadMeetingChat try a third-party chat, logs
 * the result, and opens the built-in chat activity when that call returns false.
 */
package com.alibaba.alimeeting.uisdk.detail.plugins

import android.content.Context
import android.content.Intent
import android.view.View

import androidx.fragment.app.FragmentActivity

import com.alibaba.alimeeting.uisdk.core.AMUISessionManager
import com.alibaba.alimeeting.uisdk.core.onModulePageEvent
import com.alibaba.alimeeting.uisdk.detail.loadMeetingChat
import com.alibaba.alimeeting.uisdk.detail.plugins.chat.AMUIChatMsgManager
import com.alibaba.alimeeting.uisdk.detail.plugins.chat.AMUIMeetingChatActivity
import com.alibaba.icbu.app.seller.R

class AMUIChatActionPlugin(private val pluginPriority: Int = 30) : IAMUIActionPlugin() {
    override fun getPriority(): Int {
        return pluginPriority
    }

    override fun updatePluginConfig(context: Context, config: AMUIPluginConfig) {
        config.title = context.getString(R.string.cloud_meeting_action_menu_chat)
        config.iconRes = R.drawable.ic_cloud_meeting_action_menu_chat
        // With no chat message manager the badge flag is false.
        config.badgeFlag = AMUIChatMsgManager.instance()?.hasNewMessage ?: false
    }

    override fun onClicked(parentActivity: FragmentActivity?, view: View) {
        AMUISessionManager.curDetailPresenter?.run {
            if (parentActivity == null || !isMeetingJoined()) {
                // An ignored click returns before the flag is cleared, so the badge stays.
                return
            }
            AMUIChatMsgManager.instance()?.clearNewMessageFlag()
            // hasMeetingChatPermission is passed to loadMeetingChat. Its result, true when a third
            // party handled the chat, is logged as a string and decides the fallback below.
            val isEnterByThirdParty = view.loadMeetingChat(parentActivity, hasMeetingChatPermission())
            onModulePageEvent(
                "Page_MeetingMoreAction",
                "EnterChat",
                "userHandled",
                isEnterByThirdParty.toString(),
            )
            if (!isEnterByThirdParty) {
                parentActivity.startActivity(Intent(parentActivity, AMUIMeetingChatActivity::class.java))
            }
        }
    }

    override fun getPluginId(): String {
        return "plugin_chat"
    }
}
