/*
 * Base for text chat items. It decides once, at construction, whether the message carries HTML and
 * keeps the answer in mHasHtml for subclasses. A message counts as HTML when it is a one-page
 * message or when its content has the HTML flag. The class also drives two optional parts of a
 * text bubble: the auto-reply tip line with its divider, and the legal icon. showAiAutoReplyView
 * gets a tip key and a hide-icon decision from HermesBizUtil and passes them to the two show
 * helpers, while hideAiAutoReplyView turns both parts off.
 */
package com.alibaba.hermes.im.model.impl;

import android.alibaba.support.analytics.PageTrackInfo;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.VisibleForTesting;

import com.alibaba.hermes.im.presenter.PresenterChat;
import com.alibaba.hermes.im.util.HermesBizUtil;
import com.alibaba.hermes.im.util.HtmlUtil;
import com.alibaba.hermes.im.util.LegalInfoUtil;
import com.alibaba.icbu.app.seller.R;
import com.alibaba.im.common.utils.HermesUtils;
import android.alibaba.openatm.model.ImMessage;
import android.alibaba.openatm.util.MessageUtils;

public abstract class BaseTextChattingItem extends ContactsChattingItem {
    /**
     * Set only in the constructor, so it reflects the message the item was built with.
     */
    protected final boolean mHasHtml;

    public BaseTextChattingItem(Context context, ImMessage message, int position, PresenterChat presenterChat, PageTrackInfo pageTrackInfo, boolean isSelfAlibaba) {
        super(context, message, position, presenterChat, pageTrackInfo, isSelfAlibaba);
        boolean isOnePageMsg = HermesUtils.isOnePageMessage(message);
        mHasHtml = isOnePageMsg || hasHtmlFlag(message);
    }

    /**
     * False for a null message or a message with no element, so HtmlUtil only ever sees content
     * from a real element.
     */
    private boolean hasHtmlFlag(ImMessage message) {
        return message != null && message.getMessageElement() != null && HtmlUtil.hasHtmlFlag(message.getMessageElement().content());
    }

    /**
     * 取消展示legal icon 和 智能回复文案
     */
    public void hideAiAutoReplyView(TextChattingType.TextViewHolder holder, ImMessage message) {
        // The divider still shows here when a subclass returns true from needShowDividerLine.
        showAutoReplyView(holder, false);
        showLegalIcon(holder, message, false);
    }

    /**
     * 展示legal icon 和 智能回复文案
     */
    public void showAiAutoReplyView(TextChattingType.TextViewHolder holder, ImMessage message, boolean isLeft) {
        // The result carries two things: the tip key, and whether the legal icon must be hidden
        // whatever the usual rule says.
        HermesBizUtil.AutoMsgTipsResult autoMsgTipsResult = HermesBizUtil.getAutoMsgTipsKey(message, isLeft);
        String tipContent = autoMsgTipsResult.key;
        // An empty key hides the tip line. A non-empty key is passed on as a resource key and
        // resolved to text in showAutoReplyView.
        if (TextUtils.isEmpty(tipContent)) {
            showAutoReplyView(holder, false, null);
        } else {
            showAutoReplyView(holder, true, tipContent);
        }

        // hideLegalIcon takes precedence; needShowLegalIcon decides only when it is false.
        if (autoMsgTipsResult.hideLegalIcon) {
            showLegalIcon(holder, message, false);
        } else {
            showLegalIcon(holder, message, HermesBizUtil.needShowLegalIcon(message, isLeft));
        }
    }

    /**
     * 展示智能回复文案
     */
    @VisibleForTesting
    public void showAutoReplyView(TextChattingType.TextViewHolder holder, boolean show) {
        showAutoReplyView(holder, show, null);
    }

    /**
     * 展示legal icon
     */
    @VisibleForTesting
    public void showLegalIcon(TextChattingType.TextViewHolder holder, ImMessage message, boolean show) {
        // Holders without a legal icon view are left untouched.
        if (holder.mIvLegal == null) {
            return;
        }

        // Showing also needs a message, because the click listener hands it to the legal info
        // popup.
        if (show && message != null) {
            holder.mIvLegal.setVisibility(View.VISIBLE);
            holder.mIvLegal.setImageResource(R.drawable.business_smart_assistant);

            // 点击弹出legal info
            holder.mIvLegal.setOnClickListener(v -> LegalInfoUtil.showLegalInfoTipsPop(holder.mIvLegal.getContext(), holder.mIvLegal, message));

            // 布局
            ViewGroup.LayoutParams layoutParams = holder.mIvLegal.getLayoutParams();
            // The bottom margin is changed only when the parent is a LinearLayout; other layout
            // params are left as they are.
            if (layoutParams instanceof LinearLayout.LayoutParams) {
                ((LinearLayout.LayoutParams) layoutParams).bottomMargin = DP_4;
            }
        } else {
            // INVISIBLE rather than GONE keeps the icon's space in the row, while the image is
            // cleared and the margin goes back to 0.
            holder.mIvLegal.setVisibility(View.INVISIBLE);
            holder.mIvLegal.setImageResource(0);

            // 布局
            ViewGroup.LayoutParams layoutParams = holder.mIvLegal.getLayoutParams();
            if (layoutParams instanceof LinearLayout.LayoutParams) {
                ((LinearLayout.LayoutParams) layoutParams).bottomMargin = 0;
            }
        }
    }

    /**
     * 展示智能回复文案
     */
    @VisibleForTesting
    public void showAutoReplyView(TextChattingType.TextViewHolder holder, boolean show, String content) {
        if (holder.mDivider != null) {
            // The divider shows together with the tip, or on its own when a subclass returns true
            // from needShowDividerLine.
            holder.mDivider.setVisibility(show || needShowDividerLine() ? View.VISIBLE : View.GONE);
        }
        if (holder.mAutoReplyView != null) {
            holder.mAutoReplyView.setVisibility(show ? View.VISIBLE : View.GONE);
            if (show) {
                if (!TextUtils.isEmpty(content)) {
                    // content is a resource key. If it resolves to empty text, the default
                    // auto-reply string is shown instead, the same as when no key is given.
                    String tipTxt = MessageUtils.getResString(getContext(), content);
                    if (TextUtils.isEmpty(tipTxt)) {
                        holder.mAutoReplyView.setText(R.string.im_message_auto_reply);
                    } else {
                        holder.mAutoReplyView.setText(tipTxt);
                    }
                } else {
                    holder.mAutoReplyView.setText(R.string.im_message_auto_reply);
                }
            }
        }
    }

    /**
     * Hook for subclasses; the default keeps the divider hidden unless the tip is shown.
     */
    public boolean needShowDividerLine() {
        return false;
    }
}
