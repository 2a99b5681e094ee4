/*
 * Chat item for a system tip about blocked messages whose content ends in a one-character key.
 * When LocalSystemAction reports the type "[block_message]", bindToView picks the texts by that
 * key and wires the click listener built in the constructor. Any other content is shown as plain
 * text with the action hidden. On click, key "5" blocks the chat target through the IM contact
 * service and shows a toast for the outcome, and any other key is handed to the presenter to
 * unblock.
 */
package com.alibaba.hermes.im.model.impl;

import android.alibaba.support.analytics.PageTrackInfo;
import android.alibaba.support.util.ToastUtil;
import android.alibaba.track.base.model.TrackMap;
import android.content.Context;
import android.view.View;

import com.alibaba.hermes.im.model.impl.inquiry.AbsIcbuChattingItem;
import com.alibaba.hermes.im.presenter.PresenterChat;
import com.alibaba.icbu.app.seller.R;
import com.alibaba.im.common.ImEngine;
import android.alibaba.openatm.model.ImMessage;
import com.alibaba.openatm.util.ImUtils;
import com.alibaba.openatm.util.LocalSystemAction;

public class BlockSystemTipChattingItem extends AbsIcbuChattingItem {

    /**
     * Built once per item and reused on every bind, so rebinding does not create new listeners.
     */
    private final View.OnClickListener mClickListener;

    public BlockSystemTipChattingItem(Context context, ImMessage message, int position, PresenterChat presenterChat,
                                      PageTrackInfo pageTrackInfo) {
        super(context, message, position, presenterChat, pageTrackInfo);
        mClickListener = view -> {
            if (mPresenterChat != null && mMessage != null && mMessage.getMessageElement() != null) {
                String text = mMessage.getMessageElement().content();
                if (text == null) {
                    return;
                }
                // The last character is the key; for example, content ending in "1" gives "1".
                String unBlockKey = text.substring(text.length() - 1);
                if ("5".equals(unBlockKey)) { // 屏蔽营销消息
                    ImEngine.withAliId(mSelfAliId).getImContactService().blockUser(mPresenterChat.getTargetAliId(),
                            (result, e) -> {
                                // The result is a boxed Boolean, so null counts as a failure and
                                // shows the fail toast.
                                if (result != null && result) {
                                    ToastUtil.showToastMessage(mContext, R.string.messenger_person_block_message);
                                } else {
                                    ToastUtil.showToastMessage(mContext, R.string.messenger_chatlist_blockfail);
                                }
                            });
                    getBusinessTrackInterface().onClickEvent(mPageTrackInfo, "SellerMarketingTipBlockClick");
                } else {
                    // Keys other than "5", such as "0" or "1", go to the presenter unchanged.
                    mPresenterChat.unblockTribeOrPerson(unBlockKey);
                }
            }
        };
        // Records each item creation through UT monitoring.
        ImUtils.monitorUT("IMMonitorV42", new TrackMap("case", "BlockSystemTipChatItemCreate"));
    }

    @Override
    public void bindToView(View view) {
        BlockSystemTipChattingType.ViewHolder holder = (BlockSystemTipChattingType.ViewHolder) view.getTag();
        // With no content, nothing is bound, and the recycled holder keeps whatever it showed
        // before.
        if (mMessage == null || mMessage.getMessageElement() == null || mMessage.getMessageElement().content() == null) {
            return;
        }
        String text = mMessage.getMessageElement().content();
        if (LocalSystemAction.getType(text).equals("[block_message]")) {
            String unBlockKey = text.substring(text.length() - 1);
            // "0" picks the group texts, "1" the person texts, and "5" the marketing tip and logs
            // its view event. Any other key leaves the texts unchanged but still shows and wires
            // the action.
            if ("0".equals(unBlockKey)) {
                holder.message.setText(R.string.messenger_group_receivedmessage);
                holder.action.setText(R.string.messenger_group_receivedmessagetaphere);
            } else if ("1".equals(unBlockKey)) {
                holder.message.setText(R.string.messenger_person_block_message);
                holder.action.setText(R.string.messanger_person_receivedmessagetaphere);
            } else if ("5".equals(unBlockKey)) { // 屏蔽营销消息
                holder.message.setText(R.string.im_chat_seller_marketing_msg_tips);
                holder.action.setText(R.string.im_chat_block_contact);
                getBusinessTrackInterface().onCustomEvent("Page_Chat_SellerMarketingTipBirth", null);
            }
            holder.action.setVisibility(View.VISIBLE);
            holder.action.setOnClickListener(mClickListener);
        } else {
            // Non-block content is shown as is, and the action is hidden so a recycled view cannot
            // be tapped.
            holder.message.setText(text);
            holder.action.setVisibility(View.GONE);
        }
        // Tracking runs for both the block and the plain-text case.
        trackMCMessageShow(view);
    }
}
