/*
 * Renders a plain text message and handles its gestures. onBindView colours the body for a sent or
 * a received message and turns HTML content into spans when mHasHtml is set. It also adds emoji
 * spans and shows the AI auto-reply view. The long-press menu is built from what the chat allows,
 * and its clicks are dispatched by position back into that same list.
 */
package com.alibaba.hermes.im.model.impl;

import android.alibaba.im.common.message.ForwardMessage;
import android.alibaba.openatm.model.ImMessage;
import android.alibaba.support.analytics.PageTrackInfo;
import android.alibaba.support.base.dialog.ContextMenuDialog;
import android.alibaba.track.base.BusinessTrackInterface;
import android.alibaba.track.base.model.TrackMap;
import android.content.Context;
import android.text.method.LinkMovementMethod;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.alibaba.hermes.im.FullTextActivity;
import com.alibaba.hermes.im.control.translate.model.ChatMessageMenuItem;
import com.alibaba.hermes.im.presenter.PresenterChat;
import com.alibaba.hermes.im.util.HtmlUtil;
import com.alibaba.hermes.im.view.ChatMessageMenuDialog;
import com.alibaba.hermes.im.view.EmojiTextView;
import com.alibaba.icbu.app.seller.R;
import com.alibaba.im.common.utils.HermesUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 文本消息处理: a tap shows the time, a double tap opens the full text, a long press the menu.
 */
public class TextChattingItem extends BaseTextChattingItem {

    public TextChattingItem(Context context, ImMessage msg, int viewType, PresenterChat presenterChat,
                            PageTrackInfo trackInfo, boolean checkable) {
        super(context, msg, viewType, presenterChat, trackInfo, checkable);
    }

    @Override
    public void onBindView(View view, ImMessage message, boolean selfMessage) {
        // The tag is the TextViewHolder that TextChattingType.onCreateView set.
        TextChattingType.TextViewHolder tvHolder = (TextChattingType.TextViewHolder) view.getTag();
        // Links take the same colour as the body text.
        int textColor = selfMessage ? getSendTextColor() : getReceiveTextColor();
        tvHolder.mTv.setTextColor(textColor);
        tvHolder.mTv.setLinkTextColor(textColor);
        // Line-break codes in the raw content are normalised before either the HTML path or the
        // plain path runs.
        String content = HermesUtils.replaceNewLineCode(message.getMessageElement().content());
        if (mHasHtml) {
            // showFullText is passed as a callback, so the rendered HTML can open the same
            // full-text screen as a double tap.
            CharSequence html = HtmlUtil.handleHtml(tvHolder.mTv, content, this::showFullText,
                    ContextCompat.getColor(mContext, R.color.color_standard_B1_5));
            tvHolder.mTv.setText(EmojiTextView.getSmilySpan(mContext, html));
            // Links and the table label in the rendered HTML take taps.
            tvHolder.mTv.setMovementMethod(LinkMovementMethod.getInstance());
        } else {
            // Without HTML, only emoji spans are added to the content.
            tvHolder.mTv.setText(EmojiTextView.getSmilySpan(mContext, content));
        }
        showAiAutoReplyView(tvHolder, message, selfMessage);
    }

    final void showFullText() {
        // Opens the raw content rather than the rendered spans, and passes mHasHtml along with it.
        FullTextActivity.start(getContext(), mMessage.getMessageElement().content(), mHasHtml);
    }

    @Override
    public void onItemClick(View view, int position) {
        super.onItemClick(view, position);
        // Base handling runs first, then the message-click tracking event.
        trackMCMessageClick();
    }

    @Override
    public void onSingleTap(View view) {
        super.onSingleTap(view);
        toggleTime();
    }

    @Override
    public void onDoubleTap(View view) {
        super.onDoubleTap(view);
        showFullText();
    }

    @Override
    public void onItemLongClick(View view, int position) {
        super.onItemLongClick(view, position);
        displayActionMenu();
    }

    /**
     * Long-press menu: copy always; forward, translate, reply, recall and report as the chat allows.
     */
    private void displayActionMenu() {
        // With no message there is nothing to copy or forward, so no menu shows.
        if (mMessage == null) {
            return;
        }
        // The listener maps a clicked position back into this list, so the order of the adds is
        // the order shown; for example, with forwarding off and translation on, position 1 is
        // TRANSLATE.
        final List<ChatMessageMenuItem> menus = new ArrayList<>();
        menus.add(ChatMessageMenuItem.COPY);
        if (supportForward()) {
            menus.add(ChatMessageMenuItem.FORWARD);
        }
        if (supportMenuTranslate()) {
            menus.add(ChatMessageMenuItem.TRANSLATE);
        }
        if (supportReply(this)) {
            menus.add(ChatMessageMenuItem.REPLY);
        }
        if (supportRecall()) {
            menus.add(ChatMessageMenuItem.RECALL);
        }
        if (supportRiskReport()) {
            menus.add(ChatMessageMenuItem.RISK_REPORT);
        }
        // Debug or hook builds append extra entries; clicks on them fall through to the final else
        // branch.
        if (mDebugOrHook) {
            menus.addAll(getDebugMenus());
        }
        ContextMenuDialog dialog = new ChatMessageMenuDialog(mContext, menus);
        dialog.setOnItemClickListener((parent, v, position, id) -> {
            ChatMessageMenuItem menu = menus.get(position);
            // Identity comparison works because the list holds these same constants.
            if (ChatMessageMenuItem.COPY == menu) {
                // Copies the raw content, not the HTML-rendered text.
                HermesUtils.copyText(getContext(), mMessage.getMessageElement().content());
                BusinessTrackInterface.getInstance().onClickEvent(mPageTrackInfo, "TranslatedMessageCopy");
            } else if (ChatMessageMenuItem.FORWARD == menu) {
                ForwardMessage forwardMessage = new ForwardMessage(mMessage.getId(), mMessage.getConversationId());
                forwardMessage.selfAliId = mSelfAliId;
                mPresenterChat.forwardCheckUser(forwardMessage);
                BusinessTrackInterface.getInstance().onClickEvent(mPageTrackInfo, "TranslatedMessageForward");
            } else if (ChatMessageMenuItem.TRANSLATE == menu) {
                // Marks the message so its translation is shown even if the request fails, then
                // posts the request.
                mPresenterTranslate.setShowTranslatedMessageWhenFailed(mMessage.getId());
                mPresenterTranslate.post(mMessage, mPresenterChat);
                TrackMap trackMap = new TrackMap("messageId", mMessage.getId());
                trackMap.addMap("dstLang", mPresenterTranslate.getTargetLangCode());
                BusinessTrackInterface.getInstance().onClickEvent(mPageTrackInfo, "SingleTranslate", trackMap);
            } else if (ChatMessageMenuItem.REPLY == menu) {
                mPresenterChat.replyMessage(mMessage, false);
                BusinessTrackInterface.getInstance().onClickEvent(mPageTrackInfo, "Reply");
            } else if (ChatMessageMenuItem.RECALL == menu) {
                recall();
            } else if (ChatMessageMenuItem.RISK_REPORT == menu) {
                riskReportMessage();
            } else {
                // Any entry not matched above came from getDebugMenus.
                handleDialogMenusForDebug(menu);
            }
        });
        dialog.show();
    }

    @Override
    public boolean canTapShowTime() {
        // Text rows let a single tap reveal the message time.
        return true;
    }

    @Override
    public long getMessageBizType() {
        return 1L;
    }
}
