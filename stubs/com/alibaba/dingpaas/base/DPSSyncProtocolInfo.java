// Stand-in for the DingPaaS AIM messaging SDK: DPSSyncProtocolInfo, written from what the program's callers use.
package com.alibaba.dingpaas.base;

public class DPSSyncProtocolInfo {
    public DPSSyncProtocolInfo() {}
    public DPSSyncProtocolInfo(String arg0, long arg1, String arg2, String arg3) {}
}
