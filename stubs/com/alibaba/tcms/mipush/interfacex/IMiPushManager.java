// Stand-in for the TCMS push-channel SDK: IMiPushManager, written from what the program's callers use.
package com.alibaba.tcms.mipush.interfacex;

public interface IMiPushManager {
}
