package com.taobao.daldafen.module.im.controller;

import android.alibaba.support.func.AFunc1;
import android.alibaba.track.base.model.TrackFrom;
import android.alibaba.track.base.model.TrackMap;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.alibaba.hermes.im.ChattingActivityV2;
import com.alibaba.hermes.im.util.ChatTokenUtils;
import com.alibaba.icbu.alisupplier.bizbase.base.controller.BaseController;
import com.alibaba.icbu.alisupplier.bizbase.base.eventbus.MsgBus;
import com.alibaba.icbu.alisupplier.bizbase.base.eventbus.MsgRoot;
import com.alibaba.icbu.alisupplier.utils.StringUtils;
import com.alibaba.im.common.ImEngine;
import com.alibaba.im.common.message.ImMsgInfo;
import android.alibaba.im.common.message.MessageSendCallback;
import com.alibaba.im.common.message.MessageSendHelper;
import com.alibaba.im.common.utils.ImIdHelper;
import android.alibaba.openatm.callback.ImCallback;
import com.alibaba.openatm.callback.ImResult;
import android.alibaba.openatm.model.ImBaseModel;
import android.alibaba.openatm.model.ImConversation;
import android.alibaba.openatm.model.ImMessage;
import android.alibaba.openatm.model.ImTarget;
import com.alibaba.openatm.util.ImLog;
import com.alibaba.openatm.util.ImUtils;

import java.util.ArrayList;
import java.util.List;

import callback.CallbackDispatcher;

/**
 * Holds the state of one lock-screen chat: the account, the peer's ids and the conversation found
 * by reset. Every reset overwrites all of it.
 */
public class LockScreenChatController extends BaseController {
    private String accountId;
    @Nullable
    private ImConversation conversation;
    private String mSelfAliId;
    private String mTargetAliId;
    private String mTargetLoginId;
    private static final String TAG = "LockScreen";

    public static class MessageEvent extends MsgRoot {
        public String accountId;
        public List<ImMessage> messages;
        public String talker;
    }

    /**
     * Returns an empty name when any step of the lookup throws, such as a missing engine or user
     * for these ids, so callers never see the exception.
     */
    public String getTalkerName() {
        String fallbackName = "";
        try {
            return ImEngine.withAliId(this.mSelfAliId).getImContactService().getUser(this.mTargetAliId).getDisplayName();
        } catch (Exception e) {
            e.printStackTrace();
            return fallbackName;
        }
    }

    public int getUnreadNum() {
        ImConversation imConversation = this.conversation;
        if (imConversation != null) {
            return imConversation.getUnreadCount();
        }
        return 0;
    }

    /**
     * Both the peer login id and the account id must match. The same peer under another account
     * counts as a different talker.
     */
    public boolean isSameTalker(String accountId, String talker) {
        return StringUtils.equals(talker, this.mTargetLoginId) && StringUtils.equals(accountId, this.accountId);
    }

    public void openChatActivity(Context context) {
        Intent intent = new Intent(context, ChattingActivityV2.class);
        intent.putExtra("selfAliId", this.mSelfAliId);
        intent.putExtra("targetAliId", this.mTargetAliId);
        intent.putExtra("fromPage", "push_lock_screen");
        intent.putExtra("unreadCount", "");
        intent.putExtra("_target_loginId", this.mTargetLoginId);
        intent.putExtra("dismiss_key_guard", true);
        // An Application context has no task of its own to start the chat screen in.
        if (context instanceof Application) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * Returns false and loads nothing until reset has produced a conversation and a self id. A
     * true result only means the load was started. Messages arrive later as a MessageEvent, and a
     * failed load posts no event at all.
     */
    public boolean queryUnreadMessages() {
        if (this.conversation != null && !TextUtils.isEmpty(this.mSelfAliId)) {
            ImEngine.withAliId(this.mSelfAliId).getImMessageService().loadMessageList(this.conversation.getId(), null, null, new ImCallback<ArrayList<ImMessage>>() {

                @Override
                public void onError(Throwable error, String errorMsg) {
                }

                @Override
                public void onSuccess(@Nullable ArrayList<ImMessage> messages) {
                    // The list may be null. The event is posted anyway, so subscribers must handle
                    // a null messages field.
                    MessageEvent messageEvent = new MessageEvent();
                    messageEvent.accountId = LockScreenChatController.this.accountId;
                    messageEvent.talker = LockScreenChatController.this.mTargetLoginId;
                    messageEvent.messages = messages;
                    MsgBus.postMsg(messageEvent);
                }

                @Override
                public void onProgress(int progress) {
                    CallbackDispatcher.notifyProgress(this, progress);
                }

                @Override
                public void onComplete() {
                    CallbackDispatcher.notifyComplete(this);
                }
            }, new TrackFrom("LockScreenLoadMessages"));
            return true;
        }
        return false;
    }

    /**
     * The conversation is cleared before the asynchronous lookup. Until it returns, getUnreadNum
     * gives 0 and queryUnreadMessages refuses to load. The callback gets null when the lookup
     * fails, because the exception is not passed on.
     */
    public void reset(String accountId, String targetLoginId, String targetAliId, String conversationId, final AFunc1<ImConversation> callback) {
        this.accountId = accountId;
        this.mTargetLoginId = targetLoginId;
        this.mTargetAliId = targetAliId;
        this.conversation = null;
        this.mSelfAliId = ImIdHelper.getInstance().aliIdBySelfLoginId(ImUtils.getLoginIdByLongId(accountId));
        ImEngine.withAliId(this.mSelfAliId).getImConversationService().getConversation(conversationId, true, new ImResult<ImConversation>() {

            @Override
            public void onResult(@Nullable ImConversation imConversation, @Nullable Exception exc) {
                LockScreenChatController.this.conversation = imConversation;
                AFunc1 func = callback;
                if (func != null) {
                    func.call(LockScreenChatController.this.conversation);
                }
            }
        }, new TrackFrom("LockScreenGetConv"));
    }

    /**
     * With no conversation loaded, the text is still sent, with a null conversation id, and is
     * addressed by the self and target ali ids.
     */
    public void sendTextMessage(String text) {
        String id;
        ImBaseModel imBaseModel = this.conversation;
        if (imBaseModel != null) {
            id = imBaseModel.getId();
        } else {
            id = null;
        }
        String conversationId = id;
        String chatTokenByConversation = ChatTokenUtils.getChatTokenByConversation(this.conversation);
        ImEngine engine = ImEngine.withAliId(this.mSelfAliId);
        ImTarget target = ImTarget.create(this.mSelfAliId, this.mTargetAliId, conversationId, chatTokenByConversation);
        engine.getImMessageService().sendText(text, target, new ImMsgInfo(new TrackFrom("LockScreen")), new MessageSendCallback() {

            @Override
            public void onSendMsgError(@Nullable ImMessage message, Throwable error, String errorMsg) {
                ImLog.eMsg(LockScreenChatController.TAG, "sendTextMessage onSendMsgError=" + errorMsg);
                ImUtils.monitorUT("LockScreenChatControllerSentTextMessage", new TrackMap("selfAliId", LockScreenChatController.this.mSelfAliId).addMap("targetAliId", LockScreenChatController.this.mTargetAliId).addMap("cId", conversationId).addMap("msgId", message != null ? message.getId() : "").addMap("error", errorMsg).addMap("hasChatToken", Boolean.valueOf(ImUtils.hasChatToken(chatTokenByConversation))));
            }

            @Override
            public void onSendMsgSuccess(ImMessage message) {
                ImLog.dMsg(LockScreenChatController.TAG, "sendTextMessage onSendMsgSuccess");
                ImUtils.monitorUT("LockScreenChatControllerSentTextMessage", new TrackMap("selfAliId", LockScreenChatController.this.mSelfAliId).addMap("targetAliId", LockScreenChatController.this.mTargetAliId).addMap("cId", conversationId).addMap("msgId", message != null ? message.getId() : ""));
            }

            @Override
            public void onProgress(ImMessage message, int progress) {
                MessageSendHelper.dispatchSendCallback(this, message, progress);
            }
        });
        // Marks the conversation read right after queueing the send, without waiting for the send
        // callbacks.
        engine.getImConversationService().markConversationRead(conversationId);
        // Logs the send attempt. The callbacks above log the outcome under the separate "Sent"
        // name, so attempts and results can be compared.
        ImUtils.monitorUT("LockScreenChatControllerSendTextMessage", new TrackMap().addMap("selfAliId", this.mSelfAliId).addMap("targetAliId", this.mTargetAliId).addMap("cId", conversationId).addMap("isTribe", Boolean.valueOf(ImUtils.isTribe(conversationId))).addMap("hasChatToken", Boolean.valueOf(ImUtils.hasChatToken(chatTokenByConversation))));
    }

    public String getAccountId() {
        return this.accountId;
    }
}
