// Stand-in for the TCMS push-channel SDK: IMiPushManager, written from what the program's callers use.
package com.alibaba.tcms.mipush.interfacex;

public interface IMiPushManager {
    default com.xiaomi.mipush.sdk.MiPushMessage getPushMessage(android.content.Intent arg0) { return null; }
    default String getPushString(android.content.Intent arg0) { return null; }
    default int getPushType(android.content.Intent arg0) { return -1; }
}
