package com.alibaba.icbu.openatm.manager;

import android.alibaba.im.common.ImEngine;
import android.alibaba.openatm.callback.ImCallback;
import android.alibaba.im.common.message.ImMessageService;
import android.alibaba.openatm.model.ImConversation;
import android.alibaba.openatm.model.ImMessage;
import android.alibaba.openatm.util.ImUtils;
import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.alibaba.icbu.openatm.AtmLog;
import com.alibaba.icbu.openatm.provider.data.ConversationData;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The recent conversations of the signed-in account, read from the IM conversation service; the
 * registered handlers get MSG_CONVERSATIONS_CHANGED after each load.
 */
public final class ConversationManager {
    /** what of the message sent when the conversations were loaded. */
    public static final int MSG_CONVERSATIONS_CHANGED = 101;
    /** what of the message sent when messages of a conversation were cleared; obj is its id. */
    public static final int EVENT_CLEAR_MESSAGE = 102;
    /** arg1 of EVENT_CLEAR_MESSAGE: every message of the conversation was cleared. */
    public static final int STATE_ALL_MESSAGE_CLEARED = 1;
    /** arg1 of EVENT_CLEAR_MESSAGE: the latest message of the conversation was cleared. */
    public static final int STATE_LATEST_MESSAGE_CLEARED = 2;
    /** How many conversations one load reads. */
    private static final int PAGE_SIZE = 100;

    private static final String TAG = "ConversationManager";
    private static final ConversationManager INSTANCE = new ConversationManager();

    private final CopyOnWriteArrayList<Handler> handlers = new CopyOnWriteArrayList<Handler>();
    private volatile List<ConversationData> conversations = Collections.emptyList();

    private ConversationManager() {
    }

    public static ConversationManager getInstance() {
        return INSTANCE;
    }

    public void addHandler(Handler handler) {
        if (handler != null) {
            handlers.addIfAbsent(handler);
        }
    }

    public void removeHandler(Handler handler) {
        handlers.remove(handler);
    }

    /**
     * The conversations of the last load.
     */
    public List<ConversationData> getConversations() {
        return new ArrayList<ConversationData>(conversations);
    }

    /**
     * Loads the conversations again. fromServer and notify say whether the service may ask its
     * server and whether the handlers are told when a load ends without a change.
     */
    public void loadConversations(boolean fromServer, final boolean notify) {
        try {
            ImEngine.with().getImConversationService().listConversations(0, PAGE_SIZE,
                    new ImCallback<List<ImConversation>>() {
                        @Override
                        public void onSuccess(List<ImConversation> list) {
                            List<ConversationData> loaded = new ArrayList<ConversationData>();
                            if (list != null) {
                                for (ImConversation conversation : list) {
                                    if (conversation != null) {
                                        loaded.add(new ConversationData(conversation));
                                    }
                                }
                            }
                            conversations = loaded;
                            notifyHandlers();
                        }

                        @Override
                        public void onError(Throwable error, String description) {
                            AtmLog.error(TAG, "conversations failed: " + description);
                            if (notify) {
                                notifyHandlers();
                            }
                        }
                    });
        } catch (RuntimeException e) {
            AtmLog.error(TAG, "conversations failed: " + e);
            if (notify) {
                notifyHandlers();
            }
        }
    }

    /**
     * Deletes the loaded messages of the tribe's conversation through the IM message service;
     * when notify is set the handlers then get EVENT_CLEAR_MESSAGE (obj the conversation id, arg1
     * STATE_ALL_MESSAGE_CLEARED).
     */
    public void clearTribeMessages(Context context, long tribeId, boolean notify) {
        String conversationId = ImUtils.TRIBE_PREFIX + tribeId;
        try {
            ImMessageService service = ImEngine.with().getImMessageService();
            List<ImMessage> messages = service.getAllLoadMessages(conversationId);
            if (messages != null) {
                for (ImMessage message : new ArrayList<ImMessage>(messages)) {
                    if (message != null) {
                        service.deleteMessage(message.getId(), conversationId);
                    }
                }
            }
        } catch (RuntimeException e) {
            AtmLog.error(TAG, "clearing " + conversationId + " failed: " + e);
            return;
        }
        if (notify) {
            for (Handler handler : handlers) {
                Message.obtain(handler, EVENT_CLEAR_MESSAGE, STATE_ALL_MESSAGE_CLEARED, 0, conversationId).sendToTarget();
            }
        }
    }

    /**
     * Deletes the conversation through the IM conversation service and loads the list again.
     */
    public void deleteConversation(ConversationData conversation) {
        try {
            ImEngine.with().getImConversationService().deleteConversation(conversation.getConversationId(), reloadCallback());
        } catch (RuntimeException e) {
            AtmLog.error(TAG, "deleting " + conversation.getConversationId() + " failed: " + e);
        }
    }

    /**
     * Pins the conversation to the top, or unpins it, and loads the list again.
     */
    public void setTop(ConversationData conversation, boolean top) {
        try {
            if (top) {
                ImEngine.with().getImConversationService().pinConversation(conversation.getConversationId(), reloadCallback());
            } else {
                ImEngine.with().getImConversationService().unpinConversation(conversation.getConversationId(), reloadCallback());
            }
        } catch (RuntimeException e) {
            AtmLog.error(TAG, "pinning " + conversation.getConversationId() + " failed: " + e);
        }
    }

    private ImCallback reloadCallback() {
        return new ImCallback() {
            @Override
            public void onSuccess(Object result) {
                loadConversations(false, true);
            }

            @Override
            public void onError(Throwable error, String description) {
                AtmLog.error(TAG, "conversation change failed: " + description);
                loadConversations(false, true);
            }
        };
    }

    private void notifyHandlers() {
        for (Handler handler : handlers) {
            Message.obtain(handler, MSG_CONVERSATIONS_CHANGED).sendToTarget();
        }
    }
}
