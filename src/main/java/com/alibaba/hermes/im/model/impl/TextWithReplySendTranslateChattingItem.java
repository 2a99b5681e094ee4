/*
 * Shows a reply message whose body was sent through input translation. Binding runs the reply
 * binding of TextWithReplyChattingItem first, then replaces the background. It shows the
 * pre-translation source text in grey under a line when that text exists and the show-source
 * setting is on. displayActionMenu builds a long-press menu with copy, forward, reply, recall, one
 * translation toggle and debug entries, then dispatches the selected entry. Unlike
 * TextSendTranslateChatItem, this menu has no delete entry, and a reply is tracked with
 * getReplyType().
 */
package com.alibaba.hermes.im.model.impl;

import android.alibaba.support.analytics.PageTrackInfo;
import android.alibaba.support.base.dialog.ContextMenuDialog;
import android.alibaba.track.base.BusinessTrackInterface;
import android.alibaba.track.base.model.TrackMap;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.alibaba.hermes.im.control.translate.model.ChatMessageMenuItem;
import com.alibaba.hermes.im.control.translate.utils.TranslateUtil;
import com.alibaba.hermes.im.presenter.PresenterChat;
import com.alibaba.hermes.im.util.HtmlUtil;
import com.alibaba.hermes.im.view.ChatMessageMenuDialog;
import android.alibaba.im.common.message.ForwardMessage;
import com.alibaba.im.common.utils.HermesUtils;
import android.alibaba.openatm.model.ImMessage;

import java.util.ArrayList;
import java.util.List;
import com.alibaba.hermes.im.view.EmojiTextView;

public class TextWithReplySendTranslateChattingItem extends TextWithReplyChattingItem{
    public TextWithReplySendTranslateChattingItem(Context context, ImMessage message, int type, PresenterChat presenterChat, PageTrackInfo pageTrackInfo, boolean isSend) {
        super(context, message, type, presenterChat, pageTrackInfo, isSend);
        // Marks this item as an input-translation reply.
        mTranslateType = "translate_input";
    }

    @Override
    public void displayActionMenu() {
        // With no message bound, no menu is shown.
        if(mMessage == null) return;

        // The click handler indexes this list by position, so the order added here is the order
        // shown.
        final List<ChatMessageMenuItem> menuItems = new ArrayList<>();
        menuItems.add(ChatMessageMenuItem.COPY);
        if (supportForward()) {
            menuItems.add(ChatMessageMenuItem.FORWARD);
        }

        if (isChatNormal()) {
            menuItems.add(ChatMessageMenuItem.REPLY);
        }
        if (supportRecall()) {
            menuItems.add(ChatMessageMenuItem.RECALL);
        }

        // Adds exactly one toggle entry. The show-source setting decides between the hide and show
        // pair, and whether the message uses its source content decides which entry of that pair
        // is added.
        final boolean isOriTextDisplayed = TranslateUtil.isSendTranslateItemUseSourceContent(mMessage);
        boolean sourceOpen = TranslateUtil.inputTranslateShowSourceOpen();
        if (sourceOpen) {
            menuItems.add(isOriTextDisplayed ? ChatMessageMenuItem.TRANSLATE_RESULT_HIDE : ChatMessageMenuItem.TRANSLATE_ORI_HIDE);
        } else {
            menuItems.add(isOriTextDisplayed ? ChatMessageMenuItem.TRANSLATE_RESULT_SHOW : ChatMessageMenuItem.TRANSLATE_ORI_SHOW);
        }

        if (mDebugOrHook) {
            menuItems.addAll(getDebugMenus());
        }

        ContextMenuDialog dialog = new ChatMessageMenuDialog(mContext, menuItems);
        dialog.setOnItemClickListener((parent, itemView, position, id) -> {
            // The dialog position maps directly to an index in menuItems.
            ChatMessageMenuItem item = menuItems.get(position);
            if (ChatMessageMenuItem.COPY == item) {
                HermesUtils.copyMsgText(getContext(), mMessage);
                BusinessTrackInterface.getInstance().onClickEvent(mPageTrackInfo, "TranslatedMessageCopy");
            } else if (ChatMessageMenuItem.FORWARD == item) {
                ForwardMessage forwardMessage;
                forwardMessage = new ForwardMessage(mMessage.getId(), mMessage.getConversationId());
                forwardMessage.selfAliId = mSelfAliId;
                mPresenterChat.forwardCheckUser(forwardMessage);
                BusinessTrackInterface.getInstance().onClickEvent(mPageTrackInfo, "TranslatedMessageForward");
            } else if (ChatMessageMenuItem.REPLY == item) {
                mPresenterChat.replyMessage(mMessage, false);
                // The reply type comes from getReplyType(), not from a fixed string.
                BusinessTrackInterface.getInstance().onClickEvent(mPageTrackInfo, "ReplyWithType", new TrackMap("replyType", getReplyType()));
            } else if (ChatMessageMenuItem.RECALL == item) {
                recall();
            } else if (ChatMessageMenuItem.TRANSLATE_RESULT_HIDE == item
                    || ChatMessageMenuItem.TRANSLATE_ORI_HIDE == item) {
                // Without a translate presenter nothing is toggled, but the tracking event is
                // still sent.
                if (mPresenterTranslate != null) {
                    mPresenterTranslate.toggleSource(false);
                }
                BusinessTrackInterface.getInstance().onClickEvent(mPageTrackInfo, "TranslatedMessageHideOriginal");
            } else if (ChatMessageMenuItem.TRANSLATE_RESULT_SHOW == item
                    || ChatMessageMenuItem.TRANSLATE_ORI_SHOW == item) {
                if (mPresenterTranslate != null) {
                    mPresenterTranslate.toggleSource(true);
                }
                BusinessTrackInterface.getInstance().onClickEvent(mPageTrackInfo, "TranslatedMessageShowOriginal");
            } else {
                // Any entry not matched above, such as a debug menu entry, goes to the debug
                // handler.
                handleDialogMenusForDebug(item);
            }
        });
        dialog.show();
        // The long-click tracking event fires after the dialog is shown.
        trackMessageLongClick();
    }

    @Override
    public void onBindView(View view, ImMessage message, boolean sendFlag) {
        // The parent binds the reply name and quoted content first. The tag must pass both the
        // parent's holder cast and the cast below, and the background set by the parent is then
        // replaced.
        super.onBindView(view, message, sendFlag);
        TextWithReplySendTranslateChattingType.Holder holder = (TextWithReplySendTranslateChattingType.Holder) view.getTag();
        view.setBackgroundResource(getContentBg(sendFlag));
        // colorGrey is used for the source text whether the message was sent or received.
        int color = colorGrey;
        holder.sourceText.setTextColor(color);

        holder.sourceText.setLinkTextColor(color);

        String sourceText = TranslateUtil.getInputTranslateItemExtText(message);
        // The source text is shown only when the extension text is non-empty and the show-source
        // setting is on; otherwise the line and the text are hidden.
        boolean showSourceText = !TextUtils.isEmpty(sourceText) && TranslateUtil.inputTranslateShowSourceOpen();

        if (showSourceText) {
            holder.sourceLine.setVisibility(View.VISIBLE);
            holder.sourceText.setVisibility(View.VISIBLE);
            String source = HermesUtils.replaceNewLineCode(sourceText);
            // Paragraph tags are stripped from the source text before emoji spans are built.
            CharSequence charSequence = HtmlUtil.removePTag(source);
            charSequence = EmojiTextView.getSmilySpan(mContext, charSequence);
            holder.sourceText.setText(charSequence);
        } else {
            holder.sourceLine.setVisibility(View.GONE);
            holder.sourceText.setVisibility(View.GONE);
        }
    }
}
