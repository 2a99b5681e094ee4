/*
 * Renders a structured chat message (text with @-mentions, image and video elements) along with an
 * optional translation panel below it, and provides the long-press action menu. onBindView clears
 * the per-bind translation state and works out a status from the translate info or from the
 * input-translate ext text. It then fills the struct view and the translation views, and records
 * whether translated text is shown. displayActionMenu, copy and forward read those cached strings
 * and the flag, so they act on whatever the most recent bind produced. A long-press on the bubble
 * opens the menu in normal mode, and a long-press on the translation panel opens it in non-normal
 * mode, so copy and forward use the translated or source text instead of the message.
 */
package com.alibaba.hermes.im.model.impl

import android.alibaba.image.base.ImageRouteInterface
import android.alibaba.image.sdk.pojo.CacheFile
import android.alibaba.support.analytics.PageTrackInfo
import android.alibaba.support.base.dialog.ContextMenuDialog
import android.alibaba.track.base.BusinessTrackInterface
import android.alibaba.track.base.model.TrackMap
import android.content.Context
import android.content.res.ColorStateList
import android.text.TextUtils
import android.view.View
import android.widget.AdapterView
import android.widget.TextView

import androidx.annotation.VisibleForTesting
import androidx.core.content.ContextCompat
import androidx.core.widget.TextViewCompat

import com.alibaba.android.intl.imbase.chat.pojo.ChatCoreParam
import com.alibaba.hermes.AliSourcingHermesRouteImpl
import com.alibaba.hermes.im.FullTextActivity
import com.alibaba.hermes.im.control.translate.model.ChatMessageMenuItem
import com.alibaba.hermes.im.control.translate.model.ChatMessageMenuItem.*
import com.alibaba.hermes.im.control.translate.utils.TranslateUtil
import com.alibaba.hermes.im.presenter.PresenterChat
import android.alibaba.hermes.im.presenter.PresenterTranslate
import com.alibaba.hermes.im.util.HtmlUtil
import com.alibaba.hermes.im.view.ChatMessageMenuDialog
import android.alibaba.hermes.im.view.EmojiTextView
import com.alibaba.hermes.im.view.StructMessageView
import com.alibaba.icbu.app.seller.R
import android.alibaba.im.common.message.ForwardMessage
import android.alibaba.im.common.model.translate.TranslateInfo
import com.alibaba.im.common.utils.HermesUtils
import android.alibaba.openatm.model.ImMessage
import com.alibaba.openatm.openim.model.IMsgStructElement
import com.alibaba.openatm.openim.model.MsgStructElementAt
import com.alibaba.openatm.openim.model.MsgStructElementImage
import com.alibaba.openatm.openim.model.MsgStructElementVideo
import com.alibaba.openatm.util.ImUtils

/**
 * Chat list item for structured messages; mMessage, mPresenterChat, mPresenterTranslate, mContext
 * and the colors used below are inherited from ContactsChattingItem.
 */
class StructChattingItem(
        context: Context?,
        message: ImMessage?,
        type: Int,
        chatPresenter: PresenterChat?,
        pageInfo: PageTrackInfo?,
        showAvatar: Boolean) : ContactsChattingItem(context, message, type, chatPresenter, pageInfo, showAvatar) {

    /**
     * Set by onBindView: null when there is no translate info or the state is not 2 or 3/4, the
     * translated content for state 2, and an empty string for states 3/4. copy and forward use it
     * when it is non-empty.
     */
    private var mTranslatedContent: String? = null
    /**
     * Ext text of an input-translate item, read only when no translate info exists; a non-empty
     * value produces status 5.
     */
    private var mInputTranslateSource: String? = null
    /**
     * True when the last bind showed the translation panel; displayActionMenu uses it to choose
     * between UNDO_TRANSLATE and TRANSLATE.
     */
    private var mIsTranslatedTextShown = false

    /**
     * The superclass handling runs first, then the menu opens in normal mode, so its actions apply
     * to the original message.
     */
    override fun onItemLongClick(view: View?, position: Int) {
        super.onItemLongClick(view, position)
        displayActionMenu(true)
    }

    /**
     * The click listener looks up this same list by position, so the order in which items are
     * added is the order they are shown and dispatched; with no message, nothing opens.
     */
    private fun displayActionMenu(normalAction: Boolean) {
        if (mMessage == null) {
            return
        }
        val menus: ArrayList<ChatMessageMenuItem> = ArrayList()
        menus.add(COPY)
        if (supportForward()) {
            menus.add(FORWARD)
        }
        // Input-translate items get show/hide toggles instead of translate/undo. Example: useSrc
        // true with the show-source switch open adds TRANSLATE_RESULT_HIDE; useSrc false with the
        // switch closed adds TRANSLATE_ORI_SHOW.
        if (!TextUtils.isEmpty(TranslateUtil.getInputTranslateItemExtText(mMessage))) {
            val useSrc = TranslateUtil.isSendTranslateItemUseSourceContent(mMessage)
            if (TranslateUtil.inputTranslateShowSourceOpen()) {
                menus.add(if (useSrc) TRANSLATE_RESULT_HIDE else TRANSLATE_ORI_HIDE)
            } else {
                menus.add(if (useSrc) TRANSLATE_RESULT_SHOW else TRANSLATE_ORI_SHOW)
            }
        } else {
            if (mIsTranslatedTextShown) {
                menus.add(UNDO_TRANSLATE)
            } else {
                menus.add(TRANSLATE)
            }
        }
        if (supportReply(this)) {
            menus.add(REPLY)
        }
        if (supportRecall()) {
            menus.add(RECALL)
        }
        if (supportDelete()) {
            menus.add(DELETE)
        }
        // Debug menus go last; the else branch below passes any of them to
        // handleDialogMenusForDebug.
        if (mDebugOrHook) {
            menus.addAll(debugMenus)
        }
        val dialog: ContextMenuDialog = ChatMessageMenuDialog(mContext, menus)
        dialog.setOnItemClickListener(AdapterView.OnItemClickListener { parent: AdapterView<*>?, view1: View?, position: Int, id: Long ->
            val menu = menus[position]
            when (menu) {
                COPY -> {
                    copy(normalAction)
                    return@OnItemClickListener
                }
                FORWARD -> {
                    forward(normalAction)
                    return@OnItemClickListener
                }
                RECALL -> {
                    recall()
                    return@OnItemClickListener
                }
                REPLY -> {
                    mPresenterChat.replyMessage(mMessage, false)
                    BusinessTrackInterface.getInstance().onClickEvent(mPageTrackInfo, "ReplyWithType", TrackMap("replyType", "text"))
                    return@OnItemClickListener
                }
                DELETE -> {
                    deleteMessage()
                    return@OnItemClickListener
                }
                TRANSLATE -> {
                    translateMessage()
                    // Tracks the click with the message id and the translate presenter's current
                    // target language code.
                    val uTParams2 = TrackMap("messageId", mMessage.id).addMap("dstLang", mPresenterTranslate!!.targetLangCode)
                    BusinessTrackInterface.getInstance().onClickEvent(mPageTrackInfo, "SingleTranslate", uTParams2)
                    return@OnItemClickListener
                }
                UNDO_TRANSLATE -> {
                    // Removes the show-when-failed mark that translateMessage set for this id and
                    // resets the message's translate state; when there is no translate presenter,
                    // only the tracking runs.
                    if (mPresenterTranslate != null) {
                        mPresenterTranslate!!.removeShowTranslatedMessageWhenFailed(mMessage.id)
                        mPresenterTranslate!!.resetTranslate(mMessage)
                    }
                    val params = TrackMap("messageId", mMessage.id)
                    BusinessTrackInterface.getInstance().onClickEvent(mPageTrackInfo, "SingleUndoTranslate", params)
                    return@OnItemClickListener
                }
                // Both hide variants lead to toggleSource(false), and both show variants lead to
                // toggleSource(true); the RESULT/ORI distinction only changes the menu label.
                TRANSLATE_RESULT_HIDE, TRANSLATE_ORI_HIDE -> {
                    if (mPresenterTranslate != null) {
                        mPresenterTranslate!!.toggleSource(false)
                    }
                    BusinessTrackInterface.getInstance().onClickEvent(mPageTrackInfo, "TranslatedMessageHideOriginal")
                    return@OnItemClickListener
                }
                TRANSLATE_RESULT_SHOW, TRANSLATE_ORI_SHOW -> {
                    if (mPresenterTranslate != null) {
                        mPresenterTranslate!!.toggleSource(true)
                    }
                    BusinessTrackInterface.getInstance().onClickEvent(mPageTrackInfo, "TranslatedMessageShowOriginal")
                    return@OnItemClickListener
                }
                else -> {
                    handleDialogMenusForDebug(menu)
                    return@OnItemClickListener
                }
            }
        })
        dialog.show()
        // Tracking runs once the dialog is shown, whichever item is picked later.
        BusinessTrackInterface.getInstance().onClickEvent(mPageTrackInfo, "MessagePress", TrackMap("msgId", mMessage.id).addMap("cId", mMessage.conversationId))
    }

    /**
     * The message id is marked as show-when-failed before the request is posted, so the mark is
     * already in place when the translation is issued.
     */
    private fun translateMessage() {
        mPresenterTranslate!!.setShowTranslatedMessageWhenFailed(mMessage.id)
        mPresenterTranslate!!.post(mMessage, mPresenterChat)
    }

    /**
     * Normal mode copies the message text. Otherwise it copies the translated content, falling
     * back to the input-translate source when that content is null or empty; after a failed
     * translation (state 3/4) the content is "" and mInputTranslateSource was cleared, so the
     * fallback is null.
     */
    @VisibleForTesting
    fun copy(normalAction: Boolean) {
        if (normalAction) {
            HermesUtils.copyMsgText(context, mMessage)
        } else {
            val copyContent = if (!TextUtils.isEmpty(mTranslatedContent)) mTranslatedContent else mInputTranslateSource
            HermesUtils.copyText(context, copyContent)
        }
        BusinessTrackInterface.getInstance().onClickEvent(mPageTrackInfo, "Copy", TrackMap("msgId", mMessage.id).addMap("normalAction", normalAction))
    }

    /**
     * Normal mode forwards the message by id and conversation; otherwise it builds a text-only
     * ForwardMessage using the same translated-or-source fallback as copy. selfAliId is set in
     * both cases before forwardCheckUser.
     */
    @VisibleForTesting
    fun forward(normalAction: Boolean) {
        val forwardMessage: ForwardMessage
        if (normalAction) {
            forwardMessage = ForwardMessage(mMessage.id, mMessage.conversationId)
        } else {
            val copyContent = if (!TextUtils.isEmpty(mTranslatedContent)) mTranslatedContent else mInputTranslateSource
            forwardMessage = ForwardMessage(copyContent)
        }
        forwardMessage.selfAliId = mSelfAliId
        mPresenterChat.forwardCheckUser(forwardMessage)
        BusinessTrackInterface.getInstance().onClickEvent(mPageTrackInfo, "Forward", TrackMap("msgId", mMessage.id).addMap("normalAction", normalAction))
    }

    override fun onBindView(container: View, msg: ImMessage, isSend: Boolean) {
        val holder = container.tag as StructChattingType.StructViewHolder
        var translateStateText: String? = null
        var subComplete: TranslateInfo? = null
        // 0: none, 1: translating, 2: translated, 3/4: failed, 5: input translate source
        var status = 0
        // Both cached strings are cleared on every bind so that text from an earlier bound message
        // never reaches the menu actions.
        mTranslatedContent = null
        mInputTranslateSource = null
        // Translate info takes precedence; the input-translate ext text is checked only when there
        // is none, so status 5 can occur only without translate info.
        subComplete = TranslateUtil.getTranslateInfoCompatResultBySend(mSelfAliId, msg, mSelfMessage)
        if (subComplete != null) {
            status = subComplete.state
        } else {
            mInputTranslateSource = TranslateUtil.getInputTranslateItemExtText(msg)
            if (!TextUtils.isEmpty(mInputTranslateSource)) {
                status = 5
            }
        }
        when (status) {
            0 -> {

            }
            1 -> {
                translateStateText = mContext.getString(R.string.im_translation_message_translating)
                holder.stateText?.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_chat_translate_small, 0, 0, 0)
            }
            2 -> {
                // subComplete is non-null here because status 2 can only come from its state.
                mTranslatedContent = subComplete!!.content
                translateStateText = TranslateUtil.getTranslateStateFlag(mContext, msg, subComplete)
                holder.stateText?.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_chat_translate_small, 0, 0, 0)
            }
            3, 4 -> {
                // An empty string, together with mInputTranslateSource still null (translate info
                // exists), fails the check below, so the panel is hidden; the state text computed
                // here is therefore not displayed.
                mTranslatedContent = ""
                translateStateText = TranslateUtil.getTranslateModelName(mContext, msg)
                holder.stateText?.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_chat_translate_small, 0, 0, 0)
            }
            5 -> {
                translateStateText = TranslateUtil.getTranslateModelName(mContext, msg)
                holder.stateText?.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_chat_translate_small, 0, 0, 0)
            }
            else -> {

            }
        }
        val structView = holder.mStructView
        // -0x1 as an ARGB int is 0xFFFFFFFF, opaque white, used for highlighted text.
        structView?.setTextColor(if (isSend) sendTextColor else receiveTextColor)
        structView?.setActionColor(systemTextActionColor)
        structView?.setHighlightBgColor(systemTextActionColor)
        structView?.setHighlightTextColor(-0x1)
        structView?.setTextSize(structView.resources.getDimensionPixelSize(R.dimen.hermes_chart_text).toFloat())
        structView?.setMessage(msg)
        // A long click on any element goes through onItemLongClick to the normal-mode menu.
        // Tapping an @ element opens that user's profile, except @all, which does nothing. Tapping
        // an image opens the gallery with that single file at index 0, and tapping video does
        // nothing.
        structView?.setActionCallback(object : StructMessageView.ActionCallback {
            override fun onAction(msgStructElement: IMsgStructElement, isLongClick: Boolean) {
                if (isLongClick) {
                    onItemLongClick(structView, 0)
                } else if (msgStructElement is MsgStructElementAt) {
                    if (msgStructElement.atAll) {
                        return
                    }
                    val coreParam = ChatCoreParam.Builder()
                            .selfAliId(mSelfAliId)
                            .targetAliId(msgStructElement.atAliId)
                            .conversationId(mPresenterChat.conversationId)
                            .chatToken(mPresenterChat.chatToken)
                            .fromPage(fromPageForNextFromChatting)
                            .fromBizType("StructItemAtClick").build()
                    AliSourcingHermesRouteImpl.openImProfile(context, coreParam)
                } else if (msgStructElement is MsgStructElementImage) {
                    ImageRouteInterface.getInstance().startGalleryBrowserAli(context, arrayListOf(CacheFile().apply {
                        setUri(msgStructElement.url)
                    }), 0, false)
                } else if (msgStructElement is MsgStructElementVideo) {

                }
            }
        })
        if (TextUtils.isEmpty(mTranslatedContent) && TextUtils.isEmpty(mInputTranslateSource)) {
            // 没有译文也没有附属文本，相当于没有译文或译文失败，所以隐藏掉译文View即可，因为已经bind model，所以不用再处理其他view
            mIsTranslatedTextShown = false
            holder.translatedContentView!!.visibility = View.GONE
            holder.sourceLine!!.visibility = View.GONE
        } else {
            // The flag is set before the views are filled, so the next menu offers UNDO_TRANSLATE
            // or the toggles to match.
            mIsTranslatedTextShown = true
            setItemAppearance(holder, isSend)
            holder.translatedContentView!!.visibility = View.VISIBLE
            holder.sourceLine!!.visibility = View.VISIBLE
            // The translation text wins. Otherwise the source text appears only while the
            // show-source switch is open; if not, the text view is hidden but the panel and the
            // state label remain visible. Example: status 5 with the switch closed shows only the
            // model-name label.
            if (!TextUtils.isEmpty(mTranslatedContent)) {
                holder.translatedText?.visibility = View.VISIBLE
                holder.translatedText?.text = EmojiTextView.getSmilySpan(mContext, HtmlUtil.removePTag(mTranslatedContent))
            } else if (TranslateUtil.inputTranslateShowSourceOpen()) {
                holder.translatedText?.visibility = View.VISIBLE
                holder.translatedText?.text = EmojiTextView.getSmilySpan(mContext, HtmlUtil.removePTag(mInputTranslateSource))
            } else {
                holder.translatedText?.visibility = View.GONE
                holder.translatedText?.text = ""
            }
            holder.stateText?.text = translateStateText
            // The panel's long-press opens the menu in non-normal mode and returns true to consume
            // the event, so the bubble's own long-press does not also fire.
            holder.translatedContentView!!.setOnLongClickListener {
                displayActionMenu(false)
                true
            }
        }
    }

    /**
     * The translation text, link color, state label and its compound drawable tint all follow the
     * bubble's send or receive text color, so the panel matches the message text.
     */
    private fun setItemAppearance(holder: StructChattingType.StructViewHolder, isSender: Boolean) {
        val mainTextColor = if (isSender) sendTextColor else receiveTextColor
        holder.translatedText?.setTextColor(mainTextColor)
        holder.translatedText?.setLinkTextColor(mainTextColor)
        holder.stateText?.setTextColor(mainTextColor)
        holder.stateText?.let { TextViewCompat.setCompoundDrawableTintList(it, ColorStateList.valueOf(mainTextColor)) }
        // Sent bubbles use the white item color for the divider line and received bubbles use the
        // tertiary one.
        val sourceLineColor = if (isSender) ContextCompat.getColor(context, R.color.text_chat_item_white) else ContextCompat.getColor(context, R.color.text_chat_item_tertiary)
        holder.sourceLine?.setBackgroundColor(sourceLineColor)
    }

    /**
     * Opens the full-text screen with the raw element content; when that content is empty, the
     * screen is still launched and the case is also reported to monitoring with the message and
     * conversation ids.
     */
    override fun onDoubleTap(view: View?) {
        super.onDoubleTap(view)
        FullTextActivity.start(context, mMessage.messageElement.content(), false)
        if (TextUtils.isEmpty(mMessage.messageElement.content())) {
            ImUtils.monitorUT("StructItemDoubleTapContentEmpty", TrackMap("msgId", mMessage.id).addMap("cId", mMessage.conversationId))
        }
    }

}
