package com.alibaba.icbu.app.seller.atm;

import com.alibaba.icbu.app.seller.atm.data.ConversationData;
import com.alibaba.icbu.openatm.activity.seller.adapter.ItemAdapter;

/**
 * Which buttons a row of the seller conversation list shows: delete always, "place top" when the
 * conversation isn't pinned and "cancel top" when it is (types 2000, 1000 and 3000).
 */
class ConversationMenuClickListener implements ItemAdapter.ButtonFilter {
    private final AtmConversationActivity activity;

    ConversationMenuClickListener(AtmConversationActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean isButtonShown(int position, short buttonType) {
        if (position < 0 || position >= activity.conversations.size()) {
            return false;
        }
        boolean top = ((ConversationData) activity.conversations.get(position)).getTopPosition() >= 0;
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
