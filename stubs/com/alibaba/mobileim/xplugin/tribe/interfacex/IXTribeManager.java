// Stand-in for the OpenIM (mobileim) SDK: IXTribeManager, written from what the program's callers use.
package com.alibaba.mobileim.xplugin.tribe.interfacex;

public interface IXTribeManager {
}
