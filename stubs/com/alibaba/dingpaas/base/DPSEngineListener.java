// Stand-in for the DingPaaS AIM messaging SDK: DPSEngineListener, written from what the program's callers use.
package com.alibaba.dingpaas.base;

public interface DPSEngineListener {
    default void onDBError(com.alibaba.dingpaas.base.DPSUserId arg0, com.alibaba.dingpaas.base.DPSError arg1) {}
    default void onDBUpgradeProgress(com.alibaba.dingpaas.base.DPSUserId arg0, double arg1) {}
    default void onDBUpgradeStart(com.alibaba.dingpaas.base.DPSUserId arg0) {}
}
