/*
 * Called by the conversation adapter as each row view is made; it sets the row's activated state
 * from the pinned flag of the conversation at the same position in the activity's list.
 */
package com.alibaba.icbu.openatm.activity.seller;

import android.view.View;

import com.alibaba.icbu.openatm.activity.seller.adapter.ItemAdapter;
import com.alibaba.icbu.openatm.provider.data.ConversationData;

import java.util.ArrayList;

/**
 * Marks the rows of pinned conversations (as activated) in the conversation list.
 */
class ItemViewCreator implements ItemAdapter.ViewCreator {
    private final AtmConversationActivity activity;

    ItemViewCreator(AtmConversationActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemViewCreated(int position, View view) {
        ArrayList conversations = AtmConversationActivity.conversationsOf(activity);
        // The bounds check stops an out-of-range position from throwing. For example, position 5
        // with 5 conversations gives false, so that row shows as not pinned.
        boolean top = position >= 0 && position < conversations.size()
                && ((ConversationData) conversations.get(position)).isTop();
        view.setActivated(top);
    }
}
