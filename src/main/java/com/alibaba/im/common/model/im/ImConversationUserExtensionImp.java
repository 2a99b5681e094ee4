/*
 * Copies the entries of the given map once, when constructed, so later changes to the caller's map
 * do not show through getValue; a null map gives an extension in which every key reads as null.
 */
package com.alibaba.im.common.model.im;

import androidx.annotation.Nullable;

import com.alibaba.openatm.model.ImConversationUserExtension;

import java.util.HashMap;
import java.util.Map;

/**
 * ImConversationUserExtension over a copy of the conversation's user-extension map.
 */
public class ImConversationUserExtensionImp implements ImConversationUserExtension {
    private final Map<String, String> mExtension = new HashMap<>();

    public ImConversationUserExtensionImp(@Nullable Map<String, String> extension) {
        if (extension != null) {
            mExtension.putAll(extension);
        }
    }

    @Nullable
    @Override
    public String getValue(String key) {
        return mExtension.get(key);
    }
}
