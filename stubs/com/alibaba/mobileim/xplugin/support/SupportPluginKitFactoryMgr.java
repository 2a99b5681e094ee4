// Stand-in for the OpenIM (mobileim) SDK: SupportPluginKitFactoryMgr, written from what the program's callers use.
package com.alibaba.mobileim.xplugin.support;

public class SupportPluginKitFactoryMgr {
}
