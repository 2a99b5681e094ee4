/*
 * Binds reply messages whose quoted part is text. After the parent binds, the quoted content from
 * ReplyUtils has its newline codes replaced. It is rendered as HTML for one-page or HTML-flagged
 * messages, or becomes a compatibility placeholder when the message is not a text reply. Paragraph
 * tags are then removed and emoji spans applied. setItemAppearance colors the quoted text using
 * the same choice as the HTML path.
 */
package com.alibaba.hermes.im.model.impl;

import android.alibaba.support.analytics.PageTrackInfo;
import android.alibaba.track.base.model.TrackMap;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.alibaba.android.sourcingbase.SourcingBase;
import android.alibaba.hermes.im.control.reply.ReplyUtils;
import com.alibaba.hermes.im.presenter.PresenterChat;
import com.alibaba.hermes.im.util.HtmlUtil;
import com.alibaba.icbu.app.seller.R;
import com.alibaba.im.common.utils.HermesUtils;
import android.alibaba.openatm.model.ImMessage;
import com.alibaba.openatm.util.ImUtils;
import com.alibaba.hermes.im.view.EmojiTextView;

public class TextWithReplyChattingItem extends ReplyChattingItem {

    public TextWithReplyChattingItem(Context context, ImMessage message, int type,
                                     PresenterChat presenterChat, PageTrackInfo pageTrackInfo, boolean isSend) {
        super(context, message, type, presenterChat, pageTrackInfo, isSend);
        mSourceType = "text_reply";
    }

    @Override
    public void onBindView(View view, ImMessage message, boolean isSend) {
        super.onBindView(view, message, isSend);
        TextWithReplyChattingType.Holder holder = (TextWithReplyChattingType.Holder) view.getTag();
        String sourceContent = ReplyUtils.getReplyInfo(mMessage);

        // With empty quoted content, the quoted text view keeps whatever the parent bind left in
        // it.
        if (!TextUtils.isEmpty(sourceContent)) {
            String target = HermesUtils.replaceNewLineCode(sourceContent);
            CharSequence charSequence = target;
            if (HermesUtils.isOnePageMessage(message) || HtmlUtil.hasHtmlFlag(target)) {
                // In the new style, sent messages use the reply-send color in the buyer app and
                // colorGrey otherwise. Received messages, and every message in the old style, use
                // the secondary color.
                int textColor = isNewStyle() ? (isSend ? (ImUtils.buyerApp() ?
                        ContextCompat.getColor(getContext(), R.color.text_chat_reply_send) :
                        colorGrey) :
                        ContextCompat.getColor(getContext(), R.color.text_chat_item_secondary))
                        :
                        ContextCompat.getColor(getContext(), R.color.text_chat_item_secondary);
                charSequence = HtmlUtil.handleHtml(holder.mReplyContentText, target, null, textColor);
            } else {
                // 处理过的兼容引用信息
                if (!ReplyUtils.isReplyMessageTxt(message)) {
                    // The quoted text is replaced by an unsupported-message string, and a monitor
                    // event records the reply type and message id.
                    charSequence = SourcingBase.getInstance().getApplicationContext().getString(R.string.im_chat_refer_message_unsupported_compat);
                    ImUtils.monitorUT("ReplyCompatUnSupport",
                            new TrackMap("replyType", getReplyType()).addMap("msgId", message.getId()));
                }
            }
            // Runs on every branch, including the placeholder string.
            charSequence = HtmlUtil.removePTag(charSequence);
            holder.mReplyContentText.setText(EmojiTextView.getSmilySpan(mContext, charSequence));
        }
    }

    @Override
    public void setItemAppearance(ReplyChattingType.Holder holder, boolean isSend) {
        super.setItemAppearance(holder, isSend);
        // Only the text-reply holder has the quoted text view; other holder types get just the
        // parent's styling.
        if (holder instanceof TextWithReplyChattingType.Holder) {
            int textColor = isNewStyle() ? (isSend ? (ImUtils.buyerApp() ?
                    ContextCompat.getColor(getContext(), R.color.text_chat_reply_send) :
                    colorGrey) :
                    ContextCompat.getColor(getContext(), R.color.text_chat_item_secondary))
                    :
                    ContextCompat.getColor(getContext(), R.color.text_chat_item_secondary);
            ((TextWithReplyChattingType.Holder) holder).mReplyContentText.setTextColor(textColor);
            ((TextWithReplyChattingType.Holder) holder).mReplyContentText.setLinkTextColor(textColor);
        }
    }
}
