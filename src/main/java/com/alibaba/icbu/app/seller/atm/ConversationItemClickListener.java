/*
 * Opens the chat for a tapped row of the seller conversation list through ChatNavigator, passing
 * whether it is a tribe, the chat id and a title. A long tap lets the activity's conversation
 * adapter show the row's buttons. Both handlers read the conversation from the activity's
 * conversations list by position.
 */
package com.alibaba.icbu.app.seller.atm;

import android.view.View;

import com.alibaba.icbu.app.seller.atm.data.ChatMessageData;
import com.alibaba.icbu.app.seller.atm.data.ConversationData;
import com.alibaba.icbu.app.seller.atm.data.ConversationData$Type;
import com.alibaba.icbu.app.seller.atm.helper.ChatNavigator;
import com.alibaba.icbu.app.seller.provider.datamanager.AtmTribeDataManager;
import com.alibaba.icbu.openatm.activity.ui.ItemClickListener;

/**
 * Taps on the seller conversation list: a tap opens the chat of the conversation (a tribe by its
 * id, a person by the chat's contact), a long tap offers the row's buttons.
 */
class ConversationItemClickListener implements ItemClickListener {
    private final AtmConversationActivity activity;

    ConversationItemClickListener(AtmConversationActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(View view, int position) {
        // Positions outside the list do nothing.
        if (position < 0 || position >= activity.conversations.size()) {
            return;
        }
        ConversationData conversation = (ConversationData) activity.conversations.get(position);
        if (ConversationData$Type.tribe.equals(conversation.getType())) {
            AtmTribeDataManager.TribeData tribe = conversation.getTribeData();
            // A tribe conversation without tribe data opens nothing.
            if (tribe != null) {
                ChatNavigator.openChat(activity, true, String.valueOf(tribe.getTid()), tribe.getName());
            }
        } else {
            // Without extra chat data, the conversation's key and target id take the place of the
            // account id and name. For example, a conversation with no extra opens with getKey()
            // as its id and getTargetId() as its title.
            ChatMessageData chat = conversation.getExtra();
            ChatNavigator.openChat(activity, false, chat == null ? conversation.getKey() : chat.getAtmId(),
                    chat == null ? conversation.getTargetId() : chat.getName());
        }
    }

    @Override
    public boolean onItemLongClick(View view, int position) {
        // The adapter's answer is returned as whether the long tap was handled.
        return activity.conversationAdapter.showItemButtons(position);
    }
}
