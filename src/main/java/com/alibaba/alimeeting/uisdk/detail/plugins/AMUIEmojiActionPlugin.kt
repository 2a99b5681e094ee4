/*
 * Emoji entry of the action menu, with priority 40 by default. It has a fixed title and icon and
 * sets no badge. A click with an activity shows an emoji picker dialog that uses this plugin as
 * its listener, then logs the event. A picked emoji is sent as an interact chat message through
 * the current session manager.
 */
package com.alibaba.alimeeting.uisdk.detail.plugins

import android.content.Context
import android.view.View

import androidx.fragment.app.FragmentActivity

import com.alibaba.alimeeting.uisdk.core.AMUISessionManager
import com.alibaba.alimeeting.uisdk.core.onModulePageEvent
import com.alibaba.alimeeting.uisdk.detail.plugins.chat.AMUIChatMsgManager
import com.alibaba.alimeeting.uisdk.detail.plugins.emoji.AMUIMeetingEmojiSelectFragment
import com.alibaba.alimeeting.uisdk.detail.plugins.emoji.IAMUIEmojiSelectListener
import com.alibaba.icbu.app.seller.R
import com.obravex.meeting.api.AMSDKChatMessage

class AMUIEmojiActionPlugin(private val pluginPriority: Int = 40) : IAMUIActionPlugin(),
    IAMUIEmojiSelectListener {
    override fun getPriority(): Int {
        return pluginPriority
    }

    override fun updatePluginConfig(context: Context, config: AMUIPluginConfig) {
        config.title = context.getString(R.string.cloud_meeting_action_menu_emoji)
        config.iconRes = R.drawable.ic_cloud_meeting_action_menu_emoji
    }

    override fun onClicked(parentActivity: FragmentActivity?, view: View) {
        if (parentActivity == null) {
            return
        }
        // The picker is shown under the tag emoji_dialog through safeShow on the given activity.
        AMUIMeetingEmojiSelectFragment()
            .setEmojiSelectListener(this)
            .safeShow(parentActivity, "emoji_dialog")
        onModulePageEvent(
            "Page_MeetingMoreAction",
            "EnterEmoji",
        )
    }

    override fun onEmojiSelected(emoji: Int) {
        // The emoji Int goes into the message identifier, with the current time in milliseconds as
        // the timestamp. With no current manager or no chat manager nothing is sent, and the third
        // argument to sendChatMessage is null.
        AMUISessionManager.curManager?.apply {
            val interactMessage = AMSDKChatMessage()
            interactMessage.timestamp = System.currentTimeMillis()
            interactMessage.type = "interact"
            interactMessage.identifier = emoji
            AMUIChatMsgManager.instance()?.sendChatMessage(this, interactMessage, null)
        }
    }

    override fun getPluginId(): String {
        return "plugin_emoji"
    }
}
