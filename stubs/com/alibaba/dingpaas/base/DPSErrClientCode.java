// Stand-in for the DingPaaS AIM messaging SDK: DPSErrClientCode, written from what the program's callers use.
package com.alibaba.dingpaas.base;

public class DPSErrClientCode {
    public static com.alibaba.dingpaas.base.DPSErrClientCode forValue(Object arg0) { return null; }
    public Object getValue() { return null; }
}
