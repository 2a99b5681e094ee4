package com.alibaba.hermes.im.service;

import android.content.Context;

import com.alibaba.hermes.im.conversationlist.view.ConversationListHeaderView;

/**
 * The app side's own parts of the conversation list. An implementation is set on ImBizProvider.
 */
public interface ConversationListConfiguration {

    /** The header view of the conversation list. */
    ConversationListHeaderView createHeaderView(Context context);
}
