// Stand-in for the OpenIM (mobileim) SDK: AmpTribePluginKitFactoryMgr, written from what the program's callers use.
package com.alibaba.mobileim.ampsdk;

public class AmpTribePluginKitFactoryMgr {
}
