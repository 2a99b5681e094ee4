// Stand-in for the DingPaaS AIM messaging SDK: DPSManagerCreateListener, written from what the program's callers use.
package com.alibaba.dingpaas.base;

public interface DPSManagerCreateListener {
    default void onFailure(com.alibaba.dingpaas.base.DPSError arg0) {}
    default void onSuccess(com.alibaba.dingpaas.base.DPSManager arg0) {}
}
