// Stand-in for the OpenIM (mobileim) SDK: IXAmpSdkBridge, written from what the program's callers use.
package com.alibaba.mobileim.xplugin.ampsdk.interfacex;

public interface IXAmpSdkBridge {
}
