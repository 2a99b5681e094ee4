/*
 * Static helpers that fetch the contact, conversation, message and login services for one account
 * by calling ImEngine.with(accountId).
 */
package com.alibaba.im.tango.util;

import android.alibaba.im.common.ImEngine;
import android.alibaba.im.common.contact.ImContactService;
import android.alibaba.im.common.conversation.ImConversationService;
import android.alibaba.im.common.login.ImLoginService;
import android.alibaba.im.common.message.ImMessageService;

public class ImCommonUtil {

    /**
     * Each getter makes a fresh ImEngine.with lookup; nothing is cached in this class.
     */
    public static ImContactService getImContactService(String accountId) {
        return ImEngine.with(accountId).getImContactService();
    }

    public static ImConversationService getImConversationService(String accountId) {
        return ImEngine.with(accountId).getImConversationService();
    }

    public static ImMessageService getImMessageService(String accountId) {
        return ImEngine.with(accountId).getImMessageService();
    }

    public static ImLoginService getLoginService(String accountId) {
        return ImEngine.with(accountId).getLoginService();
    }
}
