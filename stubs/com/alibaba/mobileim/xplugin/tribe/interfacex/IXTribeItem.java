// Stand-in for the OpenIM (mobileim) SDK: IXTribeItem, written from what the program's callers use.
package com.alibaba.mobileim.xplugin.tribe.interfacex;

public interface IXTribeItem {
}
