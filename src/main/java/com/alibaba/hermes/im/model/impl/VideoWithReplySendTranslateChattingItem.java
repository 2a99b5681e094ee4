/*
 * Sent-message variant of the video reply bubble with input translation. It replaces the
 * long-press menu with copy, forward, reply and recall entries, a toggle between original and
 * translated text, and debug entries. On bind it adds the grey source-text line under the reply
 * when source text exists and the show-source setting is on. Each menu tap maps the chosen entry
 * back to an action and a tracking event.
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

/**
 * Replied message can sent Reply/Recall
 */
public class VideoWithReplySendTranslateChattingItem extends VideoWithReplyChattingItem {

    public VideoWithReplySendTranslateChattingItem(Context context, ImMessage message, int viewType, PresenterChat presenterChat, PageTrackInfo pageTrackInfo, boolean openAt) {
        super(context, message, viewType, presenterChat, pageTrackInfo, openAt);
        mTranslateType = "translate_input";

    }

    @Override
    public void displayActionMenu() {
        // Without a message no menu is shown.
        if (mMessage == null) {
            return;
        }
        List<ChatMessageMenuItem> menuItems = new ArrayList<>();

        // Copy is always offered and always first; the other entries depend on the forward,
        // chat-state and recall checks.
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
        // useTransResp picks between the RESULT and ORI variants of the toggle entry; exactly one
        // toggle entry is added either way.
        boolean useTransResp = TranslateUtil.isSendTranslateItemUseSourceContent(mMessage);
        // 输入翻译 - 原文+译文
        if (TranslateUtil.inputTranslateShowSourceOpen()) {
            ChatMessageMenuItem showMenu = useTransResp ? ChatMessageMenuItem.TRANSLATE_RESULT_HIDE : ChatMessageMenuItem.TRANSLATE_ORI_HIDE;
            menuItems.add(showMenu);
        } else {
            // 恢复使用译文
            ChatMessageMenuItem showMenu = useTransResp ? ChatMessageMenuItem.TRANSLATE_RESULT_SHOW : ChatMessageMenuItem.TRANSLATE_ORI_SHOW;
            menuItems.add(showMenu);
        }

        // Debug entries are appended only when mDebugOrHook is set.
        if (mDebugOrHook) {
            menuItems.addAll(super.getDebugMenus());
        }

        final ContextMenuDialog contextMenuDialog = new ChatMessageMenuDialog(mContext, menuItems);
        contextMenuDialog.setOnItemClickListener((parent, view, position, id) -> {
            // The clicked position indexes the same list, so the order of the adds above must
            // match the order the dialog displays.
            ChatMessageMenuItem item = menuItems.get(position);
            if (ChatMessageMenuItem.COPY == item) {
                HermesUtils.copyMsgText(getContext(), mMessage);
                BusinessTrackInterface.getInstance().onClickEvent(mPageTrackInfo, "TranslatedMessageCopy");
            } else if (ChatMessageMenuItem.FORWARD == item) {
                ForwardMessage message = new ForwardMessage(mMessage.getId(), mMessage.getConversationId());
                message.selfAliId = mSelfAliId;
                mPresenterChat.forwardCheckUser(message);
                BusinessTrackInterface.getInstance().onClickEvent(mPageTrackInfo, "TranslatedMessageForward");
            } else if (ChatMessageMenuItem.REPLY == item) {
                mPresenterChat.replyMessage(mMessage, false);
                BusinessTrackInterface.getInstance().onClickEvent(mPageTrackInfo, "ReplyWithType", new TrackMap("replyType", getReplyType()));
            } else if (ChatMessageMenuItem.RECALL == item) {
                recall();
            } else if (ChatMessageMenuItem.TRANSLATE_RESULT_HIDE == item
                    || ChatMessageMenuItem.TRANSLATE_ORI_HIDE == item) {
                // Without a translate presenter the toggle does nothing, but the click is still
                // tracked.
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
                // Any entry not matched above, i.e. the debug entries, goes to the debug handler.
                handleDialogMenusForDebug(item);
            }
        });
        contextMenuDialog.show();
        // The long click is tracked once the dialog is shown.
        trackMessageLongClick();
    }

    @Override
    public void onBindView(View convertView, final ImMessage message, boolean isAtMessage) {
        // The superclass binds the video and thumbnail first; this tag must be a
        // VideoWithReplySendTranslateChattingType.Holder, or the cast throws.
        super.onBindView(convertView, message, isAtMessage);
        final VideoWithReplySendTranslateChattingType.Holder holder = (VideoWithReplySendTranslateChattingType.Holder) convertView.getTag();

        // 原文内容
        convertView.setBackgroundResource(getContentBg(isAtMessage));
        // Source text and its links share the grey colour so they read as secondary to the reply.
        holder.sourceText.setTextColor(colorGrey);
        holder.sourceText.setLinkTextColor(colorGrey);

        // 输入新版
        String sourceText = TranslateUtil.getInputTranslateItemExtText(message);
        // The source is shown only when it is non-empty and the show-source setting is on;
        // otherwise both the divider line and the text are hidden.
        boolean showSource = !TextUtils.isEmpty(sourceText) && TranslateUtil.inputTranslateShowSourceOpen();
        if (showSource) {
            holder.sourceLine.setVisibility(View.VISIBLE);
            holder.sourceText.setVisibility(View.VISIBLE);

            // Newline codes are converted and paragraph tags removed before emoji spans are built,
            // so the text renders as plain lines with emoji.
            sourceText = HermesUtils.replaceNewLineCode(sourceText);
            CharSequence span = EmojiTextView.getSmilySpan(mContext, HtmlUtil.removePTag(sourceText));
            holder.sourceText.setText(span);
        } else {
            holder.sourceLine.setVisibility(View.GONE);
            holder.sourceText.setVisibility(View.GONE);
        }
    }

}
