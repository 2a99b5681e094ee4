package com.alibaba.icbu.app.seller.network.ocean;

import java.io.Serializable;

/**
 * The answer of an Ocean gateway call: the response code with its message, the payload as JSON
 * text with its type name, or the error code and message of a failed call. Unset numbers read 0.
 */
public class OceanServerResponse implements Serializable {

    private int responseCode;
    private String errorMsg;
    private String entity;
    private String entityType;
    private int error_code;
    private String error_message;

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

    public int getError_code() {
        return error_code;
    }

    public void setError_code(int error_code) {
        this.error_code = error_code;
    }

    public String getError_message() {
        return error_message;
    }

    public void setError_message(String error_message) {
        this.error_message = error_message;
    }
}
