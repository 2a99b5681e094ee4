/*
 * Keeps the chat history for the current meeting in memory, capped at MAX_REVIEW_COUNT. Incoming
 * messages go through onChatMessage. Local messages go through sendChatMessage, which stores them
 * and also emits them on a LiveData. After each stored message the single listener is told. A
 * plain-text message from someone else sets an unread flag, and also sets the navigation-bar
 * reminder when the chat activity is not on top. onMeetingJoined resets the history when the
 * meeting changes, and release clears both the history and the listener.
 */
package com.alibaba.alimeeting.uisdk.detail.plugins.chat

import android.text.TextUtils

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.alibaba.alimeeting.uisdk.core.AMUISessionManager
import com.alibaba.alimeeting.uisdk.detail.widget.AMUINavigationBarManager
import com.obravex.meeting.api.AMSDKActionCallBack
import com.obravex.meeting.api.AMSDKChatMessage
import com.obravex.meeting.api.AMSDKMeetingManager

class AMUIChatMsgManager {
    private val chatMsgList: ArrayList<AMUIChatMessageWrapper> = ArrayList()
    private var chatMsgListener: IAMUIMessageAddedListener? = null
    private var curMeetingUuid: String? = null
    var hasNewMessage = false
        private set

    fun clearNewMessageFlag() {
        hasNewMessage = false
    }

    private var localMsgObservable = MutableLiveData<AMUIChatMessageWrapper>()

    fun localMsgObservable(): LiveData<AMUIChatMessageWrapper> {
        return localMsgObservable
    }

    /**
     * TextUtils.equals treats two nulls as equal, so joining with a null UUID twice keeps the
     * history.
     */
    fun onMeetingJoined(meetingUuid: String?) {
        if (!TextUtils.equals(
                curMeetingUuid,
                meetingUuid
            )
        ) {
            chatMsgList.clear()
        } else {
            // 同一个会议避免 onMeetingJoined 多次进入导致消息被清理
            if (chatMsgList.size > MAX_REVIEW_COUNT) {
                chatMsgList.clear()
            }
        }
        curMeetingUuid = meetingUuid
    }

    fun sendChatMessage(
        manager: AMSDKMeetingManager,
        msg: AMSDKChatMessage,
        callback: AMSDKActionCallBack?
    ) {
        // The message is handed to the SDK first. It is then stored with isPublisher = true, so it
        // never sets the unread flag and the adapter shows it with the publisher layout. The name
        // is null when there is no publisher client.
        manager.sendChatMessage(msg, callback)
        val name = manager.publisherClient?.name
        val wrapper =
            AMUIChatMessageWrapper(msg, true, name)
        onChatMessage(wrapper)
        // LiveData.setValue must run on the main thread. This still runs for ask and interact
        // messages, even though onChatMessage does not store them.
        localMsgObservable.value = wrapper
    }

    fun onChatMessage(msg: AMUIChatMessageWrapper) {
        // These types return before being stored and before the listener is notified.
        if (msg.msg.type == "interact" || msg.msg.type == "ask") {
            // ask 和 interact 不存储
            return
        }

        if (msg.msg.type == "plainText" && !msg.isPublisher) {
            // 并且聊天室当前不在前台
            if (AMUISessionManager.getTopFragmentActivity() !is AMUIMeetingChatActivity) {
                AMUINavigationBarManager.instance()?.setRemindFlag(true)
            }
            hasNewMessage = true
        }

        chatMsgList.add(msg)
        // When the list grows past the cap, the oldest entry is removed. The 201st message pushes
        // out index 0, leaving 200.
        if (chatMsgList.size > MAX_REVIEW_COUNT) {
            chatMsgList.removeAt(0)
        }
        chatMsgListener?.onMessageAdded(msg)
    }

    fun getChatMessages(): List<AMUIChatMessageWrapper> {
        // Returns the backing list itself, so later additions and clears show through this
        // reference.
        return chatMsgList
    }

    fun setMessageListener(chatMsgListener: IAMUIMessageAddedListener?) {
        this.chatMsgListener = chatMsgListener
    }

    fun release() {
        chatMsgList.clear()
        chatMsgListener = null
    }

    companion object {
        private const val TAG = "ChatMsgManager"
        private const val MAX_REVIEW_COUNT = 200
        fun instance(): AMUIChatMsgManager {
            // The !! throws a NullPointerException if the session manager has no registered
            // instance.
            return AMUISessionManager.getManager(AMUIChatMsgManager::class.java)!!
        }
    }
}
