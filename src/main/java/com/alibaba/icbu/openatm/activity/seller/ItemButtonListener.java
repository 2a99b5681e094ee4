package com.alibaba.icbu.openatm.activity.seller;

import com.alibaba.icbu.openatm.activity.seller.adapter.ItemAdapter;
import com.alibaba.icbu.openatm.provider.data.ConversationData;

import java.util.ArrayList;

/**
 * Which buttons a conversation row shows: delete always, "place top" when the conversation isn't
 * pinned and "cancel top" when it is (types 2000, 1000 and 3000).
 */
class ItemButtonListener implements ItemAdapter.ButtonFilter {
    private final AtmConversationActivity activity;

    ItemButtonListener(AtmConversationActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean isButtonShown(int position, short buttonType) {
        ArrayList conversations = AtmConversationActivity.conversationsOf(activity);
        if (position < 0 || position >= conversations.size()) {
            return false;
        }
        boolean top = ((ConversationData) conversations.get(position)).isTop();
        switch (buttonType) {
            case 1000:
                return !top;
            case 3000:
                return top;
            default:
                return true;
        }
    }
}
