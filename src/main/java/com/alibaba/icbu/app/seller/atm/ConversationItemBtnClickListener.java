/*
 * Turns a press on a row button of the seller conversation list into a call on the screen's
 * conversation manager for the conversation at that position. The row is looked up in the
 * activity's conversations list when the button is pressed, so the position must match that list's
 * current order.
 */
package com.alibaba.icbu.app.seller.atm;

import com.alibaba.icbu.app.seller.atm.data.ConversationData;
import com.alibaba.icbu.openatm.activity.ui.ItemButtonsClickListener;

/**
 * A button of a row of the seller conversation list: 2000 deletes the conversation, 1000 pins it
 * to the top, 3000 unpins it.
 */
class ConversationItemBtnClickListener implements ItemButtonsClickListener {
    private final AtmConversationActivity activity;

    ConversationItemBtnClickListener(AtmConversationActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemButtonClick(int position, short buttonType) {
        // A position outside the list, which can happen after the list has changed, does nothing
        // instead of throwing.
        if (position < 0 || position >= activity.conversations.size()) {
            return;
        }
        ConversationData conversation = (ConversationData) activity.conversations.get(position);
        switch (buttonType) {
            case 2000:
                activity.conversationManager.delete(conversation);
                break;
            case 1000:
                activity.conversationManager.setTop(conversation, true);
                break;
            case 3000:
                activity.conversationManager.setTop(conversation, false);
                break;
            // Any other button type is ignored.
            default:
                break;
        }
    }
}
