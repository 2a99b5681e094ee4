// Stand-in for the DingPaaS AIM messaging SDK: DPSSyncPlusAck, written from what the program's callers use.
package com.alibaba.dingpaas.base;

public class DPSSyncPlusAck {
    public void onSuccess() {}
}
