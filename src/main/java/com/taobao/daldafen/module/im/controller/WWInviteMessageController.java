/*
 * Drives the invite and friend-request side of the IM system messages for one account: it marks
 * the tribe system conversation or the "sysfrdreq" conversation read, accepts or rejects tribe
 * invitations, answers add-contact requests, and loads recent messages of either conversation.
 * Every outcome reaches subscribers as a WWInviteMessageEvent posted on MsgBus, with the accept,
 * reject and ack results carried as a Boolean in obj and the lists as the loader's return value.
 * Each call looks up the account's services from OpenIMManager by accountId, so no per-account
 * state is kept here. Accept, reject and ack hand their work to submitJob, while mark-read and the
 * list loads run on the caller's thread.
 */
package com.taobao.daldafen.module.im.controller;

import com.alibaba.icbu.alisupplier.api.event.EventSessionUpdate;
import com.alibaba.icbu.alisupplier.bizbase.base.controller.BaseController;
import com.alibaba.icbu.alisupplier.bizbase.base.eventbus.MsgBus;
import com.alibaba.icbu.alisupplier.bizbase.base.eventbus.MsgRoot;
import com.alibaba.icbu.alisupplier.utils.LogUtil;
import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.contact.IYWContactService;
import com.alibaba.mobileim.conversation.IYWConversationService;
import com.alibaba.mobileim.conversation.YWConversation;
import com.alibaba.mobileim.conversation.YWSystemConversation;
import com.alibaba.mobileim.lib.model.message.YWSystemMessage;
import com.taobao.qianniu.module.im.biz.openim.OpenIMManager;
import com.taobao.qianniu.module.im.controller.QnConversationContorller;
import com.taobao.daldafen.module.im.domain.WWConversationType;

import de.greenrobot.event.EventBus;

public class WWInviteMessageController extends BaseController {

    /**
     * Upper bound on messages requested per list load; both load methods pass it to loadMessage
     * with a null second argument.
     */
    public static final int SYSTEM_MESSAGE_COUNT = 20;

    /**
     * Protected and non-final, so a subclass can replace the shared OpenIMManager instance.
     */
    protected OpenIMManager mOpenIMManager = OpenIMManager.getInstance();

    /**
     * The type picks the conversation: TRIBE_SYSTEM selects the system conversation, and every
     * other type selects the conversation with id "sysfrdreq". After marking it read, the method
     * posts an EventSessionUpdate on the default greenrobot EventBus and then lets
     * QnConversationContorller react to the read conversation, all on the calling thread.
     */
    public void submitMarkAsRead(final String accountId, final WWConversationType type) {
        final IYWConversationService conversationService = mOpenIMManager.getIYWConversationService(accountId);
        YWConversation conversation;
        if (type == WWConversationType.TRIBE_SYSTEM) {
            conversation = conversationService.getSystemConversation();
        } else {
            conversation = conversationService.getConversationByConversationId("sysfrdreq");
        }
        mOpenIMManager.getIYWConversationService(accountId).markReaded(conversation);
        EventSessionUpdate msg = new EventSessionUpdate(accountId);
        EventBus.getDefault().post(msg);
        QnConversationContorller.changeWhenConversationReadOrDelete(accountId,conversation);

    }

    /**
     * The system conversation is fetched on the caller's thread before the job is submitted, so
     * the Runnable works with that instance. The event is created as TYPE_ACCEPT and posted once
     * from whichever callback fires, with obj true on success and false on error; onProgress posts
     * nothing.
     */
    public void accept(final String accountId, final YWSystemMessage message) {
        final YWSystemConversation conversation = mOpenIMManager.getIYWConversationService(accountId).getSystemConversation();
        submitJob("accept", new Runnable() {
            @Override
            public void run() {
                final WWInviteMessageEvent msg = new WWInviteMessageEvent();
                msg.setEventType(WWInviteMessageEvent.TYPE_ACCEPT);
                conversation.accept(message, new IWxCallback() {
                    @Override
                    public void onSuccess(Object... objects) {
                        msg.setObj(true);
                        MsgBus.postMsg(msg);
                    }

                    @Override
                    public void onError(int i, String s) {
                        msg.setObj(false);
                        MsgBus.postMsg(msg);
                    }

                    @Override
                    public void onProgress(int i) {
                    }
                });
            }
        });
    }

    /**
     * Mirrors accept but calls reject and tags the event TYPE_IGNORE, so subscribers tell the two
     * outcomes apart by event type, with obj still meaning success or failure.
     */
    public void reject(final String accountId, final YWSystemMessage message) {
        final YWSystemConversation conversation = mOpenIMManager.getIYWConversationService(accountId).getSystemConversation();
        submitJob("reject", new Runnable() {
            @Override
            public void run() {
                final WWInviteMessageEvent msg = new WWInviteMessageEvent();
                msg.setEventType(WWInviteMessageEvent.TYPE_IGNORE);
                conversation.reject(message, new IWxCallback() {
                    @Override
                    public void onSuccess(Object... objects) {
                        msg.setObj(true);
                        MsgBus.postMsg(msg);
                    }

                    @Override
                    public void onError(int i, String s) {
                        msg.setObj(false);
                        MsgBus.postMsg(msg);
                    }

                    @Override
                    public void onProgress(int i) {
                    }
                });
            }
        });
    }

    /**
     * yes selects TYPE_ACCEPT and a positive ack, false selects TYPE_IGNORE and a negative one.
     * Unlike accept, the contact service is looked up inside the job. Only on success is the
     * system message's sub type rewritten and stored through updateContactSystemMessage, so after
     * an error the message keeps its earlier sub type; the event carries true or false as in
     * accept.
     */
    public void ackAddContact(final String accountId, final String userId, final String appKey, final boolean yes, final YWSystemMessage msg) {
        submitJob("accept", new Runnable() {
            @Override
            public void run() {
                final WWInviteMessageEvent event = new WWInviteMessageEvent();
                event.setEventType(yes ? WWInviteMessageEvent.TYPE_ACCEPT : WWInviteMessageEvent.TYPE_IGNORE);
                final IYWContactService contactService = mOpenIMManager.getIYWContactService(accountId);
                contactService.ackAddContact(userId, appKey, yes, null, new IWxCallback() {
                    @Override
                    public void onSuccess(Object... objects) {
                        // 16: request agreed, 64: request ignored
                        msg.setSubType(yes ? 16 : 64);
                        contactService.updateContactSystemMessage(msg);
                        event.setObj(true);
                        MsgBus.postMsg(event);
                    }

                    @Override
                    public void onError(int i, String s) {
                        event.setObj(false);
                        MsgBus.postMsg(event);
                    }

                    @Override
                    public void onProgress(int i) {
                    }
                });
            }
        });
    }

    /**
     * Any exception while loading is logged and swallowed, and the finally block still posts the
     * TYPE_QUERY_LIST event, in that case with obj left unset, so every call posts exactly one
     * event.
     */
    public void loadTribeSystemMessageList(String accountId) {
        WWInviteMessageEvent event = new WWInviteMessageEvent(WWInviteMessageEvent.TYPE_QUERY_LIST);
        event.accountId = accountId;
        try {
            IYWConversationService conversationService = mOpenIMManager.getIYWConversationService(accountId);
            YWSystemConversation conversation = conversationService.getSystemConversation();
            event.setObj(conversation.getMessageLoader().loadMessage(SYSTEM_MESSAGE_COUNT, null));
        } catch (Exception e) {
            LogUtil.e("BaseController", "call loadTribeSystemMessageList() failed!", e);
        } finally {
            MsgBus.postMsg(event);
        }
    }

    public void loadContactSystemMessageList(String accountId) {
        WWInviteMessageEvent event = new WWInviteMessageEvent(WWInviteMessageEvent.TYPE_QUERY_LIST);
        event.accountId = accountId;
        // Only this list load sets msgType; the tribe load leaves it at its default, so
        // subscribers can use this field to separate the two list results.
        event.setMsgType(WWConversationType.CONTACT_ADD_REQ.getType());
        try {
            IYWConversationService conversationService = mOpenIMManager.getIYWConversationService(accountId);
            // Same conversation id that submitMarkAsRead uses for non-tribe types; a null result
            // would throw on getMessageLoader inside the try and end in the catch.
            YWConversation conversation = conversationService.getConversationByConversationId("sysfrdreq");
            event.setObj(conversation.getMessageLoader().loadMessage(SYSTEM_MESSAGE_COUNT, null));
        } catch (Exception e) {
            LogUtil.e("BaseController", "call loadContactSystemMessageList() failed!", e);
        } finally {
            MsgBus.postMsg(event);
        }
    }

    /**
     * eventType says which operation produced the event, and obj holds either a Boolean outcome or
     * the loaded message list; 1, 3 and 4 are the only types this controller sets.
     */
    public static class WWInviteMessageEvent extends MsgRoot {

        public static final int TYPE_QUERY_LIST = 1;
        public static final int TYPE_IGNORE = 3;
        public static final int TYPE_ACCEPT = 4;

        /**
         * Set only by the list loads so subscribers can match a list to its account; accept,
         * reject and ack leave it null.
         */
        public String accountId;

        /**
         * Used with setEventType when the type is decided after construction.
         */
        public WWInviteMessageEvent() {
        }

        public WWInviteMessageEvent(int eventType) {
            super(eventType);
        }


    }
}
