// Stand-in for the DingPaaS AIM messaging SDK: DPSUserId, written from what the program's callers use.
package com.alibaba.dingpaas.base;

public class DPSUserId {
    public String uid;
    public String getUid() { return null; }
}
