package com.taobao.tao.amp.remote.mtop.ampsync;

public class SyncMessageResult {
    public long getEndSyncId() { return 0; }
    public boolean getIsEnd() { return false; }
    public java.util.List<java.util.Map<String,Object>> getMessageList() { return null; }
    public long getUserId() { return 0; }
}
