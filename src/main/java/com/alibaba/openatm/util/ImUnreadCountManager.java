package com.alibaba.openatm.util;

import android.text.TextUtils;

import com.alibaba.im.common.ImEngine;
import com.alibaba.openatm.openim.model.AllConvUnread;

/**
 * Reads the total unread count of all conversations of one signed-in account.
 */
public final class ImUnreadCountManager {

    private ImUnreadCountManager() {
    }

    /**
     * 0 for an empty account id or when the engine has no count yet.
     */
    public static int getAllConvsUnread(String aliId) {
        if (TextUtils.isEmpty(aliId)) {
            return 0;
        }
        AllConvUnread unread = ImEngine.withAliId(aliId).getImConversationService().getTotalUnReadNum();
        return unread == null ? 0 : Math.max(unread.count, 0);
    }
}
