/*
 * Maps a row button to an action on the conversation at that position in the activity's
 * conversation list. The activity's ConversationManager then deletes, pins or unpins it. The type
 * numbers match those ItemButtonListener decides to show, and any other type is ignored.
 */
package com.alibaba.icbu.openatm.activity.seller;

import com.alibaba.icbu.openatm.activity.ui.ItemButtonsClickListener;
import com.alibaba.icbu.openatm.provider.data.ConversationData;

import java.util.ArrayList;

/**
 * A button of a conversation row: 2000 deletes the conversation, 1000 pins it to the top, 3000
 * unpins it.
 */
class ItemBtnsClickListener implements ItemButtonsClickListener {
    private final AtmConversationActivity activity;

    ItemBtnsClickListener(AtmConversationActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemButtonClick(int position, short buttonType) {
        // The list is read at click time, and the position is checked against it because the list
        // may have changed since the buttons were drawn.
        ArrayList conversations = AtmConversationActivity.conversationsOf(activity);
        if (position < 0 || position >= conversations.size()) {
            return;
        }
        // The cast relies on the list holding ConversationData entries.
        ConversationData conversation = (ConversationData) conversations.get(position);
        switch (buttonType) {
            case 2000:
                AtmConversationActivity.conversationManagerOf(activity).deleteConversation(conversation);
                break;
            case 1000:
                AtmConversationActivity.conversationManagerOf(activity).setTop(conversation, true);
                // setTop with false is the unpin case, shown only for a pinned conversation.
                break;
            case 3000:
                AtmConversationActivity.conversationManagerOf(activity).setTop(conversation, false);
                break;
            default:
                break;
        }
    }
}
