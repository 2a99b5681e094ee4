// Stand-in for the OpenIM (mobileim) SDK: IXTribeItem, written from what the program's callers use.
package com.alibaba.mobileim.xplugin.tribe.interfacex;

public interface IXTribeItem {
    default int getMsgRecType() { return 0; }
    default String getShowName() { return null; }
    default String getTribeIcon() { return null; }
    default Long getTribeId() { return null; }
    default String getTribeName() { return null; }
}
