/*
 * Stand-in for the Aliyun media SDK (com.aliyun.player.bean): a plain replacement that lets the
 * program's code run; written from what its callers use.
 */
package com.aliyun.player.bean;

public class ErrorInfo {
    public Object getCode() {
        return null;
    }

    public String getMsg() {
        return null;
    }

    public Object getExtra() {
        return null;
    }
}
