// Stand-in for the OpenIM (mobileim) SDK: CreatorUtil, written from what the program's callers use.
package com.alibaba.mobileim.xplugin.support;

public class CreatorUtil {
    public static com.alibaba.mobileim.xplugin.support.IXDeviceInfoHelper createDeviceInfoHelper() { return null; }
}
