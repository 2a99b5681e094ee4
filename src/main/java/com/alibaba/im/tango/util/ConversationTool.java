/*
 * Converts the IM engine's ImConversation objects into DtConversationModel and
 * DtConversationBriefData, either one at a time or as maps keyed by conversation id in input
 * order. buildConversationModel alone fills a full model. The list, JSON and lookup methods all go
 * through it, while the brief path reads only four values straight from the conversation. Both
 * list builders apply the same provider-type filter through matchType.
 */
package com.alibaba.im.tango.util;

import android.alibaba.openatm.callback.ImCallback;
import android.alibaba.openatm.model.ImConversation;
import android.alibaba.openatm.model.ImMessage;
import android.alibaba.openatm.model.ImUser;
import android.alibaba.track.base.model.TrackFrom;
import android.os.SystemClock;

import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSON;
import com.alibaba.im.common.ImEngine;
import com.alibaba.im.common.conversation.ConversationUpdateEvent;
import com.alibaba.im.tango.message.TangoMessageBuilder;
import com.alibaba.im.tango.model.DtConversationBriefData;
import com.alibaba.im.tango.model.DtConversationModel;
import com.alibaba.im.tango.provider.BaseJsonProvider;
import com.alibaba.openatm.token.util.ChatTokenConfig;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Builds the chat pages' conversation models from the IM engine's conversations. Lists are
 * filtered by the provider type: {@link BaseJsonProvider#TYPE_SINGLE} keeps one-to-one chats,
 * {@link BaseJsonProvider#TYPE_TRIBE} group chats, {@link BaseJsonProvider#TYPE_BOTH} all.
 */
public class ConversationTool {

    public static ConversationUpdateEvent buildAddEventForUpdate(String selfAliId, ImConversation conversation) {
        // Hands over to ConversationUpdateEvent.buildAddEvent with the same arguments.
        return ConversationUpdateEvent.buildAddEvent(selfAliId, conversation);
    }

    /**
     * Models by conversation id, in list order.
     */
    public static Map<String, DtConversationModel> buildConversationListModelWithAliId(String selfAliId, @Nullable List<ImConversation> conversations, int type) {
        // LinkedHashMap keeps input order. A repeated id replaces the earlier model but keeps its
        // first position, so ids A, B, A give order A, B with the second A's model.
        Map<String, DtConversationModel> result = new LinkedHashMap<>();
        if (conversations == null) {
            // A null list gives an empty map, never null.
            return result;
        }
        for (ImConversation conversation : conversations) {
            // Null entries and conversations outside the requested type are skipped.
            if (conversation == null || !matchType(conversation, type)) {
                continue;
            }
            // elapsedRealtime is monotonic, so wall-clock changes cannot skew the timing. A build
            // taking 3 ms stores "3".
            long start = SystemClock.elapsedRealtime();
            DtConversationModel model = buildConversationModel(selfAliId, conversation);
            model.buildTime = String.valueOf(SystemClock.elapsedRealtime() - start);
            result.put(model.conversationId, model);
        }
        return result;
    }

    /**
     * Brief data by conversation id, in list order.
     */
    public static Map<String, DtConversationBriefData> buildConversationListBriefData(String selfAliId, @Nullable List<ImConversation> conversations, int type) {
        // Same ordering and repeated-id rule as the full list.
        Map<String, DtConversationBriefData> result = new LinkedHashMap<>();
        if (conversations == null) {
            return result;
        }
        for (ImConversation conversation : conversations) {
            if (conversation == null || !matchType(conversation, type)) {
                continue;
            }
            DtConversationBriefData data = new DtConversationBriefData();
            data.id = conversation.getId();
            // The modify time is the same value the full model uses as timeStamp, so brief and
            // full data sort alike.
            data.timeStamp = conversation.getModifyTime();
            data.unreadNumber = conversation.getUnreadCount();
            data.msgId = conversation.getLastMsgId();
            result.put(data.id, data);
        }
        return result;
    }

    /**
     * The conversation's model as a JSON map, as a list patch carries it.
     */
    public static Object getConversationMap(String selfAliId, @Nullable ImConversation conversation) {
        if (conversation == null) {
            return null;
        }
        // fastjson's toJSON turns the model's public fields into a JSON map. A null conversation
        // answers null.
        return JSON.toJSON(buildConversationModel(selfAliId, conversation));
    }

    /**
     * Looks the conversation up for selfAliId and answers its model; an error when there is none.
     */
    public static void buildConversationModelWithAliId(String selfAliId, String cid, final ImCallback<DtConversationModel> callback) {
        // The lookup is asynchronous, so the callback runs later from the conversation service's
        // answer.
        ImEngine.withAliId(selfAliId).getImConversationService().getConversation(cid, (conversation, error) -> {
            // With no callback the result is simply dropped.
            if (callback == null) {
                return;
            }
            if (conversation == null) {
                // Without a conversation and without an error, onError still gets a non-null
                // Throwable, an IllegalStateException carrying "conversation not found".
                String msg = error != null ? error.getMessage() : "conversation not found";
                callback.onError(error != null ? error : new IllegalStateException(msg), msg);
                return;
            }
            callback.onSuccess(buildConversationModel(selfAliId, conversation));
        }, new TrackFrom("ConversationTool"));
    }

    public static DtConversationModel buildConversationModel(String selfAliId, ImConversation conversation) {
        DtConversationModel model = new DtConversationModel();
        model.conversationId = conversation.getId();
        ImConversation.ImConversationType conversationType = conversation.getConversationType();
        // A conversation without a type gets the unknow type's value instead of the int default.
        model.type = conversationType != null ? conversationType.getValue() : ImConversation.ImConversationType.unknow.getValue();
        model.targetAliId = conversation.getTargetAliId();
        ImUser user = conversation.getUser();
        // With no user, title and icon stay null.
        if (user != null) {
            model.title = user.getDisplayName();
            model.icon = user.getUserProfile() != null ? user.getUserProfile().getAvatar() : null;
        }
        model.chatToken = ChatTokenConfig.getChatTokenByConversation(conversation);
        model.top = conversation.isTop();
        // Mute becomes 1 and not muted becomes 0.
        model.notificationOff = conversation.isMute() ? 1 : 0;
        model.unreadNumber = conversation.getUnreadCount();
        model.draft = conversation.getDraftContent();
        model.timeStamp = conversation.getModifyTime();
        ImMessage latestMessage = conversation.getLatestMessage();
        model.lastMessage = TangoMessageBuilder.buildMessageModel(latestMessage, selfAliId);
        return model;
    }

    private static boolean matchType(ImConversation conversation, int type) {
        // Tribe and HJTribe both count as group chats. Every other type, including a null type,
        // counts as one-to-one.
        boolean tribe = conversation.getConversationType() == ImConversation.ImConversationType.Tribe
                || conversation.getConversationType() == ImConversation.ImConversationType.HJTribe;
        switch (type) {
            case BaseJsonProvider.TYPE_SINGLE:
                return !tribe;
            case BaseJsonProvider.TYPE_TRIBE:
                return tribe;
            // Any other filter value, TYPE_BOTH among them, keeps every conversation.
            default:
                return true;
        }
    }
}
