package com.alibaba.hermes.im.conversationlist.view;

import android.content.Context;

import androidx.annotation.NonNull;

/**
 * Makes the bar under the conversation list that folds an expanded group back.
 */
public final class ConversationListBottomFlodViewFactory {

    private ConversationListBottomFlodViewFactory() {
    }

    @NonNull
    public static ConversationFoldBottomView create(@NonNull Context context) {
        return new ConversationFoldBottomView(context);
    }
}
