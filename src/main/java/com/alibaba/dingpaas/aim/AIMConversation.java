// Stand-in for the DingPaaS AIM messaging SDK: a conversation, written from what the program's callers use.
package com.alibaba.dingpaas.aim;

import com.alibaba.dingpaas.base.DPSUserId;

import java.util.ArrayList;
import java.util.Map;

/**
 * Each getter returns its field as it stands, so a map or list it returns is the very object the
 * field holds, and changes made through it show in the conversation. Because the class is
 * Serializable, writing it needs every non-null, non-transient field value, such as lastMsg and
 * the user ids, to be serializable too.
 */
public class AIMConversation implements java.io.Serializable {
    public String bizType;
    public String cid;
    public boolean hasLastMsg;
    public String icon;
    public long modifyTime;
    public long createdAt;
    public long joinTime;
    public String title;
    public String draft;
    /**
     * type and status are enums: single or group, and one of four statuses.
     */
    public AIMConvType type;
    public AIMConvStatus status;
    public AIMMessage lastMsg;
    public int redPoint;
    public boolean muteNotification;
    public long topRank;
    /**
     * No field has an initializer, so lastMsg, the maps and userids stay null until set, and their
     * getters pass that null on.
     */
    public Map<String, String> extension;
    public Map<String, String> localExtension;
    public Map<String, String> userExtension;
    public ArrayList<DPSUserId> userids;

    public String getCid() { return cid; }
    public long getCreatedAt() { return createdAt; }
    public String getDraft() { return draft; }
    public Map<String, String> getExtension() { return extension; }
    public boolean getHasLastMsg() { return hasLastMsg; }
    public String getIcon() { return icon; }
    public long getJoinTime() { return joinTime; }
    public AIMMessage getLastMsg() { return lastMsg; }
    public Map<String, String> getLocalExtension() { return localExtension; }
    public long getModifyTime() { return modifyTime; }
    public boolean getMuteNotification() { return muteNotification; }
    public int getRedPoint() { return redPoint; }
    public AIMConvStatus getStatus() { return status; }
    public String getTitle() { return title; }
    public long getTopRank() { return topRank; }
    public AIMConvType getType() { return type; }
    public Map<String, String> getUserExtension() { return userExtension; }
    public ArrayList<DPSUserId> getUserids() { return userids; }
}
