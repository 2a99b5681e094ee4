/*
 * Stand-in for the Aliyun video player SDK (com.aliyun.player): no decoder or renderer is bundled,
 * so a player keeps its settings and listeners, reports state changes, and plays nothing. Written
 * from what the program's callers use.
 */
package com.aliyun.player.bean;

public class ErrorInfo {
    private ErrorCode code = ErrorCode.ERROR_UNKNOWN;
    private String msg;
    private String extra;

    public ErrorCode getCode() {
        return code;
    }

    public void setCode(ErrorCode code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }
}
