/*
 * The single place that chooses the conversation list adapter; it always returns the buyer adapter
 * and passes the listeners through unchanged.
 */
package com.alibaba.hermes.im.conversationlist.adapter;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * Makes the adapter of the conversation list page.
 */
public final class ConversationListAdapterFactory {

    /**
     * The constructor is private because only the static create is used.
     */
    private ConversationListAdapterFactory() {
    }

    @NonNull
    public static ConversationListNewAdapter create(@NonNull Context context,
                                                    ConversationListNewAdapter.ConversationOperationListener operationListener,
                                                    @Nullable ConversationListNewAdapter.ScrollToExpandPosition scrollListener) {
        return new ConversationListBuyerNewAdapter(context, operationListener, scrollListener);
    }
}
