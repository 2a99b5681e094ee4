package com.alibaba.hermes.im.model.impl;

import android.alibaba.hermes.im.control.reply.ReplyUtils;
import android.alibaba.im.common.message.ForwardMessage;
import android.alibaba.openatm.model.ImMessage;
import android.alibaba.support.analytics.PageTrackInfo;
import android.alibaba.support.base.dialog.ContextMenuDialog;
import android.alibaba.track.base.BusinessTrackInterface;
import android.alibaba.track.base.model.TrackMap;
import android.content.Context;
import android.view.View;

import androidx.core.content.ContextCompat;

import java.util.ArrayList;

import com.alibaba.hermes.im.presenter.PresenterChat;
import com.alibaba.icbu.app.seller.R;
import com.alibaba.im.common.utils.HermesUtils;
import com.alibaba.openatm.util.ImUtils;

/**
 * The base of the chat items of messages that quote another message. It binds what all reply
 * rows share, the quoted sender's name and the message's own content, and colours them for a sent
 * or a received message. Subclasses bind the quoted content and set mSourceType, the kind of
 * reply reported with the reply events.
 */
public abstract class ReplyChattingItem extends ContactsChattingItem {

    protected String mSourceType = "";

    /**
     * The kind of translation a subclass shows beside the message ("" for none).
     */
    protected String mTranslateType = "";

    public ReplyChattingItem(Context context, ImMessage message, int type, PresenterChat presenterChat,
                             PageTrackInfo pageTrackInfo, boolean selfMessage) {
        super(context, message, type, presenterChat, pageTrackInfo, selfMessage);
    }

    @Override
    public void onBindView(View view, ImMessage message, boolean isSend) {
        Object tag = view.getTag();
        if (!(tag instanceof ReplyChattingType.Holder)) {
            return;
        }
        ReplyChattingType.Holder holder = (ReplyChattingType.Holder) tag;
        if (holder.mNameText != null) {
            holder.mNameText.setText(ReplyUtils.getDisplayName(message));
            holder.mNameText.append(":");
        }
        if (holder.mContent != null) {
            holder.mContent.setSelfAliId(mSelfAliId);
            holder.mContent.setMessage(message);
        }
        setItemAppearance(holder, isSend);
    }

    /**
     * Colours the shared views: in the new style a sent message in the buyer app uses the reply
     * send colour and other sent messages grey; received messages and the old style use the
     * secondary colour.
     */
    public void setItemAppearance(ReplyChattingType.Holder holder, boolean isSend) {
        if (holder == null) {
            return;
        }
        int secondary = ContextCompat.getColor(getContext(), R.color.text_chat_item_secondary);
        int textColor = isNewStyle() && isSend
                ? (ImUtils.buyerApp() ? ContextCompat.getColor(getContext(), R.color.text_chat_reply_send) : colorGrey)
                : secondary;
        if (holder.mNameText != null) {
            holder.mNameText.setTextColor(textColor);
        }
        if (holder.mLeftDivider != null) {
            holder.mLeftDivider.setBackgroundColor(textColor);
        }
        if (holder.mBottomDivider != null) {
            holder.mBottomDivider.setBackgroundColor(textColor);
        }
    }

    /**
     * Shows the actions on the message: copy, forward, reply and recall, as far as each applies.
     */
    public void displayActionMenu() {
        if (mMessage == null) {
            return;
        }
        final ArrayList<String> list = new ArrayList<>();
        list.add(mContext.getString(R.string.common_copy));
        if (supportForward()) {
            list.add(mContext.getString(R.string.alicloud_driver_preview_image_forward));
        }
        if (supportReply(this)) {
            list.add(mContext.getString(R.string.atm_chat_action_reply));
            BusinessTrackInterface.getInstance().onClickEvent(mPageTrackInfo, "ReplyExp",
                    new TrackMap("replyType", getReplyType()));
        }
        if (supportRecall()) {
            list.add(mContext.getString(R.string.atm_chat_action_recall));
        }
        final ContextMenuDialog dialog = new ContextMenuDialog(mContext);
        dialog.setMenuArray(list);
        dialog.setOnItemClickListener((parent, view, position, id) -> {
            String action = dialog.getItem(position);
            if (action.equals(mContext.getString(R.string.common_copy))) {
                HermesUtils.copyMsgText(getContext(), mMessage);
            } else if (action.equals(mContext.getString(R.string.alicloud_driver_preview_image_forward))) {
                ForwardMessage forwardMessage = new ForwardMessage(mMessage.getId(), mMessage.getConversationId());
                forwardMessage.selfAliId = mSelfAliId;
                mPresenterChat.forwardCheckUser(forwardMessage);
            } else if (action.equals(mContext.getString(R.string.atm_chat_action_reply))) {
                mPresenterChat.replyMessage(mMessage, false);
                BusinessTrackInterface.getInstance().onClickEvent(mPageTrackInfo, "ReplyWithType",
                        new TrackMap("replyType", getReplyType()));
            } else if (action.equals(mContext.getString(R.string.atm_chat_action_recall))) {
                recall();
            }
        });
        dialog.show();
        trackMessageLongClick();
    }

    /**
     * Asks for the translation of the message; the result is shown even when it fails or equals
     * the source.
     */
    protected void translateMessage() {
        if (mPresenterTranslate == null || mMessage == null) {
            return;
        }
        mPresenterTranslate.setShowTranslatedMessageWhenFailed(mMessage.getId());
        mPresenterTranslate.post(mMessage, mPageTrackInfo);
        TrackMap trackMap = new TrackMap("messageId", mMessage.getId());
        trackMap.addMap("dstLang", mPresenterTranslate.getTargetLangCode());
        BusinessTrackInterface.getInstance().onClickEvent(mPageTrackInfo, "SingleTranslate", trackMap);
    }

    /**
     * The kind of reply, reported with the reply events.
     */
    public String getReplyType() {
        return mSourceType;
    }
}
