package com.taobao.tao.amp.db;

public class ImMessageDao {
    public boolean addMessage(com.taobao.tao.amp.db.model.ImMessage arg0, com.taobao.tao.amp.monitor.ErrorListener arg1) { return false; }
    public boolean addMessages(java.util.List<com.taobao.tao.amp.db.model.ImMessage> arg0) { return false; }
    public boolean containsMessage(String arg0, String arg1, String arg2) { return false; }
    public long countMessages(com.taobao.tao.amp.db.model.ImMessage arg0, boolean arg1) { return 0; }
    public boolean existsMessage(String arg0, String arg1, String arg2) { return false; }
    public String getTableName() { return null; }
    public boolean insertMessage(com.taobao.tao.amp.db.model.ImMessage arg0, com.taobao.tao.amp.monitor.ErrorListener arg1) { return false; }
    public boolean insertMessages(java.util.List<com.taobao.tao.amp.db.model.ImMessage> arg0) { return false; }
    public long queryMessageCount(com.taobao.tao.amp.db.model.ImMessage arg0, boolean arg1) { return 0; }
    public java.util.List<com.taobao.tao.amp.db.model.ImMessage> queryMessages(com.taobao.tao.amp.db.model.ImMessage arg0, int arg1, boolean arg2) { return null; }
    public java.util.List<com.taobao.tao.amp.db.model.ImMessage> queryMessages(com.taobao.tao.amp.db.model.ImMessage arg0, int arg1, boolean arg2, com.taobao.tao.amp.monitor.ErrorListener arg3) { return null; }
    public java.util.List<com.taobao.tao.amp.db.model.ImMessage> queryMessagesByRange(com.taobao.tao.amp.db.model.ImMessage arg0, android.util.Pair<Integer,Integer> arg1, Object arg2, boolean arg3) { return null; }
    public java.util.List<com.taobao.tao.amp.db.model.ImMessage> queryMessagesByRange(com.taobao.tao.amp.db.model.ImMessage arg0, Object arg1, android.util.Pair<Long,Long> arg2, boolean arg3) { return null; }
    public java.util.List<com.taobao.tao.amp.db.model.ImMessage> queryMessagesByTypes(com.taobao.tao.amp.db.model.ImMessage arg0, int arg1, java.util.List<android.util.Pair<String,String>> arg2) { return null; }
    public java.util.List<com.taobao.tao.amp.db.model.ImMessage> queryMessagesInRange(com.taobao.tao.amp.db.model.ImMessage arg0, android.util.Pair<Integer,Integer> arg1, Object arg2, boolean arg3) { return null; }
    public Object queryMessagesInRange(com.taobao.tao.amp.db.model.ImMessage arg0, Object arg1, android.util.Pair<Long,Long> arg2, boolean arg3) { return null; }
    public java.util.List<com.taobao.tao.amp.db.model.ImMessage> queryMessagesOrReport(com.taobao.tao.amp.db.model.ImMessage arg0, int arg1, boolean arg2, com.taobao.tao.amp.monitor.ErrorListener arg3) { return null; }
    public boolean updateMessage(com.taobao.tao.amp.db.model.ImMessage arg0) { return false; }
}
