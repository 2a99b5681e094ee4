/*
 * Carries one push result for a namespace: validity time, timestamp, offset, data text and the raw
 * push JSON, through getters and setters with no logic of their own.
 */
package com.alibaba.icbu.alisupplier.config.resource;

import org.json.JSONObject;

public class InitPushResult {
    private String namespace;
    /**
     * validTime and ts are boxed and stay null until set, while offset starts at 0.
     */
    private Long validTime;
    private Long ts;
    private int offset;
    private String data;
    private JSONObject pushJson;

    public String getNamespace() {
        return namespace;
    }

    public void setNamespace(String namespace) {
        this.namespace = namespace;
    }

    public Long getValidTime() {
        return validTime;
    }

    public void setValidTime(Long validTime) {
        this.validTime = validTime;
    }

    public Long getTs() {
        return ts;
    }

    public void setTs(Long ts) {
        this.ts = ts;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public JSONObject getPushJson() {
        return pushJson;
    }

    public void setPushJson(JSONObject pushJson) {
        this.pushJson = pushJson;
    }

    public int getOffset() {
        return offset;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }
}
