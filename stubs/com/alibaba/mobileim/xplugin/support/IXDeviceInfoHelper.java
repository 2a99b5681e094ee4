// Stand-in for the OpenIM (mobileim) SDK: IXDeviceInfoHelper, written from what the program's callers use.
package com.alibaba.mobileim.xplugin.support;

public interface IXDeviceInfoHelper {
    java.util.Map<String, String> getLoginDeviceInfo(android.content.Context arg0);
}
