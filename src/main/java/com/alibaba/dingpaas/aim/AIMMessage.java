// Stand-in for the DingPaaS AIM messaging SDK: a message, written from what the program's callers use.
package com.alibaba.dingpaas.aim;

import com.alibaba.dingpaas.base.DPSUserId;

import java.util.ArrayList;
import java.util.HashMap;

public class AIMMessage {
    public AIMMsgBizInfo bizInfo;
    public String cid;
    public AIMMsgContent content;
    /**
     * Boxed, so it can be null, unlike the other counters.
     */
    public Long createdAt;
    public java.util.Map<String, String> extension;
    public HashMap<String, String> localExtension;
    public String localid;
    public String mid;
    public ArrayList<DPSUserId> receivers;
    public DPSUserId sender;
    public boolean isRead;
    public boolean isRecall;
    /** Why a recalled message was recalled: 0 by its sender, 1 by the platform's security check. */
    public int recallType;
    public int unreadCount;
    public AIMMsgSendStatus status;

    public AIMMsgBizInfo getBizInfo() { return bizInfo; }
    public String getCid() { return cid; }
    public AIMMsgContent getContent() { return content; }
    /**
     * Unboxes with a null check, so a message without a creation time reports 0 instead of
     * throwing a NullPointerException.
     */
    public long getCreatedAt() { return createdAt == null ? 0 : createdAt; }
    /**
     * This is a Map, while localExtension is a HashMap, so callers needing a HashMap must copy it.
     */
    public java.util.Map<String, String> getExtension() { return extension; }
    public boolean getIsRead() { return isRead; }
    public boolean getIsRecall() { return isRecall; }
    public int getRecallType() { return recallType; }
    public HashMap<String, String> getLocalExtension() { return localExtension; }
    public String getLocalid() { return localid; }
    public String getMid() { return mid; }
    public ArrayList<DPSUserId> getReceivers() { return receivers; }
    public DPSUserId getSender() { return sender; }
    public AIMMsgSendStatus getStatus() { return status; }
    public int getUnreadCount() { return unreadCount; }
    /**
     * Maps an ordinal to the status enum in declaration order. For example, 0 gives
     * SEND_STATUS_SENDING and 2 gives SEND_STATUS_SENT_SUCCESS, while -1 or 3 fall outside the
     * three values and leave status null instead of throwing. Callers of getStatus must handle
     * null.
     */
    public void setStatus(int ordinal) {
        AIMMsgSendStatus[] values = AIMMsgSendStatus.values();
        status = ordinal >= 0 && ordinal < values.length ? values[ordinal] : null;
    }
}
