package com.alibaba.hermes.im.conversationlist.biz;

import androidx.annotation.Nullable;

import com.alibaba.hermes.im.conversationlist.model.CLTagRelationItem;

import java.util.List;
import java.util.Map;

/**
 * Answer of a request for the tag relations of the account aliId, keyed by conversation target.
 */
public interface ConversationListTagRelationCallback {

    void onSuccess(@Nullable Map<String, List<CLTagRelationItem>> relations, String aliId);

    /**
     * The relations could not be read; by default nothing happens and the cached relations stay.
     */
    default void onError(Throwable e, @Nullable String error) {
    }
}
