// Stand-in for the TCMS push-channel SDK: IMiPushPluginFactory, written from what the program's callers use.
package com.alibaba.tcms.mipush.interfacex;

public interface IMiPushPluginFactory {
    com.alibaba.tcms.mipush.interfacex.IMiPushManager createMiPushManager();
}
