package com.taobao.tao.amp.remote.mtop.ampsync;

import java.util.List;
import java.util.Map;

/**
 * One page of the message sync: the user it is for, the messages (in map form), the last sync id
 * it reached and whether it is the last page.
 */
public class SyncMessageResult {
    private Long userId;
    private Long endSyncId;
    private Boolean isEnd;
    private List<Map<String, Object>> messageList;

    public Long getUserId() { return userId; }
    public void setUserId(Long userId) { this.userId = userId; }
    public Long getEndSyncId() { return endSyncId; }
    public void setEndSyncId(Long endSyncId) { this.endSyncId = endSyncId; }
    public Boolean getIsEnd() { return isEnd; }
    public void setIsEnd(Boolean isEnd) { this.isEnd = isEnd; }
    public List<Map<String, Object>> getMessageList() { return messageList; }
    public void setMessageList(List<Map<String, Object>> messageList) { this.messageList = messageList; }
}
