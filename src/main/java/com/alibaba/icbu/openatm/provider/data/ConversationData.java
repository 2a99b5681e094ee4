package com.alibaba.icbu.openatm.provider.data;

import android.alibaba.openatm.model.ImConversation;
import android.alibaba.openatm.model.ImUser;
import android.alibaba.openatm.util.ImUtils;

import com.alibaba.icbu.openatm.conversation.TribeManager;
import com.alibaba.icbu.openatm.provider.datamanager.AtmTribeDataManager;

/**
 * One recent conversation: with a person (p2p) or in a tribe, its target and the target's profile.
 */
public class ConversationData {

    public enum Type {
        p2p, tribe
    }

    private final Type type;
    private final String targetId;
    private final String targetName;
    private final ContactInfo contactInfo;
    private final String conversationId;
    private final boolean top;
    private final int unreadCount;
    private final long lastMessageTime;
    private final String lastMessage;

    public ConversationData(ImConversation conversation) {
        conversationId = conversation.getId();
        top = conversation.isTop();
        unreadCount = conversation.getUnreadNum();
        lastMessageTime = conversation.getLastMsgSendTime();
        android.alibaba.openatm.model.ImMessage latest = conversation.getLatestMessage();
        lastMessage = latest == null || latest.getMessageElement() == null ? null : latest.getMessageElement().content();
        ImConversation.ImConversationType kind = conversation.getConversationType();
        type = kind == ImConversation.ImConversationType.Tribe || kind == ImConversation.ImConversationType.HJTribe
                ? Type.tribe : Type.p2p;
        ImUser user = conversation.getUser();
        if (user != null) {
            targetId = user.getLoginId();
            targetName = user.getDisplayName();
            contactInfo = type == Type.p2p ? new ContactInfo(user) : null;
        } else {
            targetId = conversation.getId();
            targetName = null;
            contactInfo = null;
        }
    }

    public Type getType() {
        return type;
    }

    public String getTargetId() {
        return targetId;
    }

    public String getTargetName() {
        return targetName;
    }

    /**
     * The profile of the person talked to, or null for a tribe or an unknown target.
     */
    public ContactInfo getContactInfo() {
        return contactInfo;
    }

    /**
     * The IM conversation's own id.
     */
    public String getConversationId() {
        return conversationId;
    }

    /**
     * Whether the conversation is pinned to the top.
     */
    public boolean isTop() {
        return top;
    }

    /**
     * The text of the latest message, or null.
     */
    public String getLastMessage() {
        return lastMessage;
    }

    public int getUnreadCount() {
        return unreadCount;
    }

    /**
     * When the latest message was sent, in milliseconds; 0 when there is none.
     */
    public long getLastMessageTime() {
        return lastMessageTime;
    }

    /**
     * The tribe of a tribe conversation: the stored tribe, or one holding the id and name of the
     * conversation when the tribe isn't stored; null for a p2p conversation.
     */
    public AtmTribeDataManager.TribeData getTribeData() {
        if (type != Type.tribe) {
            return null;
        }
        long tribeId = parseTribeId(targetId);
        if (tribeId <= 0) {
            tribeId = parseTribeId(conversationId);
        }
        if (tribeId <= 0) {
            return null;
        }
        AtmTribeDataManager.TribeData tribe = TribeManager.getInstance().getTribe(tribeId);
        if (tribe == null) {
            tribe = new AtmTribeDataManager.TribeData();
            tribe.setTid(tribeId);
            tribe.setName(targetName);
        }
        return tribe;
    }

    private static long parseTribeId(String id) {
        if (id == null) {
            return 0;
        }
        if (id.startsWith(ImUtils.TRIBE_PREFIX)) {
            id = id.substring(ImUtils.TRIBE_PREFIX.length());
        }
        try {
            return Long.parseLong(id);
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
