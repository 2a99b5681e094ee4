// Stand-in for the OpenIM (mobileim) SDK: IYWContactOperateNotifyListener, written from what the program's callers use.
package com.alibaba.mobileim.contact;

public interface IYWContactOperateNotifyListener {
    default void onAcceptVerifyRequest(com.alibaba.mobileim.contact.IYWContact arg0) {}
    default void onDeleteOKNotify(com.alibaba.mobileim.contact.IYWContact arg0) {}
    default void onDenyVerifyRequest(com.alibaba.mobileim.contact.IYWContact arg0) {}
    default void onNotifyAddOK(com.alibaba.mobileim.contact.IYWContact arg0) {}
    default void onSyncAddOKNotify(com.alibaba.mobileim.contact.IYWContact arg0) {}
    default void onVerifyAddRequest(com.alibaba.mobileim.contact.IYWContact arg0, String arg1) {}
}
