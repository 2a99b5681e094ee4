/*
 * Carries the per-conversation data a list row needs: ids of both parties, two timestamps, top and
 * mute flags, whether it is a group chat, unread count, draft, display text, last message,
 * read-status icon path and chat token. Values come in through one constructor and are then read
 * or replaced through getters and setters. clone gives a field-by-field copy, which
 * ConversationListNewModel.clone uses when it copies a whole row.
 */
package com.alibaba.hermes.im.conversationlist.model;

import android.alibaba.openatm.model.ImMessage;
import com.alibaba.openatm.util.ImDebug;

public class ConversationListItemBasicModel implements Cloneable{
    private String cId;
    private String selfAliId;
    /**
     * 目标用户的aliId
     */
    private String targetAliId;

    /**
     * Both timestamps are boxed and may be null; getModifyTimeStamp and getLatestTimeStamp each
     * treat null as 0 but combine the two differently.
     */
    private Long modifyTimeStamp;
    private Long lastMsgTime;

    /**
     * Boxed, so getTop and getMute return null when the constructor or setter received null.
     */
    private Boolean isTop;
    private Boolean isMute;

    /**
     * 标志是不是群聊
     */
    private boolean isTribe;

    /**
     * 未读数量
     */
    private int unreadCount;

    private String draftContent;

    /**
     * 对应的显示的文本
     */
    private CharSequence content;

    private ImMessage lastMessage;

    private String readStatusIconPath;

    private String chatToken;

    public ConversationListItemBasicModel(String cId, String selfAliId, String targetAliId, Long modifyTimeStamp, Long lastMsgTime, Boolean isTop, Boolean isMute, Boolean isTribe, int unreadCount, String draftContent, CharSequence content,String readStatusIconPath,ImMessage lastMessage,String chatToken) {
        this.cId = cId;
        this.selfAliId = selfAliId;
        this.targetAliId = targetAliId;
        this.modifyTimeStamp = modifyTimeStamp;
        this.lastMsgTime = lastMsgTime;
        this.isTop = isTop;
        this.isMute = isMute;
        this.isTribe = isTribe;
        this.unreadCount = unreadCount;
        this.draftContent = draftContent;
        this.lastMessage = lastMessage;
        this.content = content;
        this.readStatusIconPath = readStatusIconPath;
        this.chatToken = chatToken;
    }

    /**
     * Object.clone already gives a shallow copy of every field; lastMessage is reassigned to the
     * same reference, so original and copy share one ImMessage, though setLastMessage on either
     * replaces only its own reference.
     */
    @Override
    public ConversationListItemBasicModel clone() {
        try {
            ConversationListItemBasicModel clone = (ConversationListItemBasicModel) super.clone();
            clone.lastMessage = this.lastMessage;
            return clone;
        } catch (CloneNotSupportedException e) {
            // The class implements Cloneable, so this branch is not reached in practice; in debug
            // builds it becomes a RuntimeException, otherwise the method falls through and returns
            // null.
            if (ImDebug.debug()) {
                throw new RuntimeException(e);
            }
            // 产品级不会出现这种情况，只会在开发阶段抛出异常
        }
        return null;
    }

    /**
     * Returns the later of the two times: modifyTimeStamp 100 and lastMsgTime 250 give 250, and
     * 300 with a null lastMsgTime gives 300.
     */
    public long getModifyTimeStamp() {
        // 任一时间为空时按0处理
        long modify = modifyTimeStamp != null ? modifyTimeStamp : 0;
        long lastMsg = lastMsgTime != null ? lastMsgTime : 0;
        return Math.max(modify, lastMsg);
    }

    public void setModifyTimeStamp(Long modifyTimeStamp) {
        this.modifyTimeStamp = modifyTimeStamp;
    }

    public Boolean getMute() {
        return isMute;
    }

    public void setMute(Boolean mute) {
        isMute = mute;
    }

    /**
     * Unlike getModifyTimeStamp, this prefers lastMsgTime whenever it is set, even if older:
     * lastMsgTime 100 and modifyTimeStamp 250 give 100. Only a null lastMsgTime falls back to
     * modifyTimeStamp, and then to 0.
     */
    public long getLatestTimeStamp() {
        if (lastMsgTime == null) {
            return modifyTimeStamp != null ? modifyTimeStamp : 0;
        } else {
            return lastMsgTime;
        }
    }

    public CharSequence getContent() {
        return content;
    }

    /**
     * Takes a String although the field is a CharSequence, so styled text can only enter through
     * the constructor.
     */
    public void setContent(String content) {
        this.content = content;
    }

    public boolean isTribe() {
        return isTribe;
    }

    public void setTribe(boolean tribe) {
        isTribe = tribe;
    }

    public int getUnreadCount() {
        return unreadCount;
    }

    public void setUnreadCount(int unreadCount) {
        this.unreadCount = unreadCount;
    }

    public String getDraftContent() {
        return draftContent;
    }

    public void setDraftContent(String draftContent) {
        this.draftContent = draftContent;
    }

    public Boolean getTop() {
        return isTop;
    }

    public void setTop(Boolean top) {
        isTop = top;
    }

    public String getReadStatusIconPath() {
        return readStatusIconPath;
    }

    public void setReadStatusIconPath(String readStatusIconPath) {
        this.readStatusIconPath = readStatusIconPath;
    }

    public String getSelfAliId() {
        return selfAliId;
    }

    public void setSelfAliId(String selfAliId) {
        this.selfAliId = selfAliId;
    }

    public String getTargetAliId() {
        return targetAliId;
    }

    public void setTargetAliId(String targetAliId) {
        this.targetAliId = targetAliId;
    }

    public ImMessage getLastMessage() {
        return lastMessage;
    }

    public void setLastMessage(ImMessage lastMessage) {
        this.lastMessage = lastMessage;
    }

    public String getcId() {
        return cId;
    }

    public void setcId(String cId) {
        this.cId = cId;
    }

    /**
     * Maps a null token to an empty string so callers never get null here, while
     * setChatToken(null) still stores null.
     */
    public String getChatToken() {
        return chatToken == null ? "" : chatToken;
    }

    public void setChatToken(String chatToken) {
        this.chatToken = chatToken;
    }
}
