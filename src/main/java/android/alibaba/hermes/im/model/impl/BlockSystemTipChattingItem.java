/*
 * Renders a system tip line in a chat and reacts to taps on its action text. For content whose
 * LocalSystemAction type is [block_message], the last character picks the texts shown and is
 * passed to the click listener, which either blocks the user or asks the presenter to unblock.
 * Other content is shown as plain text with the action hidden. Each bind that has content also
 * attaches message exposure tracking.
 */
package android.alibaba.hermes.im.model.impl;

import android.alibaba.hermes.im.model.impl.inquiry.AbsIcbuChattingItem;
import android.alibaba.hermes.im.presenter.PresenterChat;
import android.alibaba.openatm.model.ImMessage;
import com.alibaba.openatm.util.LocalSystemAction;
import android.alibaba.support.analytics.PageTrackInfo;
import android.content.Context;
import android.view.View;

import com.alibaba.icbu.app.seller.R;

public class BlockSystemTipChattingItem extends AbsIcbuChattingItem {

    /**
     * The content is read again at tap time, so the listener acts on whatever message the item
     * holds then. Character 5 blocks the user and sends a click event; any other last character
     * goes unchanged to unblockTribeOrPerson, so content ending in 0 calls it with 0.
     */
    private View.OnClickListener mClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (mPresenterChat != null && mMessage != null && mMessage.getMessageElement() != null && mMessage.getMessageElement().content() != null) {
                String content = mMessage.getMessageElement().content();
                String action = content.substring(content.length() - 1);
                // for 营销消息，屏蔽用户入口
                if ("5".equals(action)) {
                    mPresenterChat.blockImUser();
                    getBusinessTrackInterface().onClickEvent("Chat", "SellerMarketingTipBlockClick");
                } else {
                    mPresenterChat.unblockTribeOrPerson(action);
                }
            }
        }
    };

    public BlockSystemTipChattingItem(Context context, ImMessage message, int type, PresenterChat presenterChat, PageTrackInfo pageTrackInfo) {
        super(context, message, type, presenterChat, pageTrackInfo);
    }

    @Override
    public void bindToView(View view) {
        // The holder was stored as the tag by BlockSystemTipChattingType.newItemView, so the view
        // must come from there for this cast to work.
        BlockSystemTipChattingType.ViewHolder holder = (BlockSystemTipChattingType.ViewHolder) view.getTag();
        if (mMessage != null && mMessage.getMessageElement() != null && mMessage.getMessageElement().content() != null) {
            String content = mMessage.getMessageElement().content();
            if (LocalSystemAction.getType(content).equals("[block_message]")) {
                String action = content.substring(content.length() - 1);
                // 0 selects the group texts, 1 the person texts, and 5 the marketing tip with a
                // block action; 5 also fires a custom event on each bind.
                if ("0".equals(action)) {
                    holder.message.setText(R.string.messenger_group_receivedmessage);
                    holder.action.setText(R.string.messenger_group_receivedmessagetaphere);
                    // blocking
                } else if ("1".equals(action)) {
                    holder.message.setText(R.string.messenger_person_block_message);
                    holder.action.setText(R.string.messanger_person_receivedmessagetaphere);
                    // for 营销消息，屏蔽用户入口
                } else if ("5".equals(action)) {
                    holder.message.setText(R.string.im_chat_seller_marketing_msg_tips);
                    holder.action.setText(R.string.im_chat_block_contact);
                    // custom track
                    getBusinessTrackInterface().onCustomEvent("Page_Chat_SellerMarketingTipBirth", null);
                }
                // For every block message the action text is shown and wired to the listener.
                holder.action.setVisibility(View.VISIBLE);
                holder.action.setOnClickListener(mClickListener);
            } else {
                holder.message.setText(content);
                holder.action.setVisibility(View.GONE);
            }

            // Exposure is attached on every bind that has content, whether or not it is a block
            // message.
            trackMCMessageShow(view);
        }

    }
}
