// Stand-in for the OpenIM (mobileim) SDK: YWTribeManager, written from what the program's callers use.
package com.alibaba.mobileim.tribe;

public class YWTribeManager implements com.alibaba.mobileim.xplugin.tribe.interfacex.IXTribeManager {
}
