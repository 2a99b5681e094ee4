package com.alibaba.icbu.app.seller.network.ocean;

import android.alibaba.member.sdk.pojo.OceanServerError;

import com.alibaba.fastjson.JSON;

/**
 * The answer of an Ocean gateway call: the response code with its message, the payload as JSON
 * text with its type name, or the error code and message of a failed call. Unset numbers read 0.
 */
public class OceanServerResponse extends OceanServerError {

    private int responseCode;
    private String errorMsg;
    private String entity;
    private String entityType;

    public int getResponseCode() {
        return responseCode;
    }

    public void setResponseCode(int responseCode) {
        this.responseCode = responseCode;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }

    public String getEntity() {
        return entity;
    }

    public void setEntity(String entity) {
        this.entity = entity;
    }

    public String getEntityType() {
        return entityType;
    }

    public void setEntityType(String entityType) {
        this.entityType = entityType;
    }

    /**
     * The payload read as clazz; null when there is none or it doesn't parse.
     */
    public <T> T getBody(Class<T> clazz) {
        if (entity == null || entity.isEmpty()) {
            return null;
        }
        try {
            return JSON.parseObject(entity, clazz);
        } catch (RuntimeException e) {
            return null;
        }
    }
}
