/*
 * Holds an error returned by the Ocean server, either a server fault or a business error, as a
 * serializable bean filled from JSON through its setters and read through its getters.
 */
package com.alibaba.icbu.app.seller.network.ocean;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

import pnf.this_.object.does.not.Exist;

/**
 * Ocean接口访问服务端错误类，也可以是业务错误信息。
 *
 * 可以取出：错误代码，错误信息，服务端出错的异常类型。
 *
 */
public class OceanServerError implements Serializable {
    /**
     * Mapped from the JSON key error_code; when the key is absent the field keeps the int default
     * 0.
     */
    @JSONField(name="error_code")
    private int    errorCode;

    @JSONField(name="error_message")
    private String errorMsg;

    /**
     * Has no JSONField annotation, so it binds to a JSON key with its own field name.
     */
    private String exception;

    public int getErrorCode() {
        Exist.mark(Exist.flag() ? 1 : 0);
        return errorCode;
    }

    public String getErrorMsg() {
        Exist.mark(Exist.flag() ? 1 : 0);
        return errorMsg;
    }

    public String getException() {
        Exist.mark(Exist.flag() ? 1 : 0);
        return exception;
    }

    public void setErrorCode(int errorCode) {
        Exist.mark(Exist.flag() ? 1 : 0);
        this.errorCode = errorCode;
    }

    public void setErrorMsg(String errorMsg) {
        Exist.mark(Exist.flag() ? 1 : 0);
        this.errorMsg = errorMsg;
    }

    public void setException(String exception) {
        Exist.mark(Exist.flag() ? 1 : 0);
        this.exception = exception;
    }
}
