/*
 * Sets each row's activated state from the conversation at that position when the adapter creates
 * the row's view. A top position of zero or more counts as pinned.
 */
package com.alibaba.icbu.app.seller.atm;

import android.view.View;

import com.alibaba.icbu.app.seller.atm.data.ConversationData;
import com.alibaba.icbu.openatm.activity.seller.adapter.ItemAdapter;

/**
 * Marks the rows of pinned conversations (as activated) in the seller conversation list.
 */
class ConversationItemViewUpdater implements ItemAdapter.ViewCreator {
    private final AtmConversationActivity activity;

    ConversationItemViewUpdater(AtmConversationActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemViewCreated(int position, View view) {
        // A position outside the conversations list leaves the row not activated. Because
        // setActivated runs on every call, a reused view does not keep an old pinned mark.
        boolean top = position >= 0 && position < activity.conversations.size()
                && ((ConversationData) activity.conversations.get(position)).getTopPosition() >= 0;
        view.setActivated(top);
    }
}
