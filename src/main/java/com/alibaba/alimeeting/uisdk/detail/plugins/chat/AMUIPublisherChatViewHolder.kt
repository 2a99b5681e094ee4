/*
 * Binds one chat row in publisher mode: a time label, then either an emoji-only bubble for
 * "interact" messages or a text bubble for everything else. The previous message decides whether
 * the time label shows, so consecutive publisher messages can share one header when
 * optimizeMsgTitle is on.
 */
package com.alibaba.alimeeting.uisdk.detail.plugins.chat

import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView
import com.alibaba.alimeeting.uisdk.utils.toPx
import com.alibaba.icbu.app.seller.R

/**
 * 发布会模式下的聊天消息 ViewHolder
 */
class AMUIPublisherChatViewHolder(
    itemView: View,
    private val optimizeMsgTitle: Boolean
) : AMUIChatViewHolder(itemView) {
    override fun bindData(curMsg: AMUIChatMessageWrapper, preMsg: AMUIChatMessageWrapper?) {
        itemView.findViewById<TextView>(R.id.chatTime).apply {
            // The label hides only when the flag is on and both this and the previous message are
            // publisher ones; the first row (preMsg null) always shows it.
            if (optimizeMsgTitle && curMsg.isPublisher && preMsg != null && preMsg.isPublisher) {
                visibility = View.GONE
            } else {
                visibility = View.VISIBLE
            }
            text = curMsg.msg.timestamp.formatTime()
        }
        // Each branch resets the backgrounds and size that the other branch sets, because a
        // recycled row may last have shown the other kind of message.
        if (curMsg.msg.type == "interact") {
            itemView.findViewById<RelativeLayout>(R.id.chatLayout)
                .setBackgroundResource(0)

            val tempEmojresId = curMsg.msg.identifier.typeToEmojiRes()
            // An identifier with no emoji maps to resource 0, which clears the background and
            // leaves an empty 16x16 cell.
            val emojiResId = tempEmojresId ?: 0
            itemView.findViewById<TextView>(R.id.chatContent).apply {
                setBackgroundResource(emojiResId)
                text = ""
                layoutParams.height = 16.toPx(itemView.context)
                layoutParams.width = 16.toPx(itemView.context)
            }

        } else {
            itemView.findViewById<RelativeLayout>(R.id.chatLayout)
                .setBackgroundResource(R.drawable.bg_cloud_meeting_chat_message_publish)

            val msgText = handleInputText(curMsg.msg.text)
            itemView.findViewById<TextView>(R.id.chatContent).apply {
                text = msgText
                setBackgroundResource(0)
                layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
                layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT
            }
        }

    }
}
