/*
 * Builds the intent used when the user replies again from the @ message detail page; the intent
 * opens ChatActivity on the tribe's conversation.
 */
package com.taobao.daldafen.module.im.ui.openim.chat;

import android.content.Context;
import android.content.Intent;

import com.alibaba.mobileim.aop.Pointcut;
import com.alibaba.mobileim.aop.custom.IMTribeAtPageUI;
import com.alibaba.mobileim.conversation.YWConversationType;
import com.alibaba.mobileim.gingko.model.tribe.YWTribeMember;
import com.alibaba.mobileim.utility.AccountInfoTools;

import java.util.ArrayList;

/**
 * 选中@ 消息气泡后，显示的详情页面UI中，@后跳转到聊天界面.
 */
public class AtDetailPageUI extends IMTribeAtPageUI {

    public AtDetailPageUI(Pointcut pc) {
        super(pc);
    }

    @Override
    public Intent getAtAgainIntent(Context context, ArrayList<YWTribeMember> members, String userId, String appKey, long tribeId) {
        // The SDK user id and app key are combined into the long user id that ChatActivity takes.
        // The tribe id becomes a string, and the conversation type is the Tribe value.
        String uid = AccountInfoTools.getLongUserId(userId, appKey);
        return ChatActivity.getIntent(context, uid, String.valueOf(tribeId), YWConversationType.Tribe.getValue());
    }
}
