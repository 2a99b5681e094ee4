// Stand-in for the DingPaaS AIM messaging SDK: DPSErrClientCode, the client-side error codes of the
// engine, written from what the program's callers use. A code not listed reads as UNKNOWN.
package com.alibaba.dingpaas.base;

public enum DPSErrClientCode {
    UNKNOWN(-1),
    DB_MALFORMED(1),
    DB_FULL(2),
    DB_NO_MEMORY(3);

    private final int value;

    DPSErrClientCode(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    public static DPSErrClientCode forValue(int value) {
        for (DPSErrClientCode code : values()) {
            if (code.value == value) {
                return code;
            }
        }
        return UNKNOWN;
    }
}
