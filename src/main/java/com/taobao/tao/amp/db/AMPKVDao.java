/*
 * Declares key/value storage whose operations do nothing: each write returns false and the query
 * returns null.
 */
package com.taobao.tao.amp.db;

public class AMPKVDao {
    public boolean delete(String arg0, String arg1) { return false; }
    public boolean insert(com.taobao.tao.amp.db.model.AMPKVModel kvModel) { return false; }
    /**
     * Returns null rather than an empty list, so callers must check for null.
     */
    public java.util.List<com.taobao.tao.amp.db.model.AMPKVModel> query(com.taobao.tao.amp.db.model.AMPKVModel kvModel, int arg1) { return null; }
    public boolean update(com.taobao.tao.amp.db.model.AMPKVModel kvModel) { return false; }
}
