/*
 * Builds the events that describe changes to the conversation list: additions, removals and
 * updates. The single-event factories fill in the type, the conversation id and the caller's own
 * aliId. Add and update events also carry the converted ImConversation and its chat token. The
 * list builders convert raw SDK AIMConversation objects through IMConversationFactory and drop any
 * that fail to convert, and an update for a hidden conversation becomes a removal. Each list
 * builder returns null for an empty input list rather than an empty list.
 */
package com.alibaba.im.common.conversation;

import androidx.annotation.IntDef;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;

import com.alibaba.dingpaas.aim.AIMConversation;
import android.alibaba.openatm.model.ImConversation;
import com.alibaba.openatm.openim.factory.IMConversationFactory;
import com.alibaba.openatm.token.util.ChatTokenConfig;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.List;

/**
 * <p>会话列表的更新事件.<p/>
 */
public final class ConversationUpdateEvent {

    /**
     * One of TYPE_ADD, TYPE_REMOVE or TYPE_UPDATE; the Type annotation is checked only at compile
     * time, so any int can still be assigned.
     */
    @Type
    public int type;
    /**
     * Null for removal events, which carry only the conversation id.
     */
    @Nullable
    public ImConversation conversation;
    public String conversationId;
    public String selfAliId;
    /**
     * Set from ChatTokenConfig for add and update events and left null for removals.
     */
    public String chatToken;

    /**=================== type ===================*/

    /**
     * 新增会话.
     */
    public static final int TYPE_ADD = 1;

    /**
     * 移除会话.
     */
    public static final int TYPE_REMOVE = 2;

    /**
     * 更新会话.
     */
    public static final int TYPE_UPDATE = 3;
    
    /**=================== method ===================*/

    public static ConversationUpdateEvent buildAddEvent(String selfAliId, ImConversation conversation) {
        ConversationUpdateEvent event = new ConversationUpdateEvent();
        event.type = TYPE_ADD;
        event.conversation = conversation;
        // The conversation must be non-null here, since its id is read directly.
        event.conversationId = conversation.getId();
        event.selfAliId = selfAliId;
        event.chatToken = ChatTokenConfig.getChatTokenByConversation(conversation);
        return event;
    }

    /**
     * 通过原始数据构造会话列表更新事件列表.
     */
    @Nullable
    public static List<ConversationUpdateEvent> buildConversationAddEvents(String selfAliId, @NonNull List<AIMConversation> list) {
        // Null, not an empty list, means no input; a non-empty input whose items all fail
        // conversion yields an empty list instead.
        if (list.isEmpty()) {
            return null;
        }
        ArrayList<ConversationUpdateEvent> events = new ArrayList<>();
        for (AIMConversation conversation : list) {
            ImConversation imConversation = IMConversationFactory.createImConversationByAIM(selfAliId, conversation);
            if (imConversation != null) {
                events.add(ConversationUpdateEvent.buildAddEvent(selfAliId, imConversation));
            }
        }
        return events;
    }

    @Nullable
    public static List<ConversationUpdateEvent> buildConversationRemoveEvents(String selfAliId, @NonNull List<String> conversationIds) {
        if (conversationIds.isEmpty()) {
            return null;
        }
        ArrayList<ConversationUpdateEvent> events = new ArrayList<>();
        for (String conversationId : conversationIds) {
            // Builds one removal per id in input order; duplicates are not merged.
            events.add(ConversationUpdateEvent.buildRemoveEvent(selfAliId, conversationId));
        }
        return events;
    }

    @VisibleForTesting
    @Nullable
    public static ConversationUpdateEvent buildConversationUpdateEvent(String selfAliId, AIMConversation conversation) {
        if (conversation == null) {
            return null;
        }
        // A hidden conversation is reported as a removal keyed by its cid, so the list drops it
        // without needing a converted model; every other status is converted and reported as an
        // update.
        switch (conversation.getStatus()) {
            case CONV_STATUS_HIDE:
                return ConversationUpdateEvent.buildRemoveEvent(selfAliId, conversation.getCid());
            default:
                ImConversation imConversation = IMConversationFactory.createImConversationByAIM(selfAliId, conversation);
                if (imConversation == null) {
                    return null;
                }
                return ConversationUpdateEvent.buildUpdateEvent(selfAliId, imConversation);
        }
    }

    /**
     * 通过原始数据构造会话列表更新事件列表.
     */
    @Nullable
    public static List<ConversationUpdateEvent> buildConversationUpdateEvents(String selfAliId, @NonNull List<AIMConversation> list) {
        if (list.isEmpty()) {
            return null;
        }
        ArrayList<ConversationUpdateEvent> events = new ArrayList<>();
        for (AIMConversation conversation : list) {
            // Null conversations and failed conversions are skipped, so the result can hold fewer
            // events than the input.
            ConversationUpdateEvent event = buildConversationUpdateEvent(selfAliId, conversation);
            if (event != null) {
                events.add(event);
            }
        }
        return events;
    }

    /**
     * Leaves conversation and chatToken null.
     */
    public static ConversationUpdateEvent buildRemoveEvent(String selfAliId, String conversationId) {
        ConversationUpdateEvent event = new ConversationUpdateEvent();
        event.type = TYPE_REMOVE;
        event.conversationId = conversationId;
        event.selfAliId = selfAliId;
        return event;
    }

    public static ConversationUpdateEvent buildUpdateEvent(String selfAliId, ImConversation conversation) {
        ConversationUpdateEvent event = new ConversationUpdateEvent();
        event.type = TYPE_UPDATE;
        event.conversation = conversation;
        event.conversationId = conversation.getId();
        event.selfAliId = selfAliId;
        event.chatToken = ChatTokenConfig.getChatTokenByConversation(conversation);
        return event;
    }

    @Retention(RetentionPolicy.SOURCE)
    @IntDef({TYPE_ADD, TYPE_REMOVE, TYPE_UPDATE})
    public @interface Type {
    }

}
