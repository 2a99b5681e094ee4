// Stand-in for the DingPaaS AIM messaging SDK: DPSSyncPlusPackageDataHandler, written from what the program's callers use.
package com.alibaba.dingpaas.base;

public interface DPSSyncPlusPackageDataHandler {
    default String onGetTag() { return null; }
    default void onReceived(java.util.ArrayList<com.alibaba.dingpaas.base.DPSSyncData> arg0, com.alibaba.dingpaas.base.DPSSyncDataExtend arg1, com.alibaba.dingpaas.base.DPSSyncPlusAck arg2) {}
    default java.util.ArrayList<Integer> onSupportTypes() { return null; }
}
