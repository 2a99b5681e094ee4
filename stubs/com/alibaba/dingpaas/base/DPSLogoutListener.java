// Stand-in for the DingPaaS AIM messaging SDK: DPSLogoutListener, written from what the program's callers use.
package com.alibaba.dingpaas.base;

public interface DPSLogoutListener {
    default void onFailure(com.alibaba.dingpaas.base.DPSError arg0) {}
    default void onSuccess() {}
}
