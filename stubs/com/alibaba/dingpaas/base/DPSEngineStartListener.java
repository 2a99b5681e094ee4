// Stand-in for the DingPaaS AIM messaging SDK: DPSEngineStartListener, written from what the program's callers use.
package com.alibaba.dingpaas.base;

public interface DPSEngineStartListener {
    default void onFailure(com.alibaba.dingpaas.base.DPSError arg0) {}
    default void onSuccess() {}
}
