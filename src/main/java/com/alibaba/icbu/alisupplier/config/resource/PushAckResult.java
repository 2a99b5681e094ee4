package com.alibaba.icbu.alisupplier.config.resource;

import java.io.Serializable;

/**
 * What handling a resource push came to, as it is acknowledged: a result code, a message and the step that set them.
 */
public class PushAckResult implements Serializable {

    private int code;
    private String error_msg;
    private String path;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getError_msg() {
        return error_msg;
    }

    public void setError_msg(String error_msg) {
        this.error_msg = error_msg;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }
}
