/*
 * Resolves IM services for a user given by long id. Each method maps the long id to a login id,
 * takes the ImEngine for that login, and reads the service it needs from the engine or from its
 * login's IM core. Nothing is cached, so every call repeats the engine lookup.
 */
package com.alibaba.mobileim.kit.chat.tango.utils;

import android.alibaba.im.common.ImEngine;
import android.alibaba.im.common.message.ImMessageService;
import android.alibaba.openatm.util.ImUtils;
import android.text.TextUtils;

import com.alibaba.mobileim.YWIMCore;
import com.alibaba.mobileim.contact.IYWContactService;
import com.alibaba.mobileim.conversation.IYWConversationService;
import com.alibaba.mobileim.conversation.YWConversation;

public class WxImTools {

    private static ImEngine getImEngineForLongUserId(String longUserId) {
        String loginId = ImUtils.getLoginIdByLongId(longUserId);
        return ImEngine.with(loginId);
    }

    public static ImMessageService getMessageServiceForLongUserId(String longUserId) {
        ImEngine imEngine = getImEngineForLongUserId(longUserId);
        return imEngine.getImMessageService();
    }

    public static YWConversation getConversationFromConversationIdForLongUserId(String longUserId, String conversationId) {
        ImEngine imEngine = getImEngineForLongUserId(longUserId);
        IYWConversationService conversationService = imEngine.getLoginService().getImCore().getConversationService();
        // A digits-only id is treated as a tribe id, so "12345" is looked up as tribe 12345. Any
        // other id is looked up as a plain conversation id. A digit string too long for a long
        // makes Long.valueOf throw NumberFormatException.
        if (TextUtils.isDigitsOnly(conversationId)) {
            return conversationService.getTribeConversation(Long.valueOf(conversationId));
        }
        return conversationService.getConversationByConversationId(conversationId);
    }

    public static YWIMCore getImCoreForLongUserId(String longUserId) {
        ImEngine imEngine = getImEngineForLongUserId(longUserId);
        // Gives the IM core itself, from which the conversation and contact lookups in this class
        // are reached.
        return imEngine.getLoginService().getImCore();
    }

    public static IYWContactService getContactServiceForLongUserId(String longUserId) {
        ImEngine imEngine = getImEngineForLongUserId(longUserId);
        return imEngine.getLoginService().getImCore().getContactService();
    }
}
