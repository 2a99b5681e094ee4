// Stand-in for the DingPaaS AIM messaging SDK: DPSSyncData, written from what the program's callers use.
package com.alibaba.dingpaas.base;

public class DPSSyncData {
    public Object data;
}
