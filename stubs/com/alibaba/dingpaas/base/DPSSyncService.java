// Stand-in for the DingPaaS AIM messaging SDK: DPSSyncService, written from what the program's callers use.
package com.alibaba.dingpaas.base;

public class DPSSyncService {
    public Object addSyncBizEventListener(int arg0, com.alibaba.dingpaas.base.DPSSyncPlusBizEventListener arg1) { return null; }
    public void addSyncDataHandler(int arg0, Object arg1) {}
}
