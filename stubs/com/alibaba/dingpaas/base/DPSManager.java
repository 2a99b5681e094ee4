// Stand-in for the DingPaaS AIM messaging SDK: DPSManager, written from what the program's callers use.
package com.alibaba.dingpaas.base;

public class DPSManager {
    public com.alibaba.dingpaas.base.DPSAuthService getAuthService() { return null; }
    public com.alibaba.dingpaas.base.DPSSyncService getSyncService() { return null; }
    private DPSUserId mUserId;

    public DPSUserId getUserId() { return mUserId; }
    public com.alibaba.dingpaas.base.DPSUtService getUtService() { return null; }
}
