package com.taobao.daldafen.module.im.ui.openim.chat;

import android.alibaba.member.base.MemberInterface;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.hermes.im.ChatEvaActivity;
import com.alibaba.hermes.im.ChattingActivityV2;
import com.alibaba.hermes.im.official.ChatAIModeActivity;
import com.alibaba.hermes.im.official.OfficialAccountUtils;
import com.alibaba.mobileim.channel.util.AccountUtils;
import com.alibaba.mobileim.conversation.YWConversationType;
import com.alibaba.openatm.util.ImUtils;

/**
 * Builds intents that open a chat from a notification. Every intent carries fromPage and
 * fromBizType marking a message push origin.
 */
public class ChatActivity {

    @NonNull
    public static Intent getChatEvaIntent(Context context, String selfLoginId, String targetAliId, String targetLoginId, @Nullable String conversationId) {
        // The self aliId is looked up from the login id, so the opened page gets both forms.
        String selfAliId = MemberInterface.getInstance().getAliIdByLoginId(selfLoginId);
        Intent evaIntent = new Intent(context, ChatEvaActivity.class);
        evaIntent.putExtra("selfLoginId", selfLoginId);                  //自己的loginId
        evaIntent.putExtra("selfAliId", selfAliId);
        evaIntent.putExtra("targetAliId", targetAliId);                  //对方的aliId
        evaIntent.putExtra("targetLoginId", targetLoginId);          //对方的loginId
        evaIntent.putExtra("fromPage", "WWNotification");
        evaIntent.putExtra("fromBizType", "messagePush");
        // conversationId is added only when ImUtils.hasCId accepts it, so a null or rejected id
        // never becomes an extra.
        if (ImUtils.hasCId(conversationId)){
            evaIntent.putExtra("conversationId", conversationId);
        }
        return evaIntent;
    }

    @NonNull
    private static Intent getChatAIModeIntent(Context context,String selfLoginId, String targetAliId, String targetLoginId, @Nullable String conversationId) {
        String selfAliId = MemberInterface.getInstance().getAliIdByLoginId(selfLoginId);
        Intent evaIntent = new Intent(context, ChatAIModeActivity.class);
        evaIntent.putExtra("selfLoginId", selfLoginId);                  //自己的loginId
        evaIntent.putExtra("selfAliId", selfAliId);
        evaIntent.putExtra("targetAliId", targetAliId);                  //对方的aliId
        evaIntent.putExtra("targetLoginId", targetLoginId);          //对方的loginId
        evaIntent.putExtra("fromPage", "WWNotification");
        evaIntent.putExtra("fromBizType", "messagePush");
        if (ImUtils.hasCId(conversationId)){
            evaIntent.putExtra("conversationId", conversationId);
        }
        return evaIntent;
    }


    /**
     * 获取聊天界面的intent
     */
    @NonNull
    public static Intent getChatIntent(Context context, String selfLoginId, String targetAliId, String targetLoginId, @Nullable String conversationId) {
        // Group conversations always open the normal chat page, even when a target would match the
        // eva or AI-mode checks.
        boolean isTribe = ImUtils.isTribe(conversationId);
        // Eva is tested before AI mode, so a target that matches both opens the eva page.
        if (!isTribe && (OfficialAccountUtils.isChatEva(targetAliId, conversationId) || OfficialAccountUtils.isChatEva(targetLoginId))) {
            return getChatEvaIntent(context, selfLoginId, targetAliId, targetLoginId, conversationId);
        }else if(!isTribe && (OfficialAccountUtils.isChatAIMode(targetAliId, conversationId) || OfficialAccountUtils.isChatAIMode(targetLoginId))){
            return getChatAIModeIntent(context, selfLoginId, targetAliId, targetLoginId, conversationId);
        }else {
            String selfAliId = MemberInterface.getInstance().getAliIdByLoginId(selfLoginId);
            Intent ntfyintent = new Intent(context, ChattingActivityV2.class);
            ntfyintent.putExtra("selfLoginId", selfLoginId);                  //自己的loginId
            ntfyintent.putExtra("selfAliId", selfAliId);
            ntfyintent.putExtra("fromPage", "WWNotification");
            ntfyintent.putExtra("fromBizType", "messagePush");
            // A group chat has no single peer, so the target ids are left out.
            if (!isTribe) {
                ntfyintent.putExtra("targetAliId", targetAliId);                  //对方的aliId
                ntfyintent.putExtra("targetLoginId", targetLoginId);          //对方的loginId
            }
            if (ImUtils.hasCId(conversationId)){
                ntfyintent.putExtra("conversationId", conversationId);
            }
            return ntfyintent;
        }
    }

    /**
     * Opens the chat of the account (a long nick) with a contact (a long nick) or, for a tribe,
     * with the tribe of that id.
     */
    public static void start(Context context, String accountId, String targetId, YWConversationType type) {
        if (context == null || accountId == null || targetId == null) {
            return;
        }
        launch(context, getIntent(context, accountId, targetId, type));
    }

    /**
     * The intent of the chat of the account (a long nick) with a contact (a long nick) or a tribe
     * (its id); the type is the int value of a YWConversationType.
     */
    @NonNull
    public static Intent getIntent(Context context, String accountId, String targetId, int conversationType) {
        return getIntent(context, accountId, targetId, YWConversationType.valueOf(conversationType));
    }

    @NonNull
    private static Intent getIntent(Context context, String accountId, String targetId, YWConversationType type) {
        String selfLoginId = AccountUtils.getShortUserID(accountId);
        if (type == YWConversationType.Tribe || type == YWConversationType.AMPTribe || type == YWConversationType.HJTribe) {
            return getChatIntent(context, selfLoginId, null, null, targetId);
        }
        return getChatIntent(context, selfLoginId, null, AccountUtils.getShortUserID(targetId), null);
    }

    /**
     * Opens the chat with the input box filled with the text.
     */
    public static void startWithInputText(Context context, String accountId, String targetId, YWConversationType type, String text) {
        if (context == null || accountId == null || targetId == null) {
            return;
        }
        Intent intent = getIntent(context, accountId, targetId, type);
        // The chat page reads _default_msg only beside _target_loginId.
        intent.putExtra("_target_loginId", AccountUtils.getShortUserID(targetId));
        intent.putExtra("_default_msg", text);
        launch(context, intent);
    }

    /**
     * Opens the chat with a contact, the input box filled with the trade (order) id.
     */
    public static void startWithTradeId(Context context, String accountId, String targetId, String tradeId) {
        startWithInputText(context, accountId, targetId, YWConversationType.P2P, tradeId);
    }

    /**
     * Opens the chat of the tribe with this id.
     */
    public static void start(Context context, String accountId, long tribeId) {
        start(context, accountId, String.valueOf(tribeId), YWConversationType.Tribe);
    }

    /**
     * Opens the chat of a tribe; fromCreate tells that the tribe was just made by the user.
     */
    public static void start(Context context, String accountId, long tribeId, boolean fromCreate) {
        start(context, accountId, tribeId);
    }

    /**
     * Opens a conversation of the conversation list by its id.
     */
    public static void startFromConversationList(Context context, String accountId, String conversationId, YWConversationType type) {
        if (type == YWConversationType.Tribe || type == YWConversationType.AMPTribe || type == YWConversationType.HJTribe) {
            start(context, accountId, conversationId, type);
            return;
        }
        if (context == null || accountId == null || conversationId == null) {
            return;
        }
        Intent intent = getChatIntent(context, AccountUtils.getShortUserID(accountId), null,
                AccountUtils.getShortUserID(conversationId), conversationId);
        launch(context, intent);
    }

    public static void startAMPTribe(Context context, String accountId, String conversationId) {
        start(context, accountId, conversationId, YWConversationType.AMPTribe);
    }

    /**
     * Opens a virtual (child) group of an AMP tribe; the name is the one the list shows.
     */
    public static void startChildAMPTribe(Context context, String accountId, String conversationId, String conversationName) {
        start(context, accountId, conversationId, YWConversationType.AMPTribe);
    }

    private static void launch(Context context, Intent intent) {
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
