// Stand-in for the DingPaaS AIM messaging SDK: DPSSyncPlusBizEventListener, written from what the program's callers use.
package com.alibaba.dingpaas.base;

public interface DPSSyncPlusBizEventListener {
    default boolean onDispatchRetryFailed(java.util.ArrayList<com.alibaba.dingpaas.base.DPSSyncData> arg0) { return false; }
    default String onGetTag() { return null; }
    default void onTooLong2(com.alibaba.dingpaas.base.DPSSyncDataExtend arg0, com.alibaba.dingpaas.base.DPSSyncPlusAck arg1) {}
}
