// Stand-in for the DingPaaS AIM messaging SDK: DPSSyncProtocolType, written from what the program's callers use.
package com.alibaba.dingpaas.base;

public class DPSSyncProtocolType {
    public static final String RELIABLE = "RELIABLE";
}
