/*
 * Serializable holder for the envelope fields a server reply can carry: response code, crash flag
 * with its backup address, version, and two parallel sets of error fields in snake_case and
 * camelCase. The two error sets are stored separately and never filled from each other.
 * isBizSucceed turns the optional response code into a success flag, and toString prints every
 * field for logging.
 */
package com.alibaba.information.channel.sdk.pojo.base;

import java.io.Serializable;
import java.net.HttpURLConnection;

public class BaseInfo implements Serializable {

    private String entityType;
    /**
     * Boxed so that "no code sent" (null) can be told apart from any real code. isBizSucceed
     * relies on this.
     */
    private Integer responseCode;
    private String serverCrashBackUpAddress;
    /**
     * A primitive, so it reads false when never set.
     */
    private boolean serverCrash;
    private Float version;

    /**
     * These snake_case fields are independent of errorMsg; setting one set does not fill the
     * other.
     */
    private String error_code;
    private String error_message;
    private String exception;
    private String request_id;

    private String errorMsg;

    public BaseInfo() {
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }

    public String getError_message() {
        return error_message;
    }

    public void setError_message(String error_message) {
        this.error_message = error_message;
    }

    public String getError_code() {
        return error_code;
    }

    public void setError_code(String error_code) {
        this.error_code = error_code;
    }

    public String getException() {
        return exception;
    }

    public void setException(String exception) {
        this.exception = exception;
    }

    public String getRequest_id() {
        return request_id;
    }

    public void setRequest_id(String request_id) {
        this.request_id = request_id;
    }


    public Integer getResponseCode() {
        return responseCode;
    }

    public void setResponseCode(Integer responseCode) {
        this.responseCode = responseCode;
    }

    public boolean isServerCrash() {
        return serverCrash;
    }

    public void setServerCrash(boolean serverCrash) {
        this.serverCrash = serverCrash;
    }

    public String getServerCrashBackUpAddress() {
        return serverCrashBackUpAddress;
    }

    public void setServerCrashBackUpAddress(String serverCrashBackUpAddress) {
        this.serverCrashBackUpAddress = serverCrashBackUpAddress;
    }

    public Float getVersion() {
        return version;
    }

    public void setVersion(Float version) {
        this.version = version;
    }

    public String getEntityType() {
        return entityType;
    }

    public void setEntityType(String entityType) {
        this.entityType = entityType;
    }

    /**
     * With a code present, success means exactly 200: a 500 gives false regardless of
     * defaultValue. With no code, the caller's defaultValue is returned, so null with true gives
     * true.
     */
    public boolean isBizSucceed(boolean defaultValue){
        if(responseCode != null){
            return HttpURLConnection.HTTP_OK == responseCode;
        }
        return defaultValue;
    }

    @Override
    public String toString() {
        return "BaseInfo{" +
                "entityType='" + entityType + '\'' +
                ", responseCode=" + responseCode +
                ", serverCrashBackUpAddress='" + serverCrashBackUpAddress + '\'' +
                ", serverCrash=" + serverCrash +
                ", version=" + version +
                ", error_code='" + error_code + '\'' +
                ", error_message='" + error_message + '\'' +
                ", exception='" + exception + '\'' +
                ", request_id='" + request_id + '\'' +
                ", errorMsg='" + errorMsg + '\'' +
                '}';
    }
}
