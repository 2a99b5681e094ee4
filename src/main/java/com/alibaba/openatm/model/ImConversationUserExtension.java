package com.alibaba.openatm.model;

import androidx.annotation.Nullable;

/**
 * The per-user extension fields of a conversation, read by key.
 */
public interface ImConversationUserExtension {

    @Nullable
    String getValue(String key);
}
