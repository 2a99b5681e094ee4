/*
 * Renders a reply-style text message together with its translation and opens a long-press menu on
 * either bubble. onBindView lets the parent bind the reply part, styles both bubbles and reads the
 * message's translation state through TranslateUtil. It then records in mTranslatedContent and
 * mIsTranslatedTextShown what ended up visible. The long-click listener uses those two fields from
 * the latest bind to choose between translate and untranslate and to know what to copy or forward
 * from the translation bubble.
 */
package com.alibaba.hermes.im.model.impl;

import android.alibaba.support.analytics.PageTrackInfo;
import android.alibaba.support.base.dialog.ContextMenuDialog;
import android.alibaba.track.base.BusinessTrackInterface;
import android.alibaba.track.base.model.TrackMap;
import android.content.Context;
import android.content.res.ColorStateList;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import androidx.core.widget.TextViewCompat;

import com.alibaba.hermes.im.control.translate.utils.TranslateUtil;
import com.alibaba.hermes.im.presenter.PresenterChat;
import com.alibaba.hermes.im.presenter.PresenterTranslate;
import com.alibaba.icbu.app.seller.R;
import android.alibaba.im.common.message.ForwardMessage;
import android.alibaba.im.common.model.translate.TranslateInfo;
import com.alibaba.im.common.utils.HermesUtils;
import android.alibaba.openatm.model.ImMessage;

import java.util.ArrayList;
import com.alibaba.hermes.im.view.EmojiTextView;

/**
 * 原消息 + 翻译 局部文本部分对应的ChatItem类
 */
public class TextWithReplyWithTranslateChattingItem extends TextWithReplyChattingItem {

    /**
     * Text shown in the translation bubble after the last bind, or null or empty when the bubble
     * is hidden; copy and forward from the translation bubble use it as is.
     */
    private String mTranslatedContent = null;
    /**
     * Starts true, so a press before any bind that sets it offers untranslate; onBindView
     * overwrites it on each bind unless there is no translate presenter.
     */
    private boolean mIsTranslatedTextShown = true;

    private final View.OnLongClickListener mOnLongClickListener = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View view) {
            ImMessage mTmpMessage = mMessage;
            if (mTmpMessage == null) {
                return false;
            }
            // Both bubbles share this listener; the pressed view's id decides whether copy and
            // forward act on the original message or on the translated text.
            final boolean isSourceContent = view.getId() == R.id.chat_text_reply_source_content;
            final ArrayList<String> actionArray = new ArrayList<String>();
            actionArray.add(mContext.getString(R.string.common_copy));
            // 是否要显示转发
            if (supportForward()) {
                actionArray.add(mContext.getString(R.string.alicloud_driver_preview_image_forward));
            }

            // The label added here is what onItemClick matches below, so the entry follows whether
            // the last bind showed a translation.
            if(mIsTranslatedTextShown) {
                actionArray.add(mContext.getString(R.string.messenger_toolbar_untranslate));// 取消翻译
            } else {
                actionArray.add(mContext.getString(R.string.messenger_toolbar_translate));  // 立即翻译
            }

            if (isSourceContent && checkSupportReply()) { // 只有原文内容才能回复
                actionArray.add(mContext.getString(R.string.atm_chat_action_reply));
            }
            // This exposure event is sent each time the menu opens, whether or not the reply entry
            // was added.
            BusinessTrackInterface.getInstance().onClickEvent(mPageTrackInfo, "ReplyExp", new TrackMap("replyType", getReplyType()));

            if (supportRecall()) {
                actionArray.add(mContext.getString(R.string.atm_chat_action_recall));
            }

            ContextMenuDialog mContextMenuDialog = new ContextMenuDialog(mContext);
            mContextMenuDialog.setMenuArray(actionArray);
            mContextMenuDialog.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
                    String menuItem = mContextMenuDialog.getItem(position);
                    // Entries are told apart by comparing the clicked label with the same string
                    // resources used to build the list, so the labels must stay distinct from one
                    // another.
                    if (menuItem.equals(mContext.getString(R.string.common_copy))) {
                        if(isSourceContent) {
                            HermesUtils.copyMsgText(getContext(), mMessage);
                        } else {
                            HermesUtils.copyText(mContext, mTranslatedContent);
                        }
                        BusinessTrackInterface.getInstance().onClickEvent(mPageTrackInfo, "TranslatedMessageCopy");
                    } else if (menuItem.equals(mContext.getString(R.string.alicloud_driver_preview_image_forward))) {
                        ForwardMessage forwardMsg = null;
                        if(isSourceContent) {
                            forwardMsg = new ForwardMessage(mMessage.getId(), mMessage.getConversationId());
                        } else {
                            // A forward from the translation bubble carries only the text, while a
                            // forward from the source bubble refers to the message by id and
                            // conversation.
                            forwardMsg = new ForwardMessage(mTranslatedContent);
                        }
                        forwardMsg.selfAliId = mSelfAliId;
                        mPresenterChat.forwardCheckUser(forwardMsg);
                        BusinessTrackInterface.getInstance().onClickEvent(mPageTrackInfo, "TranslatedMessageForward", new TrackMap("replyType", getReplyType()));
                    } else if (menuItem.equals(mContext.getString(R.string.messenger_toolbar_untranslate))) {
                        // Untranslate first drops the per-message flag that onBindView reads
                        // through shouldShowTranslatedMessageWhenFailed, then resets the message's
                        // translation; the tracking below runs even without a translate presenter.
                        if (mPresenterTranslate != null) {
                            mPresenterTranslate.removeShowTranslatedMessageWhenFailed(mMessage.getId());
                            mPresenterTranslate.resetTranslate(mMessage);
                        }
                        TrackMap trackMap = new TrackMap("messageId", mMessage.getId());
                        if(isSourceContent) {
                            BusinessTrackInterface.getInstance().onClickEvent(mPageTrackInfo, "SingleUndoTranslate", trackMap);
                        } else {
                            BusinessTrackInterface.getInstance().onClickEvent(mPageTrackInfo, "TranslatedMessageUndoTranslate", trackMap);
                        }
                    } else if (menuItem.equals(mContext.getString(R.string.messenger_toolbar_translate))) {  // 立即翻译
                        translateMessage();
                    } else if (menuItem.equals(mContext.getString(R.string.atm_chat_action_reply))) {
                        mPresenterChat.replyMessage(mMessage, false);
                        BusinessTrackInterface.getInstance().onClickEvent(mPageTrackInfo, "ReplyWithType", new TrackMap("replyType", getReplyType()));
                    } else if (menuItem.equals(mContext.getString(R.string.atm_chat_action_recall))) {
                        recall();
                    }
                }
            });
            mContextMenuDialog.show();
            trackMessageLongClick();
            return true;
        }
    };


    public TextWithReplyWithTranslateChattingItem(Context context, ImMessage message, int type, PresenterChat presenterChat, PageTrackInfo pageTrackInfo, boolean isSend) {
        super(context, message, type, presenterChat, pageTrackInfo, isSend);
        mTranslateType = "translate";
    }


    @Override
    public void displayActionMenu() {
        // 使用气泡长按弹出菜单，这里废弃掉
    }

    private void setMsgContentGravity(boolean isSendMessage, View view) {
        // The cast requires the view's parent to use LinearLayout params, otherwise it throws
        // ClassCastException; sent and received messages get different gravity values.
        LinearLayout.LayoutParams localLayoutParams = (LinearLayout.LayoutParams) view.getLayoutParams();
        localLayoutParams.gravity = isSendMessage ? 8388613 : 8388611;
    }

    private void setTranslatedContentStyle(TextWithReplyWithTranslateChattingType.Holder viewHolder, boolean isSendMessage) {
        // Text, link text, state label and the state icon's tint all share one color, chosen by
        // message direction.
        int color = isSendMessage ? this.getSendTextColor() : getReceiveTextColor();
        viewHolder.translatedText.setTextColor(color);
        viewHolder.translatedText.setLinkTextColor(color);
        viewHolder.stateText.setTextColor(color);
        TextViewCompat.setCompoundDrawableTintList(viewHolder.stateText, ColorStateList.valueOf(color));
    }

    @Override
    public void onBindView(View view, ImMessage message, boolean isSendMessage) {
        super.onBindView(view, message, isSendMessage);
        final TextWithReplyWithTranslateChattingType.Holder viewHolder = (TextWithReplyWithTranslateChattingType.Holder) view.getTag();

        // The row itself is made transparent and each bubble gets its own background, so the
        // original and the translation appear as two separate bubbles.
        view.setBackgroundResource(R.drawable.transparent_background);
        viewHolder.sourceContentView.setBackgroundResource(this.getContentBg(isSendMessage));
        setMsgContentGravity(isSendMessage, viewHolder.sourceContentView);
        setMsgContentGravity(isSendMessage, viewHolder.translatedContentView);
        viewHolder.translatedContentView.setBackgroundResource(this.getContentBg(isSendMessage));
        this.setTranslatedContentStyle(viewHolder, isSendMessage);
        viewHolder.sourceContentView.setOnLongClickListener(mOnLongClickListener);
        viewHolder.translatedContentView.setOnLongClickListener(mOnLongClickListener);
        // Without a translate presenter binding stops after styling, leaving the translation
        // bubble's visibility, the state label and mIsTranslatedTextShown as the previous bind
        // left them.
        if (mPresenterTranslate == null) {
            return;
        }

        // When true, a failed translation shows the source text and a translation identical to the
        // source is still shown.
        boolean showEvenIfFailed = mPresenterTranslate.shouldShowTranslatedMessageWhenFailed(message.getId());

        String state = null;

        // Cleared on every bind so a recycled row never keeps the translated text of the message
        // it showed before.
        mTranslatedContent = null;
        int translateState = 0;

        // A null info leaves translateState at 0, which matches no case, so content and state stay
        // null and the bubble is hidden with an empty state label.
        TranslateInfo info = TranslateUtil.getTranslateInfoCompatResultBySend(mSelfAliId, message, mSelfMessage);
        if (null != info) {
            translateState = info.getState();
        }
        final String sourceContentMsg = message.getMessageElement().content();
        switch (translateState) {
            case 2: // 翻译成功
                mTranslatedContent = info.getContent();
                // Example: source "hello", translation "hello", no force flag: content becomes "",
                // the bubble is hidden and the menu later offers translate; with the flag set,
                // "hello" is shown as the translation.
                if (TextUtils.equals(mTranslatedContent, sourceContentMsg) && ! showEvenIfFailed) { // 源消息和翻译结果相同，且不要求强制展示时，翻译结果置空
                    mTranslatedContent = "";
                }
                viewHolder.stateText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_chat_translate_small, 0, 0, 0);
                state = TranslateUtil.getTranslateStateFlag(mContext, message, info);
                break;
            case 3:
            case 4:
                // States 3 and 4 are handled alike: the source text fills the bubble only when
                // forced, otherwise the bubble is hidden and the state label shows the model name.
                mTranslatedContent = showEvenIfFailed ? sourceContentMsg : "";
                viewHolder.stateText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_chat_translate_small, 0, 0, 0);
                state = TranslateUtil.getTranslateModelName(mContext, message);
                break;
            // While translating no content is set, so only the state label and its icon appear.
            case 1:
                viewHolder.stateText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_chat_translate_small, 0, 0, 0);
                state = mContext.getString(R.string.im_translation_message_translating); // 翻译中
                break;
        }

        // Null and empty both count as no translation, which drives the bubble's visibility and
        // the long-press menu choice.
        if (TextUtils.isEmpty(mTranslatedContent)) {
            mIsTranslatedTextShown = false;
        } else {
            mIsTranslatedTextShown = true;
            viewHolder.translatedText.setText(EmojiTextView.getSmilySpan(mContext, mTranslatedContent));
        }

        viewHolder.translatedContentView.setVisibility(mIsTranslatedTextShown ? View.VISIBLE : View.GONE);
        viewHolder.stateText.setText(state);
        return;
    }

    private boolean checkSupportReply() {
        // Delegates to the inherited supportReply check with this item; the menu asks it only for
        // presses on the source bubble.
        return supportReply(this);
    }

}
