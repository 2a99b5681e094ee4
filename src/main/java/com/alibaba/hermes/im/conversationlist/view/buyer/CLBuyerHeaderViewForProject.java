package com.alibaba.hermes.im.conversationlist.view.buyer;

import android.content.Context;

import com.alibaba.hermes.im.conversationlist.view.ConversationListHeaderViewBuyer;

/**
 * The conversation list header of the buyer app's project style: the message-box rows of the
 * buyer header.
 */
public class CLBuyerHeaderViewForProject extends ConversationListHeaderViewBuyer {

    public CLBuyerHeaderViewForProject(Context context) {
        super(context);
    }
}
