/*
 * Builds a DtConversationModel for a conversation found in the IM SDK by user id and conversation
 * id. A missing conversation is logged and yields null. Otherwise the model gets the title,
 * conversation id, a pin sort flag, a notification-off flag and a fixed status of 1. The
 * notification check reads the contact's receive flag for one-to-one and shop chats and the
 * tribe's receive type for all other conversation types.
 */
package com.alibaba.icbu.tango.im;

import com.alibaba.icbu.tango.model.DtConversationModel;
import com.alibaba.mobileim.channel.util.AccountUtils;
import com.alibaba.mobileim.contact.IYWContactService;
import com.alibaba.mobileim.conversation.YWConversation;
import com.alibaba.mobileim.conversation.YWConversationType;
import com.alibaba.mobileim.conversation.YWTribeConversationBody;
import com.alibaba.mobileim.gingko.model.tribe.YWTribeMsgRecType;
import com.alibaba.mobileim.gingko.presenter.contact.IWxContact;
import com.alibaba.mobileim.kit.chat.tango.utils.TangoLog;
import com.alibaba.mobileim.kit.chat.tango.utils.WxImTools;
import com.alibaba.mobileim.lib.presenter.conversation.Conversation;
import com.alibaba.mobileim.utility.AccountInfoTools;

public class ConversationTool {
    private static final String TAG = "ConversationTool";

    public static String getConversationTitle(YWConversation conversation) {
        // Expects the SDK's Conversation implementation; any other YWConversation type fails the
        // cast.
        Conversation tmp = (Conversation) conversation;
        return tmp.getConversationName();
    }

    private static boolean enableNotification(String userId, YWConversation conversation) {
        boolean result = false;
        // P2P and SHOP conversations count as notifying only when the contact's receive flag is 2.
        // If no contact service is found, the result stays false.
        if (conversation.getConversationType() == YWConversationType.P2P || conversation.getConversationType() == YWConversationType.SHOP) {
            IYWContactService contactService = WxImTools.getContactServiceForLongUserId(userId);
            if (contactService != null) {
                IWxContact wxAccount = contactService.getWXIMContact(AccountInfoTools.getAppkeyFromUserId(conversation.getConversationId()), AccountUtils.getShortUserID(conversation.getConversationId()));
                result = wxAccount.getMsgRecFlag() == 2;
            }
        } else {
            // Every other type is treated as a tribe conversation and notifies only for
            // RECEIVE_AND_REMIND.
            YWTribeConversationBody body = (YWTribeConversationBody) conversation.getConversationBody();
            result = (WxImTools.getImCoreForLongUserId(userId).getTribeService().getTribe(body.getTribe().getTribeId()).getMsgRecType()
                    == YWTribeMsgRecType.RECEIVE_AND_REMIND.type);
        }
        return result;
    }

    public static DtConversationModel buildConversationModel(String userId, String conversationId) {
        YWConversation conversation = WxImTools.getConversationFromConversationIdForLongUserId(userId, conversationId);
        if (conversation == null) {
            if (TangoLog.isLogging) {
                TangoLog.w(TAG, "buildConversationModel: conversation is null");
            }
            return null;
        }
        DtConversationModel model = new DtConversationModel();
        model.title = getConversationTitle(conversation);
        model.conversationId = conversationId;
        // Pinned conversations sort as 1, all others as 0.
        model.sort = conversation.isTop() ? 1L : 0L;
        // Inverted, because the model stores whether notifications are off.
        model.notificationOff = !enableNotification(userId, conversation);
        model.status = 1;
        if (TangoLog.isLogging) {
            TangoLog.d(TAG, "buildConversationModel title: " + model.title + " sort: " + model.sort + " notiOff: " + model.notificationOff);
        }
        return model;
    }
}
