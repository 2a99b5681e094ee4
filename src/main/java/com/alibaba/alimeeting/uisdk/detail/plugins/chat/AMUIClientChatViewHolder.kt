/*
 * Binds one chat message into a recycled row, setting the sender name, time and content each time.
 * When optimizeMsgTitle is set and isSameUser matches the current and previous message, the name
 * and time are hidden. Messages of type "interact" are drawn as a 16 dp emoji background with no
 * text. All other messages show text from handleInputText at wrap-content size.
 */
package com.alibaba.alimeeting.uisdk.detail.plugins.chat

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.alibaba.alimeeting.uisdk.utils.toPx
import com.alibaba.icbu.app.seller.R

class AMUIClientChatViewHolder(itemView: View, private val optimizeMsgTitle:Boolean) :
    AMUIChatViewHolder(itemView) {
    override fun bindData(curMsg: AMUIChatMessageWrapper, preMsg: AMUIChatMessageWrapper?) {
        val chatTime = itemView.findViewById<TextView>(R.id.chatTime)
        // Both branches set visibility because rows are reused, so a header hidden for an earlier
        // message must be shown again here.
        if(optimizeMsgTitle && isSameUser(curMsg, preMsg)){
            itemView.findViewById<TextView>(R.id.chatUser).visibility= View.GONE
            chatTime.visibility= View.GONE
        }else{
            itemView.findViewById<TextView>(R.id.chatUser).visibility= View.VISIBLE
            chatTime.visibility= View.VISIBLE
        }
        itemView.findViewById<TextView>(R.id.chatUser).text = curMsg.userName
        chatTime.text = curMsg.msg.timestamp.formatTime()
        if (curMsg.msg.type == "interact") {
            // A null result falls back to 0, which setBackgroundResource treats as no background.
            val typeRes: Int = curMsg.msg.identifier.typeToEmojiRes() ?: 0
            itemView.findViewById<TextView>(R.id.chatContent).setBackgroundResource(typeRes)
            itemView.findViewById<TextView>(R.id.chatContent).text = ""
            itemView.findViewById<TextView>(R.id.chatContent).layoutParams.height =
                16.toPx(itemView.context)
            itemView.findViewById<TextView>(R.id.chatContent).layoutParams.width =
                16.toPx(itemView.context)
        } else {
            // A recycled row may still hold emoji settings, so the background and fixed 16 dp size
            // are reset before the text is shown.
            itemView.findViewById<TextView>(R.id.chatContent).setBackgroundResource(0)
            val content = handleInputText(curMsg.msg.text)
            itemView.findViewById<TextView>(R.id.chatContent).text = content
            itemView.findViewById<TextView>(R.id.chatContent).layoutParams.height =
                ViewGroup.LayoutParams.WRAP_CONTENT
            itemView.findViewById<TextView>(R.id.chatContent).layoutParams.width =
                ViewGroup.LayoutParams.WRAP_CONTENT
        }
    }
}
