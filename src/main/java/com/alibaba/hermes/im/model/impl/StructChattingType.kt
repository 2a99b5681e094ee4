/*
 * Renders structured chat messages. onCreateView inflates the struct item layout, keeps its child
 * views in a StructViewHolder set as the view tag, and configures the StructMessageView.
 * convertDataToItemView records the latest message, presenter and page tracking info, then wraps
 * the message in a StructChattingItem. onCreateView reads mChatPresenter, a lateinit field that
 * only convertDataToItemView sets, so a conversion must run first or that read throws.
 */
package com.alibaba.hermes.im.model.impl

import android.alibaba.support.analytics.PageTrackInfo
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.alibaba.hermes.im.model.ChattingMultiItem
import com.alibaba.hermes.im.presenter.PresenterChat
import com.alibaba.hermes.im.util.ktext.dp
import com.alibaba.hermes.im.view.StructMessageView
import com.alibaba.icbu.app.seller.R
import android.alibaba.openatm.model.ImMessage

class StructChattingType : ContactChattingType() {

    /**
     * Overwritten on every convertDataToItemView call, so it holds only the most recently
     * converted message.
     */
    lateinit var mMessage: ImMessage

    lateinit var mPageTrackInfo: PageTrackInfo

    lateinit var mChatPresenter: PresenterChat

    override fun onCreateView(
        context: Context?,
        inflater: LayoutInflater,
        parent: ViewGroup?
    ): View? {
        val structView = inflater.inflate(R.layout.item_hermes_chatting_type_struct, parent, false)
        val holder = StructViewHolder()
        holder.mStructView = structView.findViewById(R.id.chat_struct_view)
        holder.sourceLine = structView.findViewById(R.id.chat_source_line)
        holder.translatedContentView = structView.findViewById(R.id.chat_text_translate_content)
        holder.translatedText = structView.findViewById(R.id.textview_translated)
        holder.stateText = structView.findViewById(R.id.chat_text_translate_state)

        // Attaching the holder as the tag lets code that holds the root view get its child views
        // back without looking them up again.
        structView.tag = holder
        holder.mStructView?.setLineSpacing(1f.dp)
        holder.mStructView?.setBizModule("chat_message_struct")

        holder.mStructView?.setImageBrokenImage(R.drawable.ic_err_pic)
        holder.mStructView?.setVersionNotSupportNote(context?.getString(R.string.note_struct_msg_version_not_support))
        // Throws UninitializedPropertyAccessException if convertDataToItemView has not yet
        // assigned mChatPresenter.
        holder.mStructView?.setSelfAliId(mChatPresenter.selfAliId)

        return structView
    }

    override fun convertDataToItemView(context: Context, imMessage: ImMessage, chatPresenter: PresenterChat, showAvatar: Boolean, pageInfo: PageTrackInfo): ChattingMultiItem<ImMessage> {
        mChatPresenter = chatPresenter
        mMessage = imMessage
        mPageTrackInfo = pageInfo
        // type is inherited from the parent class, and the item receives the same presenter and
        // page info just stored.
        return StructChattingItem(context, imMessage, type, chatPresenter, pageInfo, showAvatar)
    }

    override fun getSchema(): String {
        // Fixed schema key for this chatting type.
        return "_schema_struct"
    }

    /**
     * Each field is null when the inflated layout has no view with the matching id.
     */
    class StructViewHolder {
        var mStructView: StructMessageView? = null
        var sourceLine: View? = null
        var translatedContentView: View? = null
        var translatedText: TextView? = null
        var stateText: TextView? = null
    }
}
