/*
 * Declares config-model storage that does nothing: insert and update return false, and query
 * returns null for any input.
 */
package com.taobao.tao.amp.db;

public class ConfigDao {
    public boolean insert(com.taobao.tao.amp.db.model.ConfigModel configModel) { return false; }
    public java.util.List<com.taobao.tao.amp.db.model.ConfigModel> query(com.taobao.tao.amp.db.model.ConfigModel configModel, int arg1) { return null; }
    public boolean update(com.taobao.tao.amp.db.model.ConfigModel configModel) { return false; }
}
