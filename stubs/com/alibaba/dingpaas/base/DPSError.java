// Stand-in for the DingPaaS AIM messaging SDK: DPSError, written from what the program's callers use.
package com.alibaba.dingpaas.base;

public class DPSError extends RuntimeException {
    public int code;
    public String reason;

    public DPSError() {
    }

    public DPSError(int code, String reason) {
        super(reason);
        this.code = code;
        this.reason = reason;
    }

    public int getCode() { return code; }
    public String getReason() { return reason; }
}
