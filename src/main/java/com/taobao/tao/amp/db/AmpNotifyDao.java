package com.taobao.tao.amp.db;

public class AmpNotifyDao {
    public boolean deleteNotifies(com.taobao.tao.amp.db.model.AmpNotifyDBModel.NotifyClassType arg0, java.util.List<String> arg1, String arg2) { return false; }
    public boolean insertNotify(com.taobao.tao.amp.db.model.AmpNotifyDBModel arg0) { return false; }
    public java.util.List<com.taobao.tao.amp.db.model.AmpNotifyDBModel> queryNotifies(com.taobao.tao.amp.db.model.AmpNotifyDBModel arg0, int arg1) { return null; }
}
