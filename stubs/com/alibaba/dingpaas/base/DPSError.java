// Stand-in for the DingPaaS AIM messaging SDK: DPSError, written from what the program's callers use.
package com.alibaba.dingpaas.base;

public class DPSError extends RuntimeException {
    public int code;
    public Object reason;
    public Object getCode() { return null; }
    public String getReason() { return null; }
}
