/*
 * Handles taps on the conversation list. A tap looks up the row in the activity's current
 * conversation list and opens it, ignoring positions outside the list. A long tap is passed to the
 * adapter, whose showItemButtons answer tells the list whether the long tap was consumed.
 */
package com.alibaba.icbu.openatm.activity.seller;

import android.view.View;

import com.alibaba.icbu.openatm.provider.data.ConversationData;

import java.util.ArrayList;

/**
 * Taps on the conversation list: a tap opens the conversation, a long tap offers the row's
 * buttons.
 */
class ItemClickListener implements com.alibaba.icbu.openatm.activity.ui.ItemClickListener {
    private final AtmConversationActivity activity;

    ItemClickListener(AtmConversationActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(View view, int position) {
        ArrayList conversations = AtmConversationActivity.conversationsOf(activity);
        // A position outside the current list, for example after the list shrank, opens nothing.
        if (position >= 0 && position < conversations.size()) {
            AtmConversationActivity.openConversation(activity, (ConversationData) conversations.get(position));
        }
    }

    @Override
    public boolean onItemLongClick(View view, int position) {
        // Returning the adapter's answer lets an unconsumed long tap fall through to the list's
        // default handling.
        return AtmConversationActivity.adapterOf(activity).showItemButtons(position);
    }
}
