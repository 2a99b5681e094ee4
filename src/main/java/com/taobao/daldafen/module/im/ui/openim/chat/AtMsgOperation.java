/*
 * Resolves a tapped @ message to a ChatActivity intent for the tribe conversation the message came
 * from. The account's conversation service comes from the shared OpenIMManager, and the
 * conversation is looked up by the message's conversation id. Only tribe conversations produce an
 * intent.
 */
package com.taobao.daldafen.module.im.ui.openim.chat;

import com.alibaba.mobileim.conversation.IYWConversationService;
import android.content.Context;
import android.content.Intent;

import com.alibaba.mobileim.aop.Pointcut;
import com.alibaba.mobileim.aop.custom.IMTribeAtPageOperation;
import com.alibaba.mobileim.conversation.YWConversation;
import com.alibaba.mobileim.conversation.YWConversationType;
import com.alibaba.mobileim.conversation.YWMessage;
import com.alibaba.mobileim.tribe.conversation.TribeConversation;
import com.alibaba.mobileim.utility.AccountInfoTools;
import com.taobao.qianniu.module.im.biz.openim.OpenIMManager;

public class AtMsgOperation extends IMTribeAtPageOperation {

    /**
     * The manager is taken from the OpenIMManager singleton when the object is created.
     */
    protected OpenIMManager openIMManager = OpenIMManager.getInstance();

    public AtMsgOperation(Pointcut pc) {
        super(pc);
    }

    /**
     * 点击@消息跳转会话界面
     */
    @Override
    public Intent getStartChatActivityIntent(Context context, String userId, String appKey, YWMessage msg) {
        String uid = AccountInfoTools.getLongUserId(userId, appKey);
        IYWConversationService conversationService = openIMManager.getConversationService(uid);
        // A missing conversation service leaves conv null instead of throwing.
        YWConversation conv = conversationService == null ? null : conversationService.getConversationByConversationId(msg.getConversationId());
        if (conv != null && conv instanceof TribeConversation) {
            TribeConversation tribeConversation = (TribeConversation) conv;
            return ChatActivity.getIntent(context, uid, String.valueOf(tribeConversation.getTribeId()), YWConversationType.Tribe.getValue());
        }
        // The method returns null when there is no service, no conversation with that id, or a
        // conversation that is not a TribeConversation.
        return null;
    }
}
