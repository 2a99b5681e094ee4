package com.alibaba.hermes.im.conversationlist.view;

import android.content.Context;

/**
 * Creates the tag filter bar of the conversation list.
 */
public class ConversationListLabelFilterViewFactory {

    public static ConversationListLabelFilterView create(Context context) {
        return new CLTagFilterView(context);
    }
}
