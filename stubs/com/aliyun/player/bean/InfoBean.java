/*
 * Stand-in for the Aliyun media SDK (com.aliyun.player.bean): a plain replacement that lets the
 * program's code run; written from what its callers use.
 */
package com.aliyun.player.bean;

public class InfoBean {
    public Object getCode() {
        return null;
    }

    public Object getExtraValue() {
        return null;
    }

    public String getExtraMsg() {
        return null;
    }
}
