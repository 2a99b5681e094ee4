/*
 * Value object for one open_qap record, identified by user nick, app key and uuid. The constructor
 * also records the host app's version name, and only result can change after construction.
 */
package com.alibaba.icbu.alisupplier.coreplugin.monitor;

import com.alibaba.icbu.alisupplier.coreapi.CoreApiImpl;

public class QAPPluginOperation {

    private String userNick;

    private String appKey;

    private String type;

    private String extra;

    private long timestamp;

    public static final String TYPE = "open_qap";
    private int result;
    private String appVersion;
    private String appId;
    private String uuid;

    public QAPPluginOperation(String uuid, String userNick, String appId, String appKey, String extra, long timestamp, int result) {
        this.uuid = uuid;
        this.userNick = userNick;
        this.appKey = appKey;
        this.appId = appId;
        // Always set to TYPE; the constructor has no parameter for it.
        this.type = TYPE;
        this.extra = extra;
        this.timestamp = timestamp;
        this.result = result;
        // Read once at construction from the CoreApiImpl singleton, so that singleton and its app
        // context must be ready before any instance is built.
        this.appVersion = CoreApiImpl.getInstance().getAppContextImpl().getAppVersionName();
    }

    public void setResult(int result) {
        this.result = result;
    }

    public String getUuid() {
        return uuid;
    }

    public String getAppKey() {
        return appKey;
    }

    public String getUserNick() {
        return userNick;
    }

    /**
     * Joins three fields with "|": nick "a", key "k" and uuid "u1" give "a|k|u1", and a null field
     * appears as "null".
     */
    public String getKey(){

        return userNick + "|" + appKey + "|"+uuid;
    }

    public String getType() {
        return type;
    }

    public String getExtra() {
        return extra;
    }

    public long getTimeStamp() {
        return timestamp;
    }

    public int getResult() {
        return result;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public String getAppId() {
        return appId;
    }
}
