// Stand-in for the TCMS push-channel SDK: IHuaweiPushPluginFactory, written from what the program's callers use.
package com.alibaba.tcms.hwpush.interfacex;

public interface IHuaweiPushPluginFactory {
}
