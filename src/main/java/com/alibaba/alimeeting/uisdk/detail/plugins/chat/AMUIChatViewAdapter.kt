/*
 * Displays chat messages in a RecyclerView from its own list. setData replaces the whole list and
 * redraws everything, and appendData adds one message with an insert notification. Each message's
 * isPublisher flag decides the view type, which picks the publisher or client layout and holder.
 * Each bind also passes the message just before it, so a holder can compare the two.
 */
package com.alibaba.alimeeting.uisdk.detail.plugins.chat

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.alibaba.icbu.app.seller.R

class AMUIChatViewAdapter(private val inflater: LayoutInflater) :
    RecyclerView.Adapter<AMUIChatViewHolder>() {

    private val optimizeMsgTitle = true
    /**
     * The adapter keeps its own copy. setData copies the entries, so later changes to the source
     * list show only after appendData or another setData.
     */
    private val chatData = ArrayList<AMUIChatMessageWrapper>()

    companion object {
        private const val MSG_TYPE_PUBLISHER = 11
        private const val MSG_TYPE_CLIENT = 12
    }

    /**
     * Returns the adapter so calls can be chained.
     */
    fun appendData(message: AMUIChatMessageWrapper): AMUIChatViewAdapter {
        chatData.add(message)
        // Only the new last position is notified. After adding to four items, position 4 is
        // inserted.
        notifyItemInserted(chatData.size - 1)
        return this
    }

    fun setData(messages: List<AMUIChatMessageWrapper>) {
        chatData.clear()
        chatData.addAll(messages)
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        return chatData.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AMUIChatViewHolder {
        // Any view type other than MSG_TYPE_PUBLISHER gets the client holder.
        return if (viewType == MSG_TYPE_PUBLISHER) {
            AMUIPublisherChatViewHolder(
                inflater.inflate(
                    R.layout.layout_cloud_meeting_chat_message_publisher, parent, false
                ), optimizeMsgTitle
            )
        } else {
            AMUIClientChatViewHolder(
                inflater.inflate(
                    R.layout.layout_cloud_meeting_chat_message_client, parent, false
                ), optimizeMsgTitle
            )
        }
    }

    override fun getItemViewType(position: Int): Int {
        return if (chatData[position].isPublisher) {
            MSG_TYPE_PUBLISHER
        } else {
            MSG_TYPE_CLIENT
        }
    }

    override fun onBindViewHolder(holder: AMUIChatViewHolder, position: Int) {
        // The first row has no previous message. Position 0 gives preIndex -1, so null is passed.
        val preIndex = position - 1
        holder.bindData(
            chatData[position],
            if (preIndex >= 0) chatData[preIndex] else null
        )
    }

}
